/*
 * Asks the server for a newer build on a background thread, then returns to the main thread to
 * offer the download or end the check. It reads the installed version code and name first, sends
 * the name, and compares the server's version code with the installed one. Each path that does not
 * open the download page calls finish, which subclasses can override.
 */
package com.dd.dds.android.clinic.commons;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.entity.Update;

/**
 * 应用程序更新工具包：向服务器查询最新版本，有新版本时提示下载。
 * 检查结束（无新版本、出错、以后再说或从下载页返回）时以结果码 0 回到发起检查的 Activity 的 onActivityResult。
 */
public class UpdateManager {

	private static UpdateManager updateManager;

	/**
	 * Bound to the main looper, so the worker thread's post always runs the result on the UI
	 * thread, whatever thread started the check.
	 */
	protected final Handler handler = new Handler(Looper.getMainLooper());

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 检查App更新
	 * @param isShowMsg 是否在没有新版本或出错时提示
	 */
	public void checkAppUpdate(final Context context, final boolean isShowMsg) {
		final AppContext ac = AppContext.getInstance();
		final int curVersionCode = ac.getPackageInfo().versionCode;
		final String curVersionName = ac.getPackageInfo().versionName;
		new Thread() {
			public void run() {
				Update update = null;
				AppException error = null;
				try {
					// An exception leaves update null and is kept so the main thread can show it
					// as a toast when asked.
					update = ac.checkVersion(curVersionName);
				} catch (AppException e) {
					error = e;
				}
				final Update result = update;
				final AppException failure = error;
				handler.post(new Runnable() {
					public void run() {
						if (result != null && isNewer(result, curVersionCode)) {
							showNoticeDialog(context, result);
						} else {
							if (isShowMsg) {
								if (failure != null) {
									failure.makeToast(context);
								} else {
									UIHelper.ToastMessage(context, "您当前已经是最新版本");
								}
							}
							finish(context);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 服务器版本号大于当前版本号时为新版本
	 */
	private static boolean isNewer(Update update, int curVersionCode) {
		try {
			// Example: a server code of " 12" is trimmed to 12, which is newer than an installed
			// 11; a null or non-numeric code counts as no update.
			return Integer.parseInt(update.getVersionCode().trim()) > curVersionCode;
		} catch (Exception e) {
			return false;
		}
	}

	private void showNoticeDialog(final Context context, final Update update) {
		// Not cancelable, so the user must pick a button; the update button opens the download url
		// with request code 0 and does not call finish.
		new AlertDialog.Builder(context).setTitle("软件版本更新")
				.setMessage("发现新版本 " + update.getVersionName() + "\n" + update.getUpdateLog())
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(update.getDownloadUrl()));
						if (context instanceof Activity) {
							((Activity) context).startActivityForResult(intent, 0);
						} else {
							context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						}
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish(context);
					}
				}).show();
	}

	/**
	 * 检查结束：以结果码 0 回到发起检查的 Activity
	 */
	protected void finish(Context context) {
		if (context instanceof Activity) {
			try {
				((Activity) context).createPendingResult(0, new Intent(), PendingIntent.FLAG_IMMUTABLE)
						.send(0);
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}
	}
}
