/*
 * Collects a health record entry (date, patient number, diagnosis and case description) together
 * with typed pictures, and submits it through AppContext. When a VoDossier is passed in, its
 * fields fill the form and its pictures are listed, and any without a local copy are downloaded
 * first. New pictures come from the camera or the gallery, are rewritten under
 * AppContext.IMAGE_PATH, shown in the grid from piclist and uploaded at once. Each upload result
 * is paired with the picture type chosen in the spinner and kept in feedBackUrl, which is the
 * picture list the final save sends. Network calls run on background threads and report back to
 * one Handler with message codes 0, 1 and 2.
 */
package com.dd.dds.android.clinic.activity.service;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.activity.chat.ParkAppBus;
import com.dd.dds.android.clinic.adapter.HealthFilePicAdapter;
import com.dd.dds.android.clinic.commons.ImageUtils;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.VoDictionary;
import com.dd.dds.android.clinic.dto.VoDossier;
import com.dd.dds.android.clinic.dto.VoDossierphoto;
import com.dd.dds.android.clinic.entity.PathAndTypeEntity;
import com.dd.dds.android.clinic.eventbusentity.AddHealthToContactFrag;
import com.dd.dds.android.clinic.utils.DateUtil;
import com.dd.dds.android.clinic.utils.PhotoUtil;
import com.dd.dds.android.clinic.utils.tupianchuli;
import com.dd.dds.android.clinic.view.MySpinner1;
import com.dd.dds.android.clinic.view.MySpinner1.OnItemSelectedListener;
import com.dd.dds.android.clinic.view.ViewFinder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 添加我的档案
 *
 */
public class AddHealthFileActity extends BaseActivity {
	/**
	 * Read when an upload result arrives (message 1), so a result is tagged with the type held at
	 * that moment, not when the picture was picked. Being static, it keeps its value across
	 * instances; the upload of a passed-in local picture in onCreate uses whatever value it
	 * already holds.
	 */
	public static long picTypeId; // 图片类型id
	private String selectData = ""; // 填写日期
	private String num = ""; // 患者编号
	private String zd = ""; // 诊断
	private String bls = ""; // 病例描述
	private EditText et_bls;
	private EditText et_num;
	private EditText et_selectdata;
	private EditText et_zd;
	private GridView gridView;
	/**
	 * Local file paths shown in the grid; the position of a tapped picture is used directly as an
	 * index into this list.
	 */
	private ArrayList<String> piclist = new ArrayList<String>();
	/**
	 * Delete mode: while true, tapping a picture removes it.
	 */
	private boolean isallchoose = false;
	/**
	 * Camera target path; it is set before the camera is launched and read back in
	 * onActivityResult case 1.
	 */
	private String picfile = "";
	private HealthFilePicAdapter filePicAdapter;
	private String File_Cur;
	// 回来的图片地址
	private List<PathAndTypeEntity> feedBackUrl = new ArrayList<PathAndTypeEntity>();
	/**
	 * Today's date, filled by initViewData; mMonth is zero-based as in Calendar.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mYearChoice;
	private int mMonthChoice;
	private int mDayChoice;
	private int mCurYear;
	private String localpicurl;

	private VoDossier dossier;
	/**
	 * Record owner sent with the save; it comes from the "patientionId" extra, or from the static
	 * patientId when the extra is absent (-1).
	 */
	private long patientionId;
	public static long patientId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_healfile);
		setPageName("AddHealthFileActity");
		this.initDialog();
		AppManager.getAppManager().addActivity(this);
		ViewFinder finder = new ViewFinder(this);
		mySpinner = new MySpinner1<VoDictionary>(this);
		File_Cur = AppContext.IMAGE_PATH;

		et_bls = (EditText) finder.find(R.id.et_bls);
		et_num = (EditText) finder.find(R.id.et_num);
		et_selectdata = (EditText) finder.find(R.id.et_selectdata);
		et_zd = (EditText) finder.find(R.id.et_zd);
		gridView = (GridView) finder.find(R.id.gridview);
		System.out.println(picTypeId);
		patientionId = getIntent().getLongExtra("patientionId", -1);
		if (patientionId == -1) {
			patientionId = patientId;
		}

		dossier = (VoDossier) getIntent().getSerializableExtra("dossier");

		// Editing an existing record: the form is prefilled and its server pictures are already
		// counted in feedBackUrl, so they are not uploaded again.
		if (dossier != null) {
			if (dossier.getDiagnosisdate() == null) {
				et_selectdata.setText("");
			} else {
				et_selectdata.setText(DateUtil.formatTimeOfDossier(dossier
						.getDiagnosisdate().getTime()));
			}

			et_num.setText(dossier.getPatientidno());
			et_zd.setText(dossier.getDiagnose());
			et_bls.setText(dossier.getComment());

			List<VoDossierphoto> imgUrl = dossier.getImg();
			if (imgUrl.size() > 0) {
				for (VoDossierphoto url : imgUrl) {
					feedBackUrl.add(new PathAndTypeEntity(url.getDictionaryid(),
							url.getPath()));
					// Keeps the leading slash, so "/a/b/c.jpg" yields "/c.jpg", which is then
					// looked up under File_Cur.
					String path = url.getPath().substring(
							url.getPath().lastIndexOf("/"),
							url.getPath().length());
					File file = new File(File_Cur + path);
					// Missing pictures are added to piclist only when their download succeeds, so
					// they can appear after the local ones.
					if (!file.exists()) {
						System.out.println(1111);
						// 拿到网络图片
						downLoadPic(
								AppContext.getInstance().getUploadfilepic()
										+ url.getPath(), path);
					} else {
						piclist.add(file.toString());
					}
				}

			}
		}

		// A picture handed in by the caller is listed here and uploaded further down, after the
		// adapter exists.
		localpicurl = getIntent().getStringExtra("localpicurl");
		if (localpicurl != null && localpicurl.startsWith("file://")) {
			localpicurl = localpicurl.substring(8, localpicurl.length());
			piclist.add(localpicurl);
		} else if (localpicurl != null) {
			piclist.add(localpicurl);
		}

		filePicAdapter = new HealthFilePicAdapter(this);
		filePicAdapter.setImagePaths(piclist);
		filePicAdapter.createImgView(false);
		gridView.setAdapter(filePicAdapter);
		gridView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				boolean handled = true;
				// Only a long press on a real picture toggles delete mode; on the add tile the
				// event is left unconsumed.
				if (view.getId() != HealthFilePicAdapter.defaultImgID) { // 长按图片时切换删除状态
					if (isallchoose) {
						setAllChoose(false);
						isallchoose = false;
					} else {
						setAllChoose(true);
						isallchoose = true;
					}
				} else {
					handled = false;
				}
				return handled;

			}
		});

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View views, int position,
					long id) {

				// id为65656的是添加图片项
				if (views.getId() == HealthFilePicAdapter.defaultImgID) {
					// Types cached in AppContext are shown at once; otherwise they are fetched and
					// the spinner is shown from message 2.
					if (AppContext.getInstance().getDictionList().size() > 0) {
						dictionaries = AppContext.getInstance()
								.getDictionList();
						mySpinner.setData(dictionaries);
						mySpinner.setTitle("图片类型");
						// 3.显示控件
						mySpinner.show();
					} else {
						getDossierPicType();
					}
					// 4.监听器
					mySpinner
							.setOnItemSelected(new OnItemSelectedListener() {

								@Override
								public void onItemSelected(
										AdapterView<?> parent, View view,
										int position, long id) {
									// Stores the chosen type before the source dialog opens, ready
									// for the upload result handled in message 1.
									picTypeId = dictionaries.get(position)
											.getDictionaryid();
									Builder builder = new Builder(
											AddHealthFileActity.this);
									builder.setItems(
											R.array.user_info_img_selector,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int item) {
													// 拍照
													if (item == 0) {
														try {
															String filename = PhotoUtil
																	.file_name()
																	+ ".jpg";
															picfile = File_Cur
																	+ File.separator
																	+ filename;
															Intent intents = new Intent(
																	MediaStore.ACTION_IMAGE_CAPTURE);
															File f = new File(
																	File_Cur, filename);
															Uri u = Uri
																	.fromFile(f);
															intents.putExtra(
																	"orientation",
																	0);
															intents.putExtra(
																	"output", u);
															startActivityForResult(
																	intents, 1);
														} catch (Exception e) {
															e.printStackTrace();
															Toast.makeText(
																	AddHealthFileActity.this,
																	"请检查SD卡",
																	Toast.LENGTH_LONG)
																	.show();
														}
													} else if (item == 1) {
														// 从相册选取
														PhotoUtil
																.selectPhoto(AddHealthFileActity.this);
													}
												}
											});
									AlertDialog alert = builder.create();
									alert.setCanceledOnTouchOutside(true);
									alert.show();
								}
							});
				} else {

					// Outside delete mode, a tap on a picture does nothing.
					if (isallchoose) {
						// Removing the last picture also leaves delete mode.
						if (piclist.size() == 1) {
							isallchoose = false;
						}
						String delfile = piclist.get(position);
						// Drops the server entry whose file name matches the deleted file, e.g.
						// local ".../c.jpg" matches server "/x/c.jpg" on "c.jpg", so a removed
						// picture is not sent with the save.
						for (int i = 0; i < feedBackUrl.size(); i++) {
							String pathName = delfile.substring(
									delfile.lastIndexOf("/") + 1,
									delfile.length());
							String path = feedBackUrl
									.get(i)
									.getPath()
									.substring(
											feedBackUrl.get(i).getPath()
													.lastIndexOf("/") + 1,
											feedBackUrl.get(i).getPath()
													.length());
							if (pathName.equals(path)) {
								feedBackUrl.remove(i);
							}

						}
						// The position is used only after delfile has been read from it.
						piclist.remove(position);
						// 删除SD相应文件
						deleteFiles(delfile);
						setAllChoose(isallchoose);
					}

				}
			}

		});

		et_selectdata.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog dialog = new DatePickerDialog(AddHealthFileActity.this,
						mDateSetListener, mYear, mMonth, mDay);
				dialog.show();
			}
		});
		// This runs after the dossier fields are filled; the date field is set to today's date
		// only when no dossier was given. mYear, mMonth and mDay also serve as the upper limit in
		// onDateSet.
		initViewData();
		if (localpicurl != null) {
			postPic(localpicurl);
		}

	}

	// 拍照、相册返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmap = null;
		// Request code 1 is the camera launched above; code 0 is read as a Uri picked from the
		// gallery.
		switch (requestCode) {
		case 0: // 相册临时文件
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						String imgPath = "";
						Cursor cursor = this.getContentResolver().query(
								selectedImage, null, null, null, null);
						String cantFindMsg = this.getResources().getString(
								R.string.cant_find_pictures);
						if (cursor != null) {
							int columnIndex = cursor
									.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
							// Uses the DATA column for a file path when the cursor has that column
							// and a row; otherwise imgPath becomes null and the method stops with
							// a toast.
							imgPath = (columnIndex >= 0 && cursor.moveToFirst()) ? cursor
									.getString(columnIndex) : null;
							if (imgPath != null && cursor.getColumnCount() > 2) {
								cursor.getString(2);
							}
							cursor.close();
							if (imgPath == null || imgPath.equals("null")) {
								Toast toast = Toast.makeText(this, cantFindMsg,
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								return;
							}
						} else {
							// With no cursor, the Uri path itself must name an existing file.
							File file = new File(selectedImage.getPath());
							if (!file.exists()) {
								Toast toast = Toast.makeText(this, cantFindMsg,
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								return;
							}
							imgPath = file.getPath();
						}
						String picPath = "";
						try {
							// 保存图形和文件
							picPath = AppContext.IMAGE_PATH + File.separator
									+ PhotoUtil.file_name() + ".jpg";
							bitmap = tupianchuli.comp(ImageUtils
									.getBitmapByPath(imgPath));
							File picFile = new File(AppContext.IMAGE_PATH);
							if (!picFile.exists()) {
								picFile.mkdirs();
							}
							File myCaptureFile = new File(picPath);
							BufferedOutputStream bos = new BufferedOutputStream(
									new FileOutputStream(myCaptureFile));
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									bos);
							bos.flush();
							bos.close();
							// 释放图片资源
							if (bitmap != null) {
								bitmap.recycle();
							}
						} catch (Exception e) {
							e.printStackTrace(); // 输出异常信息
							Toast.makeText(this, cantFindMsg, Toast.LENGTH_SHORT).show();
							return;
						}
						// Only a copy written without error is listed and uploaded.
						piclist.add(picPath);
						setAllChoose(false);
						postPic(picPath);
					} else {
						Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		// The capture is read back from picfile, passed through tupianchuli.comp and rewritten to
		// the same path as JPEG at quality 100.
		case 1:
			if (resultCode == RESULT_OK) {
				try {
					bitmap = tupianchuli.comp(ImageUtils
							.getBitmapByPath(picfile));
					File myCaptureFile = new File(picfile);
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(myCaptureFile));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
					bos.close();
					// 释放图片资源
					if (bitmap != null) {
						bitmap.recycle();
					}
				} catch (Exception e) {
					e.printStackTrace(); // 输出异常信息
					Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT).show();
					return;
				}
				// Reached only when the rewrite succeeded; a failure returns early with a toast
				// and nothing is listed or uploaded.
				piclist.add(picfile);
				setAllChoose(false);
				postPic(picfile);
			}
			break;
		}
	}

	/**
	 * 删除SD上指定文件
	 *
	 * @param filepath
	 */
	private void deleteFiles(String filepath) {
		File flFile = new File(filepath);
		// Paths that name a folder are left alone, and a path with no file is ignored.
		if (flFile.isDirectory()) { // 如果是文件夹就不删除。
			return;
		} else {
			if (flFile.exists()) {
				flFile.delete();
			}
		}
	}

	/**
	 * 全选事件
	 *
	 */
	private void setAllChoose(boolean isallchoose) {
		// Rebuilds the grid from piclist; the flag picks between normal and delete mode.
		filePicAdapter.setImagePaths(piclist); // 配置数据ID
		filePicAdapter.createImgView(isallchoose); // 配置为该类型图文
		filePicAdapter.notifyDataSetChanged();
	}

	/*
	 * 初始化日期
	 */
	public void initViewData() {
		// Also sets the upper limit that onDateSet checks picked dates against.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		if (dossier == null)
			updateDateDisplayInit();
	}

	/**
	 * Month is shown one-based and both parts padded to two digits, e.g. month index 2 and day 5
	 * give "Y-03-05".
	 */
	private void updateDateDisplay() {
		et_selectdata.setText(new StringBuilder()
				.append(mYearChoice)
				.append("-")
				.append(
						(mMonthChoice + 1) < 10 ? "0" + (mMonthChoice + 1)
								: (mMonthChoice + 1))
				.append("-").append(
						(mDayChoice < 10) ? "0" + mDayChoice : mDayChoice));
	}

	private void updateDateDisplayInit() {
		et_selectdata.setText(new StringBuilder()
				.append(mYear)
				.append("-")
				.append(
						(mMonth + 1) < 10 ? "0" + (mMonth + 1)
								: (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));
	}

	@Override
	public void onRefresh(View v) {
		num = et_num.getText().toString();
		// An empty patient number is allowed; a non-empty one must be only ASCII letters and
		// digits, so "AB12" passes and "AB-12" is refused.
		Pattern p = Pattern.compile("^[a-zA-Z0-9]+$");// 只允许字母和数字
		Matcher m = p.matcher(num);

		if (!"".equals(num) && !m.matches()) {
			Toast.makeText(this, "只能数字和字母", Toast.LENGTH_SHORT).show();
		} else {
			selectData = et_selectdata.getText().toString();

			zd = et_zd.getText().toString();
			bls = et_bls.getText().toString();

			// Date, diagnosis and description are all required; the picture list may be empty.
			if (selectData.equals("") || zd.equals("") || bls.equals("")) {
				UIHelper.ToastMessage(AddHealthFileActity.this, "请填写完整");
				return;
			}
			postHealFile();
		}

	}

	private void postHealFile() {
		this.showDialog();
		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				DtoResult c;
				try {
					// The date text is turned into a timestamp, and feedBackUrl carries every
					// server picture path with its type.
					c = ac.postHealFile(patientionId, -1,
							DateUtil.stringToTimestamp(selectData), num, zd,
							bls, feedBackUrl, 0);

					Message msg = handler.obtainMessage(0);
					msg.obj = c;
					msg.sendToTarget();

				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	// 上传文件
	private void postPic(final String filePath) {
		this.showDialog();
		new Thread() {
			public void run() {

				AppContext ac = getAppContext();
				try {
					// Message 1 carries the server's result for this file; the local copy stays
					// listed even if the result code is rejected.
					DtoResult c = ac.postPic(new File(filePath));
					Message msg = handler.obtainMessage(1);
					msg.obj = c;
					msg.sendToTarget();

				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	private void getDossierPicType() {

		this.showDialog();
		new Thread() {
			public void run() {

				AppContext ac = getAppContext();
				try {
					// Message 2 carries the picture types, which the handler caches and shows in
					// the spinner.
					List<VoDictionary> list = ac.getDossierPicType();

					Message message = handler.obtainMessage(2);
					message.obj = list;
					message.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	/* 弹框选择日期 */
	private OnDateSetListener mDateSetListener = new OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// 日期选择
			mYearChoice = year;
			mMonthChoice = monthOfYear;
			mDayChoice = dayOfMonth;
			// Accepts any date up to today, compared year, then month, then day; if today is day
			// 15, day 15 of the same month is accepted and day 16 is refused with a toast.
			if (mYear > mYearChoice) {
				updateDateDisplay();
			} else if (mYear == mYearChoice) {
				if ((mMonth + 1) > (mMonthChoice + 1)) {
					updateDateDisplay();
				} else if ((mMonth + 1) == (mMonthChoice + 1)) {
					if (mDay > mDayChoice || mDay == mDayChoice)
						updateDateDisplay();
					else
						Toast.makeText(AddHealthFileActity.this, "选择时间不能大于当前时间",
								Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(AddHealthFileActity.this, "选择时间不能大于当前时间",
							Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(AddHealthFileActity.this, "选择时间不能大于当前时间", Toast.LENGTH_SHORT)
						.show();
		}
	};

	MySpinner1<VoDictionary> mySpinner; // 类型设置

	List<VoDictionary> dictionaries = new ArrayList<VoDictionary>();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 新增档案结果
				DtoResult r = (DtoResult) msg.obj;
				// On the code checked here, a toast is shown, an AddHealthToContactFrag with
				// callBack true is posted on ParkAppBus.main, result 13 is set and the screen
				// finishes; any other code only shows a failure toast.
				if (r.getCode().equals("000000")) {
					UIHelper.ToastMessage(AddHealthFileActity.this, "新增成功");
					AddHealthToContactFrag backFlag = new AddHealthToContactFrag();
					backFlag.setCallBack(true);
					ParkAppBus.main.post(backFlag);
					Intent intent = new Intent();
					setResult(13, intent);
					finish();
				} else {
					UIHelper.ToastMessage(AddHealthFileActity.this, "新增失败");
				}

				break;
			case 1:// 获取到图片地址
				DtoResult dtoResult = (DtoResult) msg.obj;
				if (dtoResult.getCode().equals("000000")) {
					// The server path returned is kept with the current picTypeId for the next
					// save.
					String url = dtoResult.getResult().toString();
					PathAndTypeEntity entity = new PathAndTypeEntity(
							picTypeId, url);
					feedBackUrl.add(entity);
				}
				break;

			case 2:

				// 图片类型
				List<VoDictionary> list = (List<VoDictionary>) msg.obj;
				// An empty type list shows nothing, and the cached list stays as it was.
				if (list.size() > 0) {
					dictionaries.clear();
					dictionaries.addAll(list);
					AppContext.getInstance().setDictionList(list);
					// 2.添加数据
					mySpinner.setData(dictionaries);
					mySpinner.setTitle("图片类型");

					// 3.显示控件
					mySpinner.show();
				}
				break;
			default:
				break;
			}
			// Every message, errors included, ends with the progress dialog dismissed and the
			// message passed to handleErrorMsg.
			dismissDialog();
			handleErrorMsg(msg);
		}
	};

	/**
	 * Saves the file under File_Cur with the given name and adds it to the grid only on success;
	 * failures are not reported.
	 */
	private void downLoadPic(String url, String fileName) {
		FinalHttp fh = new FinalHttp();
		String target = File_Cur + File.separator + fileName;
		fh.download(url, target, new AjaxCallBack<File>() {

			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onSuccess(File t) {
				System.out.println(222);
				piclist.add(t.toString());
				// Refreshes the grid in the current mode so a download finishing during delete
				// mode does not leave that mode.
				setAllChoose(isallchoose);
			}
		});
	}

}
