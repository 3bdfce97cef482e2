/*
 * Forms a tree of dictionary entries: each node has an id, a name and a list of child VoDictionary
 * nodes, and prints as its name.
 */
package com.dd.dds.android.clinic.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 级联数据字典表
 *
 */
public class VoDictionary implements Serializable {

    private static final long serialVersionUID = -5771891828271815998L;

    public Long getDictionaryid() {
        return dictionaryid;
    }

    public void setDictionaryid(Long dictionaryid) {
        this.dictionaryid = dictionaryid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<VoDictionary> getDictionarys() {
        return dictionarys;
    }

    public void setDictionarys(List<VoDictionary> dictionarys) {
        this.dictionarys = dictionarys;
    }

    private Long dictionaryid;
    private String name;
    /**
     * Starts empty, so leaf nodes return an empty list rather than null.
     */
    private List<VoDictionary> dictionarys = new ArrayList<VoDictionary>();

    @Override
    public String toString() {
        // Returns name directly, so an unnamed node yields null instead of the default Object
        // text.
        return this.name;
    }
}
