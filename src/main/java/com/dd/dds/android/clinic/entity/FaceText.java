/*
 * Holds one public text string, set by the constructor and writable afterwards.
 */
package com.dd.dds.android.clinic.entity;

public class FaceText {
    public String text;

    public FaceText(String text) {
        this.text = text;
    }
}
