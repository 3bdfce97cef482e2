/*
 * Launches the system gallery or camera for a result and copies chosen images into the app cache
 * folder. Album and camera launches use the request-code constants below, so the calling
 * activity's onActivityResult tells the two results apart by those codes.
 */
package com.dd.dds.android.clinic.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.activity.chat.ChatActivity1;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 从相册选择照片，拍照
 * 
 */
public class PhotoUtil {
	/** 相册请求码 */
	public static final int INTENT_REQUEST_CODE_ALBUM = 0;
	/** 照相机请求码 */
	public static final int INTENT_REQUEST_CODE_CAMERA = 1;
	/** 照片剪切请求码 */
	public static final int INTENT_REQUEST_CODE_CROP = 2;
	/** 图片滤镜机请求码 */
	public static final int INTENT_REQUEST_CODE_FILTER = 3;
	/**
	 * 选择手机的相册
	 * 
	 * @param activity
	 */
	public static void selectPhoto(Activity activity) {
		Intent intent;
		// Below API 19, any openable file may be picked through ACTION_GET_CONTENT. From 19 on,
		// ACTION_PICK lists only MediaStore images. Both return under the album code.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
		} else {
			intent = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		activity.startActivityForResult(intent, INTENT_REQUEST_CODE_ALBUM);
	}

	/**
	 * 启动相机
	 * 
	 * @param activity
	 */
	public static void takePhoto(Activity activity) {
		String fileName = file_name() + ".jpg";
		File dir = new File(AppContext.IMAGE_PATH);
		if (!dir.exists()) {
			// The directory must exist before the camera app writes to f.
			dir.mkdirs();
		}

		// Only this static field keeps the chosen file name once the method returns, so the camera
		// result can be matched to f.
		ChatActivity1.picfile = AppContext.IMAGE_PATH + File.separator + fileName;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File f = new File(AppContext.IMAGE_PATH, fileName);
		Uri u = Uri.fromFile(f);
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
		activity.startActivityForResult(intent, INTENT_REQUEST_CODE_CAMERA);
	}

	// 使用系统当前日期加以调整作为照片的名称
	public static String file_name() {
		Calendar calendar = Calendar.getInstance();
		// Names have one-second resolution, so two calls within the same second return the same
		// 14-digit name.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = calendar.getTime();
		return formatter.format(curDate);
	}

	/**
	 * 将图片复制到缓存文件夹
	 * 
	 * @param path
	 * @return
	 */
	public static String copyPhotoToCacheDir(String path) {
		String photoName = null;

		// With external storage mounted, or when the copy fails, null is returned, so callers must
		// handle null. Otherwise the copy is named from DigestUtils.getMD5 of the current millisecond
		// time plus .jpg.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 有SD卡
			photoName = null;
		} else {
			File dir = new File(AppContext.IMAGE_CACHE_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			photoName = DigestUtils.getMD5(System.currentTimeMillis()+"") + ".jpg";
			String target = AppContext.IMAGE_CACHE_PATH + File.separator
					+ photoName;
			if (!FileUtil.copyFile(path, target)) {
				photoName = null;
			}
		}

		// Only the file name is returned; the caller joins it with IMAGE_CACHE_PATH to reach the
		// copy.
		return photoName;
	}

}
