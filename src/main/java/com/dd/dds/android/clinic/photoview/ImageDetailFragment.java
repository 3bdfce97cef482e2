/*
 * Shows one image full-screen with pinch zoom and lets the user pick a picture type, then sends
 * the image to AddHealthFileActity as a local file path. newInstance packs the arguments, onCreate
 * works out the image URL and type label, onCreateView wires the views and the add-click flow, and
 * onActivityCreated starts the image load. The loaded bitmap is kept in a field, and the add flow
 * needs it to save a copy to disk. The list of picture types comes from AppContext's cached list,
 * or else from a background thread whose result reaches the handler as message 0.
 */
package com.dd.dds.android.clinic.photoview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.activity.base.BaseFragment;
import com.dd.dds.android.clinic.activity.service.AddHealthFileActity;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dto.VoDictionary;
import com.dd.dds.android.clinic.dto.VoDossierphoto;
import com.dd.dds.android.clinic.dto.VoHRPhoto;
import com.dd.dds.android.clinic.view.MySpinner1;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageDetailFragment extends BaseFragment {

	private String mImageUrl;
	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private String flag = "";
	private RelativeLayout rl_add;
	private ImageButton ib_add;
	private TextView add;
	private VoHRPhoto voHRPhoto; // 健康档案
	private TextView tv_type;
	private VoDossierphoto dossierphoto; // 健康档案
	Bitmap bitmap;
	private ProgressBar progressBar;
	MySpinner1<VoDictionary> mySpinner;
	/**
	 * The spinner shows this list, and a selected position indexes into it, so the two must hold
	 * the same items.
	 */
	List<VoDictionary> dictionaries = new ArrayList<VoDictionary>();
	public static long patientionId;
	private String type = "";

	/**
	 * Message 0 carries the fetched type list, which is cached in AppContext so later clicks skip
	 * the fetch. An empty list shows no spinner. dismissDialog and handleErrorMsg run for every
	 * message, including error messages sent by getDossierPicType.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				@SuppressWarnings("unchecked")
				List<VoDictionary> dictionaryList = (List<VoDictionary>) msg.obj;
				if (dictionaryList.size() > 0) {
					dictionaries.clear();
					dictionaries.addAll(dictionaryList);
					AppContext.getInstance().setDictionList(dictionaryList);
					mySpinner.setData(dictionaries);
					mySpinner.setTitle("图片类型");
					mySpinner.show();
				}
				break;
			}
			dismissDialog();
			handleErrorMsg(msg);

		}
	};

	/**
	 * These argument keys must match the ones onCreate reads back.
	 */
	public static ImageDetailFragment newInstance(VoHRPhoto hrPhoto,
			String imageUrl, String flag, VoDossierphoto dossierphoto) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putSerializable("hrphote", hrPhoto);
		args.putString("url", imageUrl);
		args.putString("flag", flag);
		args.putSerializable("dossierphoto", dossierphoto);
		f.setArguments(args);

		return f;
	}

	/**
	 * Empty constructor, required as per
	 * 
	 * {@link Fragment#instantiate(Context, String, Bundle)}
	 * 
	 */
	public ImageDetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
		flag = getArguments() != null ? getArguments().getString("flag") : null;
		voHRPhoto = getArguments() != null ? (VoHRPhoto) getArguments()
				.getSerializable("hrphote") : null;
		dossierphoto = getArguments() != null ? (VoDossierphoto) getArguments()
				.getSerializable("dossierphoto") : null;

		// The url argument is replaced by the upload base plus voHRPhoto's path only when it is
		// null or empty. A dossierphoto replaces it in every case, so dossierphoto wins when both
		// are given. For example, a path of "a/b.jpg" gives the upload base followed by "a/b.jpg",
		// and type becomes that photo's name.
		if ((mImageUrl == null || mImageUrl.equals("")) && (voHRPhoto != null)) {
			mImageUrl = AppContext.getInstance().getUploadfilepic()
					+ voHRPhoto.getPath();
			type = voHRPhoto.getName();
		}
		if ((dossierphoto != null)) {
			mImageUrl = AppContext.getInstance().getUploadfilepic() + dossierphoto.getPath();
			type = dossierphoto.getName();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment,
				container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		rl_add = (RelativeLayout) v.findViewById(R.id.rl_add);
		mySpinner = new MySpinner1<VoDictionary>(getActivity());
		ib_add = (ImageButton) v.findViewById(R.id.ib_add);
		add = (TextView) v.findViewById(R.id.add);
		tv_type = (TextView) v.findViewById(R.id.tv_type);
		// Flag "1" hides the add controls and the type label. Flags "2" and "3" hide the add
		// controls and show the type label. Any other flag leaves the layout's default visibility.
		if (flag.equals("1")) {
			ib_add.setVisibility(View.INVISIBLE);
			add.setVisibility(View.INVISIBLE);
			tv_type.setVisibility(View.INVISIBLE);
		}
		if (flag.equals("2") || flag.equals("3")) {
			ib_add.setVisibility(View.INVISIBLE);
			add.setVisibility(View.INVISIBLE);
			tv_type.setVisibility(View.VISIBLE);
			tv_type.setText(type);
		}

		rl_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the cache is empty, the spinner is shown later by the handler after the
				// fetch. The selection listener set below is attached before that happens.
				if (AppContext.getInstance().getDictionList().size() > 0) {
					dictionaries = AppContext.getInstance().getDictionList();
					mySpinner.setData(dictionaries);
					mySpinner.setTitle("图片类型");
					mySpinner.show();
				} else {
					getDossierPicType();
				}

				mySpinner
						.setOnItemSelected(new MySpinner1.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								long picTypeId = dictionaries.get(position)
										.getDictionaryid(); // 图片类型id
								// The chosen type id reaches the next screen through a static
								// field rather than an intent extra.
								AddHealthFileActity.picTypeId = picTypeId;
								Intent i;
								// A file:// URL is a local path and is passed on as is.
								if (mImageUrl.startsWith("file://")) {
									i = new Intent(getActivity(),
											AddHealthFileActity.class);
									i.putExtra("localpicurl", mImageUrl);
									startActivity(i);

								} else {
									if (bitmap != null) {

										// The file name is the text after the last slash. For
										// example, ".../img/123.jpg" gives "123.jpg".
										String picName = mImageUrl
												.substring(
														mImageUrl
																.lastIndexOf("/") + 1,
														mImageUrl.length());
										String ssppic = AppContext.IMAGE_PATH
												+ File.separator
												+ picName;
										File file = new File(ssppic);
										// An existing file with the same name is reused as is,
										// without writing it again.
										if (!file.exists()) {
											File myCaptureFile = new File(
													ssppic);
											BufferedOutputStream bos;
											try {
												bos = new BufferedOutputStream(
														new FileOutputStream(
																myCaptureFile));
												// The image is written as a JPEG at quality 80. On
												// any failure the partial file is deleted and the
												// method returns, so no activity is started.
												bitmap.compress(
														Bitmap.CompressFormat.JPEG,
														80, bos);
												bos.flush();
												bos.close();
											} catch (Exception e) {
												e.printStackTrace();
												myCaptureFile.delete();
												UIHelper.ToastMessage(getActivity(),
														"添加失败");
												return;
											}

											i = new Intent(getActivity(),
													AddHealthFileActity.class);
											// The path is passed without its first character. For
											// example, "/x/123.jpg" becomes "x/123.jpg".
											i.putExtra(
													"localpicurl",
													ssppic.substring(1,
															ssppic.length()));
											startActivity(i);
										} else {
											i = new Intent(getActivity(),
													AddHealthFileActity.class);
											i.putExtra(
													"localpicurl",
													ssppic.substring(1,
															ssppic.length()));
											startActivity(i);
										}
									} else {
										// A null bitmap means the load has not completed. The add
										// area is then disabled and cannot be clicked again.
										rl_add.setEnabled(false);
										rl_add.setClickable(false);
										UIHelper.ToastMessage(getActivity(),
												"添加失败");
									}

								}

							}
						});

			}
		});

		// Wraps the ImageView for zoom gestures. A single tap on the photo closes the host
		// activity.
		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher
				.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
					@Override
					public void onPhotoTap(View view, float x, float y) {
						getActivity().finish();
					}
				});

		progressBar = (ProgressBar) v.findViewById(R.id.loading);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The load fills mImageView and, on success, sets the bitmap field that the add flow
		// depends on. Until that callback runs, a selection falls into the failure branch.
		ImageLoader.getInstance().displayImage(mImageUrl, mImageView,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						String message = null;
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "下载错误";
							break;
						case DECODING_ERROR:
							message = "图片无法显示";
							break;
						case NETWORK_DENIED:
							message = "网络有问题，无法下载";
							break;
						case OUT_OF_MEMORY:
							message = "图片太大无法显示";
							break;
						case UNKNOWN:
							message = "未知的错误";
							break;
						}
						// The fragment may already be detached when the load fails, and then
						// getActivity returns null.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), message,
									Toast.LENGTH_SHORT).show();
						}

						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						progressBar.setVisibility(View.GONE);

						bitmap = loadedImage;

						// Refreshes the attacher so zoom and scaling fit the newly loaded
						// drawable.
						mAttacher.update();
					}
				});
	}

	// 获取图片类型
	private void getDossierPicType() {
		// The type list is fetched off the main thread. Its result is posted to the handler as
		// message 0, and any AppException is routed to the handler through sendErrorMsg.
		new Thread() {
			public void run() {
				AppContext ac = (AppContext) getActivity()
						.getApplicationContext();
				try {
					List<VoDictionary> list = ac.getDossierPicType();
					Message message = handler.obtainMessage(0);
					message.obj = list;
					message.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

}
