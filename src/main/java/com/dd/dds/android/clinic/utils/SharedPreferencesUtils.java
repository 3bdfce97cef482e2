package com.dd.dds.android.clinic.utils;

/** SharedPreferences 工具 */
public class SharedPreferencesUtils {
}
