/*
 * Carries one boolean callBack flag, false until set, with a getter and setter.
 */
package com.dd.dds.android.clinic.eventbusentity;

public class SysMsgListToContactFrag {
    private boolean callBack;

    public boolean isCallBack() {
        return callBack;
    }

    public void setCallBack(boolean callBack) {
        this.callBack = callBack;
    }
}
