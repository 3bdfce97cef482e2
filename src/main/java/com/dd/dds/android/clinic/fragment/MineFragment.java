/*
 * Shows the signed-in doctor's profile page: name, nickname, verification badge and avatar, all
 * read from the "user_info" preferences, plus a list of option rows that open other screens.
 * Tapping the avatar opens a picker. A camera or gallery image is then sent to the system crop
 * screen, shown, and uploaded on a worker thread, and the handler stores the returned avatar path
 * back into preferences. The picker click and the activity results share the temporary and final
 * file name fields, so a name must be built by a click before the matching result is handled.
 * Editing screens report back through onActivityResult, which refreshes the text fields from
 * preferences or from the returned extras.
 */
package com.dd.dds.android.clinic.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.activity.base.BaseMineFragment;
import com.dd.dds.android.clinic.activity.mine.AboutActivity;
import com.dd.dds.android.clinic.activity.mine.ApplyCardActity;
import com.dd.dds.android.clinic.activity.mine.BasicMsgActivity;
import com.dd.dds.android.clinic.activity.mine.EditNameAcity;
import com.dd.dds.android.clinic.activity.mine.InvientFriActiy;
import com.dd.dds.android.clinic.activity.mine.QualificationsActiy;
import com.dd.dds.android.clinic.activity.mine.SelectPicPopupWindow;
import com.dd.dds.android.clinic.activity.mine.SettingActivity;
import com.dd.dds.android.clinic.commons.ImageUtils;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.utils.ImageLoadOptions;
import com.dd.dds.android.clinic.utils.PhotoUtil;
import com.dd.dds.android.clinic.view.OptionItemView;
import com.dd.dds.android.clinic.view.OverScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class MineFragment extends BaseMineFragment implements
		OptionItemView.OnOptionClickListener {

	private String name = "";
	/**
	 * Filled from the long "userid" preference; when it is absent the default -1 makes this "-1",
	 * which then appears in the image file names.
	 */
	private String userId = "";
	private String accountName;
	private OverScrollView mOverScrollView; // 避免下拉过度
	private OptionItemView mOptionAcount; // 我的账户
	private OptionItemView mOptionRzMsg; // 认证信息
	private OptionItemView mOptionErweima; // 二维码名片
	private OptionItemView mOptionSetting; // 设置
	private OptionItemView mOptionAbout; // 关于
	private OptionItemView mOptionInventFri; // 邀请朋友
	private TextView tv_accountName;
	private TextView tv_name;
	private ImageView iv_image;
	private ImageView iv_statue;
	SharedPreferences preferences;
	private String avatar;
	private SelectPicPopupWindow menuWindow;
	public String IMAGE_TMP_NAME = "";
	public String IMAGE_NAME = "";
	/**
	 * Verification status string: "1" shows the verified badge, and any other value, including an
	 * empty one, shows the unverified badge.
	 */
	private String shStatue = "";
	private Dialog noticeDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_mine, container, false);
		preferences = getActivity().getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		shStatue = preferences.getString("shstatue", "");
		// Concatenating with "" turns the long into text, so a stored 42 becomes "42".
		userId = preferences.getLong("userid", -1) + "";
		accountName = preferences.getString("username", "");
		name = preferences.getString("name", "");
		avatar = preferences.getString("useravatar", "");
		iv_image = (ImageView) mView.findViewById(R.id.iv_avatar);
		iv_statue = (ImageView) mView.findViewById(R.id.iv_statue);
		if (shStatue.equals("1")) {
			iv_statue.setImageResource(R.drawable.my_icon_authentication);
		} else {
			iv_statue.setImageResource(R.drawable.my_icon_disabled_unautherized);
		}
		iv_statue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Status "2" leaves the badge inert; every other value, for example "" or "1",
				// opens the qualifications screen.
				if (!shStatue.equals("2")) {
					Intent intent = new Intent(getActivity(),
							QualificationsActiy.class);
					MineFragment.this.startActivity(intent);
				}
			}
		});
		// An empty stored path skips loading, so the layout's default image stays; otherwise the
		// path is appended to the upload base URL.
		if (!"".equals(avatar)) {
			ImageLoader
					.getInstance()
					.displayImage(
							AppContext.getInstance().getUploadfilepic() + avatar,
							iv_image, ImageLoadOptions.getOptions());
		}

		iv_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow = new SelectPicPopupWindow(getActivity(),
						itemsOnClick);
				// 显示窗口
				menuWindow.showAtLocation((View) getActivity().findViewById(
						R.id.iv_avatar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
		});
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	// 调用系统裁图
	private void cropImage(Uri uri) {
		// The crop result is written to IMAGE_NAME in external storage, the same path that the
		// CROP result branch and getAvatarFilePath read, so that field must not change between
		// this call and the upload.
		File finalFile = new File(Environment.getExternalStorageDirectory(),
				IMAGE_NAME);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		// Asks for a square 256 by 256 output, matching the 1:1 aspect set above.
		intent.putExtra("outputX", 256);// 输出图片大小
		intent.putExtra("outputY", 256);
		intent.putExtra("output", Uri.fromFile(finalFile));// 输出到file
		startActivityForResult(intent, IMAGE.CROP);
	}

	/**
	 * Both file names are rebuilt on every picker tap before the window closes, so each camera or
	 * gallery round uses fresh names. The temporary name holds the raw camera shot and the final
	 * name holds the cropped image.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent();
			IMAGE_TMP_NAME = "tmpclinic" + "_" + userId + "_"
					+ PhotoUtil.file_name() + ".jpg";
			IMAGE_NAME = "userclinic" + "_" + userId + "_"
					+ PhotoUtil.file_name() + ".jpg";
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_photo:
				// The camera writes straight to the temporary file instead of returning data,
				// which is why the CAMERA result branch rebuilds this same path rather than
				// reading the intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile((new File(
						Environment.getExternalStorageDirectory(),
						IMAGE_TMP_NAME))));
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, IMAGE.CAMERA);
				break;
			case R.id.btn_album:
				// The gallery returns a content Uri in the result intent, which the GALLERY branch
				// passes to the crop screen unchanged.
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, IMAGE.GALLERY);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Same location that cropImage writes to, so the upload sends the freshly cropped file.
	 */
	private String getAvatarFilePath() {
		return Environment.getExternalStorageDirectory() + "/" + IMAGE_NAME;
	}

	/**
	 * Request codes of the camera, gallery and crop screens.
	 */
	class IMAGE {
		public static final int GALLERY = 1001;
		public static final int CAMERA = 1002;
		public static final int CROP = 1003;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void initViews() {
		mOverScrollView = (OverScrollView) findViewById(R.id.overscrollview);
		// Returning true consumes every touch on the scroll view, so the view's own touch handling
		// is never called.
		mOverScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mOptionAcount = (OptionItemView) findViewById(R.id.option_account); // 我的账户
		mOptionRzMsg = (OptionItemView) findViewById(R.id.option_rzmsg); // 认证信息
		mOptionErweima = (OptionItemView) findViewById(R.id.option_erweima); // 二维码名片
		mOptionSetting = (OptionItemView) findViewById(R.id.option_setting); // 设置
		mOptionAbout = (OptionItemView) findViewById(R.id.option_about); // 关于
		mOptionInventFri = (OptionItemView) findViewById(R.id.option_invientfri); // 邀请朋友
		tv_accountName = (TextView) findViewById(R.id.tv_accountname);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_accountName.setText(accountName);
		tv_name.setText(name);
		tv_accountName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), EditNameAcity.class);
				// The extra "nickName" marks this launch as the nickname edit; the name row below
				// opens the same screen without it.
				intent.putExtra("nickName", 1);
				intent.putExtra("namevalue", tv_accountName.getText()
						.toString());
				// Request code 12 is not checked in onActivityResult; replies are matched by
				// result codes 15 and 16 instead.
				startActivityForResult(intent, 12);
			}
		});
		tv_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), EditNameAcity.class);
				intent.putExtra("namevalue", tv_name.getText().toString());
				startActivityForResult(intent, 12);
			}
		});
	}

	@Override
	protected void initEvents() {
		mOverScrollView.setScrollMaxHeight(AppContext.mScreenHeight);
		mOptionAcount.setOnOptionClickListener(this);
		mOptionRzMsg.setOnOptionClickListener(this);
		mOptionErweima.setOnOptionClickListener(this);
		mOptionSetting.setOnOptionClickListener(this);
		mOptionAbout.setOnOptionClickListener(this);
		mOptionInventFri.setOnOptionClickListener(this);
	}

	@Override
	protected void init() {
		// Sets each row's label and icon; the rows' click listeners are attached in initEvents.
		mOptionAcount.initType(OptionItemView.OptionStyle.ARROW, "我的账户",
				R.drawable.my_icon_account);
		mOptionRzMsg.initType(OptionItemView.OptionStyle.ARROW, "认证信息",
				R.drawable.my_icon_authentication_pic);
		mOptionErweima.initType(OptionItemView.OptionStyle.ARROW, "二维码名片",
				R.drawable.my_icon_code);
		mOptionSetting.initType(OptionItemView.OptionStyle.ARROW, "设置",
				R.drawable.set_pic);
		mOptionAbout.initType(OptionItemView.OptionStyle.ARROW, "关于",
				R.drawable.about_pic);
		mOptionInventFri.initType(OptionItemView.OptionStyle.ARROW, "邀请朋友",
				R.drawable.my_icon_invite);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 11 comes from the verification info screen, and both names are reloaded from
		// preferences whatever result code it returns.
		if (requestCode == 11) {
			String name = preferences.getString("name", "");
			tv_name.setText(name);
			tv_accountName.setText(preferences.getString("username", ""));
		}
		// Result code 12 means the stored avatar path changed, so the image is reloaded from the
		// server URL.
		if (resultCode == 12) {
			avatar = preferences.getString("useravatar", "");
			if (!"".equals(avatar)) {
				ImageLoader
						.getInstance()
						.displayImage(
								AppContext.getInstance().getUploadfilepic()
										+ avatar, iv_image,
								ImageLoadOptions.getOptions());
			}
		}

		if (resultCode == 15) {
			tv_name.setText(data.getStringExtra("userName") == null ? ""
					: data.getStringExtra("userName"));
		}
		if (resultCode == 16) {
			tv_accountName.setText(data.getStringExtra("nickName") == null ? ""
					: data.getStringExtra("nickName"));
		}
		// 拍照、相册选图与裁剪的结果
		if (getActivity().RESULT_OK == resultCode) {
			switch (requestCode) {
			case IMAGE.CAMERA:
				cropImage(Uri.fromFile((new File(Environment
						.getExternalStorageDirectory(), IMAGE_TMP_NAME))));
				break;
			case IMAGE.CROP:
				final Bitmap bitmap = ImageUtils
						.getBitmapByPath(Environment.getExternalStorageDirectory()
								+ "/" + IMAGE_NAME);
				iv_image.setImageBitmap(bitmap);
				postBasicMsg();
				break;
			case IMAGE.GALLERY:
				// The GALLERY case is last and so needs no break.
				Uri uri = data.getData();
				cropImage(uri);
			}
		}
	}

	// 头像修改
	private void postBasicMsg() {
		// The upload runs off the calling thread. Its result, or the AppException passed to
		// sendErrorMsg, is delivered through handler, which does the toast and the preference
		// update.
		new Thread() {
			@Override
			public void run() {
				AppContext ac = getAppContext();
				try {
					DtoResult rs = ac
							.updateDocdorPortrait(new File(
									getAvatarFilePath()));
					// Message code 0 is the only success value handleMessage acts on.
					Message msg = handler.obtainMessage(0);
					msg.obj = rs;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DtoResult dtoResult = (DtoResult) msg.obj;
				// The result code is parsed as an integer, and anything below 20000 counts as
				// success: "10000" succeeds, while "20001" shows the server's message instead. On
				// success the returned result is saved as the new "useravatar" path.
				if (Integer.valueOf(dtoResult.getCode()) < 20000) {
					UIHelper.ToastMessage(getActivity(), "头像修改成功");
					preferences
							.edit()
							.putString("useravatar",
									(String) dtoResult.getResult()).commit();
				} else {
					UIHelper.ToastMessage(getActivity(), dtoResult.getResult()
							.toString());
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onOptionClick(int id) {
		// There is no case for option_account, so taps on the account row end in default and do
		// nothing here.
		switch (id) {
		case R.id.option_erweima:
			startActivity(new Intent(getActivity(), ApplyCardActity.class));
			break;
		case R.id.option_rzmsg:
			// Started for a result with code 11 so that onActivityResult reloads the names when
			// this screen closes.
			startActivityForResult(new Intent(getActivity(),
					BasicMsgActivity.class), 11);
			break;
		case R.id.option_setting:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.option_about:
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		case R.id.option_invientfri:
			startActivity(new Intent(getActivity(), InvientFriActiy.class));
			break;

		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page start here and page end in onPause use the same name, so each visible period of the
		// fragment is tracked as one page view.
		MobclickAgent.onPageStart("MineFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MineFragment"); 
	}
}
