/*
 * Carries one boolean callback flag, false until set, with a getter and setter.
 */
package com.dd.dds.android.clinic.eventbusentity;

public class HealthToContactFrag {
    private boolean callback;

    public boolean isCallback() {
        return callback;
    }

    public void setCallback(boolean callback) {
        this.callback = callback;
    }
}
