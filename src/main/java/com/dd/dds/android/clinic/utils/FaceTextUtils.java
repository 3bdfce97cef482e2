/*
 * Turns backslash-prefixed emoji codes in chat text into inline images and normalizes how they are
 * escaped. faceTexts holds 77 known codes and is filled once at class initialization. parse walks
 * that list so that each occurrence of an entry's text carries one leading backslash. The two
 * toSpannableString overloads use a regex instead of the list. Each match, such as \exp_012, names
 * a drawable in the app package once its backslash is dropped, and that drawable is decoded and
 * set as an ImageSpan over the matched characters.
 */
package com.dd.dds.android.clinic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.dd.dds.android.clinic.entity.FaceText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceTextUtils {

	/**
	 * str must not be null. For each entry, a copy that already has a backslash in front is first
	 * reduced to the bare text, so the second replace adds one backslash instead of stacking
	 * another. With text T, a\T b T becomes aT b T, then a\T b \T.
	 */
	public static String parse(String str) {
		for (FaceText fText : faceTexts) {
			str = str.replace("\\" + fText.text, fText.text);
			str = str.replace(fText.text, "\\" + fText.text);
		}
		return str;
	}
	
	/**
	 * The list is public and mutable, and parse reads it in order on every call.
	 */
	public static List<FaceText> faceTexts = new ArrayList<FaceText>();
	
	static{
		faceTexts.add(new FaceText("\\exp_001"));
		faceTexts.add(new FaceText("\\exp_002"));
		faceTexts.add(new FaceText("\\exp_003"));
		faceTexts.add(new FaceText("\\exp_004"));
		faceTexts.add(new FaceText("\\exp_005"));
		faceTexts.add(new FaceText("\\exp_006"));
		faceTexts.add(new FaceText("\\exp_007"));
		faceTexts.add(new FaceText("\\exp_008"));
		faceTexts.add(new FaceText("\\exp_009"));
		faceTexts.add(new FaceText("\\exp_010"));
		faceTexts.add(new FaceText("\\exp_011"));
		faceTexts.add(new FaceText("\\exp_012"));
		faceTexts.add(new FaceText("\\exp_013"));
		faceTexts.add(new FaceText("\\exp_014"));
		faceTexts.add(new FaceText("\\exp_015"));
		faceTexts.add(new FaceText("\\exp_016"));
		faceTexts.add(new FaceText("\\exp_017"));
		faceTexts.add(new FaceText("\\exp_018"));
		faceTexts.add(new FaceText("\\exp_019"));
		faceTexts.add(new FaceText("\\exp_020"));
		faceTexts.add(new FaceText("\\exp_021"));
		faceTexts.add(new FaceText("\\exp_022"));
		faceTexts.add(new FaceText("\\exp_023"));
		faceTexts.add(new FaceText("\\exp_024"));
		faceTexts.add(new FaceText("\\exp_025"));
		faceTexts.add(new FaceText("\\exp_026"));
		faceTexts.add(new FaceText("\\exp_027"));
		faceTexts.add(new FaceText("\\exp_028"));
		faceTexts.add(new FaceText("\\exp_029"));
		faceTexts.add(new FaceText("\\exp_030"));
		faceTexts.add(new FaceText("\\exp_031"));
		faceTexts.add(new FaceText("\\exp_032"));
		faceTexts.add(new FaceText("\\exp_033"));
		faceTexts.add(new FaceText("\\exp_034"));
		faceTexts.add(new FaceText("\\exp_035"));
		faceTexts.add(new FaceText("\\exp_036"));
		faceTexts.add(new FaceText("\\exp_037"));
		faceTexts.add(new FaceText("\\exp_038"));
		faceTexts.add(new FaceText("\\exp_039"));
		faceTexts.add(new FaceText("\\exp_040"));
		faceTexts.add(new FaceText("\\exp_041"));
		faceTexts.add(new FaceText("\\exp_042"));
		faceTexts.add(new FaceText("\\exp_043"));
		faceTexts.add(new FaceText("\\exp_044"));
		faceTexts.add(new FaceText("\\exp_045"));
		faceTexts.add(new FaceText("\\exp_046"));
		faceTexts.add(new FaceText("\\exp_047"));
		faceTexts.add(new FaceText("\\exp_048"));
		faceTexts.add(new FaceText("\\exp_049"));
		faceTexts.add(new FaceText("\\exp_050"));
		faceTexts.add(new FaceText("\\exp_051"));
		faceTexts.add(new FaceText("\\exp_052"));
		faceTexts.add(new FaceText("\\exp_053"));
		faceTexts.add(new FaceText("\\exp_054"));
		faceTexts.add(new FaceText("\\exp_055"));
		faceTexts.add(new FaceText("\\exp_056"));
		faceTexts.add(new FaceText("\\exp_057"));
		faceTexts.add(new FaceText("\\exp_058"));
		faceTexts.add(new FaceText("\\exp_059"));
		faceTexts.add(new FaceText("\\exp_060"));
		faceTexts.add(new FaceText("\\exp_061"));
		faceTexts.add(new FaceText("\\exp_062"));
		faceTexts.add(new FaceText("\\exp_063"));
		faceTexts.add(new FaceText("\\exp_064"));
		faceTexts.add(new FaceText("\\exp_065"));
		faceTexts.add(new FaceText("\\exp_066"));
		faceTexts.add(new FaceText("\\exp_067"));
		faceTexts.add(new FaceText("\\exp_068"));
		faceTexts.add(new FaceText("\\exp_069"));
		faceTexts.add(new FaceText("\\exp_070"));
		faceTexts.add(new FaceText("\\exp_071"));
		faceTexts.add(new FaceText("\\exp_072"));
		faceTexts.add(new FaceText("\\exp_073"));
		faceTexts.add(new FaceText("\\exp_074"));
		faceTexts.add(new FaceText("\\exp_075"));
		faceTexts.add(new FaceText("\\exp_076"));
		faceTexts.add(new FaceText("\\exp_077"));
		
	}
	
	// 正则表达式
	public static SpannableString toSpannableString(Context context, String text) {
		SpannableString ss;
		// Null or empty text gives an empty SpannableString.
		if (!TextUtils.isEmpty(text)) {
			ss = new SpannableString(text);

			int startIndex = 0;
			int endIndex = 0;
			// As a regex this is \\exp_[a-z0-9]{3}: a literal backslash, then exp_, then exactly
			// three letters or digits. Matching ignores case, so \EXP_0A1 matches too.
			String patternStr = "\\\\exp_[a-z0-9]{3}";
			Pattern pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(text);
			while (matcher.find()) {
				String s = matcher.group();
				String name = s.substring(1);
				BitmapFactory.Options options = new BitmapFactory.Options();

                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
						context.getResources().getIdentifier(name, "drawable", context.getPackageName()), options);
				
				ImageSpan span = new ImageSpan(context, bitmap);
				// Searching from just before the previous span's end finds the matcher's own
				// position, because any earlier copy would have matched first. For
				// hi\exp_001\exp_002 the spans cover 2–10 and then 10–18, and the second search
				// starts at 9.
				startIndex = text.indexOf(s, startIndex);
				endIndex = startIndex + s.length();
				if (startIndex >= 0) {
					// With EXCLUSIVE_INCLUSIVE, text inserted at the span's end joins the span,
					// while text inserted at its start stays outside.
					ss.setSpan(span, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				startIndex = endIndex - 1;
			}

		} else {
			ss = new SpannableString("");
		}
		return ss;
	}
	
	/**
	 * Sets the same image spans on the caller's ss, which is returned as given, using offsets
	 * found in text. ss must therefore hold text's characters at the same positions. text is not
	 * checked for empty here.
	 */
	public static SpannableString toSpannableString(Context context, String text, SpannableString ss) {
		int startIndex = 0;
		int endIndex = 0;
		String patternStr = "\\\\exp_[a-z0-9]{3}";
		Pattern pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			String s = matcher.group();
			String name = s.substring(1);
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
					context.getResources().getIdentifier(name, "drawable", context.getPackageName()), options);
			
			ImageSpan span = new ImageSpan(context, bitmap);
			startIndex = text.indexOf(s, startIndex);
			endIndex = startIndex + s.length();
			if (startIndex >= 0) {
				ss.setSpan(span, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			startIndex = endIndex - 1;
		}
		return ss;
	}
}
