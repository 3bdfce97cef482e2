/*
 * Separate singleton that always reports the outcome of the check and ignores the caller's flag.
 */
package com.dd.dds.android.clinic.commons;

import android.content.Context;

/**
 * 关于页的手动检查更新：总是提示检查结果，检查结束后不向页面返回结果
 */
public class UpdateManagerAbout extends UpdateManager {

	private static UpdateManagerAbout updateManager;

	public static UpdateManagerAbout getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManagerAbout();
		}
		return updateManager;
	}

	/**
	 * 手动检查：无新版本或出错时都提示用户
	 */
	@Override
	public void checkAppUpdate(Context context, boolean isShowMsg) {
		super.checkAppUpdate(context, true);
	}

	@Override
	protected void finish(Context context) {
	}
}
