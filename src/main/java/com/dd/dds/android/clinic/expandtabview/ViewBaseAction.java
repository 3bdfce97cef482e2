/*
 * Two-method show and hide contract, which ViewMiddle implements with empty bodies.
 */
package com.dd.dds.android.clinic.expandtabview;

public interface ViewBaseAction {
    public abstract void show();

    public abstract void hide();
}
