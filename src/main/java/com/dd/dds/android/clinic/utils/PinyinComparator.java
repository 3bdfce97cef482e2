/*
 * Orders contacts by their sort letter using plain string comparison, except that "#" always sorts
 * after every other letter. Equal letters compare as 0.
 */
package com.dd.dds.android.clinic.utils;

import com.dd.dds.android.clinic.dto.VoPatientattention;

import java.util.Comparator;

/**
 * 联系人按首字母排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<VoPatientattention> {

	public int compare(VoPatientattention o1, VoPatientattention o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else if (o2.getSortLetters().equals("#")) {
			return -1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
}
