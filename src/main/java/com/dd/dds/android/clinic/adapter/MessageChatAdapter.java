package com.dd.dds.android.clinic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.activity.base.BaseListAdapter;
import com.dd.dds.android.clinic.activity.chat.ChatMsgEntity;
import com.dd.dds.android.clinic.activity.service.AddHealthFileActity;
import com.dd.dds.android.clinic.activity.service.HealthFileActity;
import com.dd.dds.android.clinic.photoview.ImagePagerActivity;
import com.dd.dds.android.clinic.utils.FaceTextUtils;
import com.dd.dds.android.clinic.utils.ImageLoadOptions;
import com.dd.dds.android.clinic.view.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class MessageChatAdapter extends BaseListAdapter<ChatMsgEntity> {

	Context context;

	/**
	 * The six type values are 0, 1, 2, 3, 6 and 7; getViewTypeCount must stay above the largest of
	 * them, 7, because the list uses these values as recycling slots.
	 */
	private final int TYPE_RECEIVER_TXT = 0;
	private final int TYPE_SEND_TXT = 1;
	private final int TYPE_SEND_IMAGE = 2;
	private final int TYPE_RECEIVER_IMAGE = 3;
	private final int TYPE_SEND_VOICE = 6;
	private final int TYPE_RECEIVER_VOICE = 7;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private AnimationDrawable anim = null;
	private MediaPlayer mMediaPlayer = null;
	/**
	 * Set to false once a clip is prepared and back to true in stopPlayRecord, so taps on voice
	 * bubbles do nothing while a clip is playing.
	 */
	private boolean isPlayVoice = true;
	/**
	 * 1 marks the local user's side and 2 the other party's side. getItemViewType and the voice
	 * click handler write it, and the animation methods use it to pick right-facing frames for 1
	 * and left-facing frames otherwise.
	 */
	private int isMyVoice;
	
	/**
	 * The patient's id is compared as a string with each message's user id to decide direction and
	 * voice-length display, and it is passed on to the health-file screen.
	 */
	private Long patientionId;//患者ID

	public MessageChatAdapter(Context context, LinkedList<ChatMsgEntity> msgList,Long patientionId) {
		super(context, msgList);
		this.patientionId=patientionId;
		// These options apply only to remote pictures in dealWithImage: the launcher icon shows
		// for an empty or failed URI, results are cached in memory and on disk, and images use
		// RGB_565 with a 300 ms fade-in.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		this.context = context;

	}

	@Override
	public int getItemViewType(int position) {
		// For a remote message, getMsgType alone decides the direction (true means received). A
		// local message counts as sent unless its user id equals the patient id. For example, a
		// local image from user "42" with patientionId 42 gives TYPE_RECEIVER_IMAGE (3), while one
		// from user "7" gives TYPE_SEND_IMAGE (2). Any message type other than 1 or 2 takes the
		// text branch.
		int type = 0;
		ChatMsgEntity msg = list.get(position);
		boolean isComMsg = msg.getMsgType();
		boolean isRemote = msg.isRemote();
		// 消息类型：0 文字，1 图片，2 语音
		if (msg.getMessageType() == 1) {
			if (isRemote) {
				if (isComMsg) {
					isMyVoice = 2;
					type = TYPE_RECEIVER_IMAGE;
				} else {
					isMyVoice = 1;
					type = TYPE_SEND_IMAGE;
				}
			} else {
				isMyVoice = 1;
				type = TYPE_SEND_IMAGE;
				if (msg.getUserid().equals("" + patientionId)) {
					type = TYPE_RECEIVER_IMAGE;
				}
			}

		} else if (msg.getMessageType() == 2) {
			if (isRemote) {
				if (isComMsg) {
					isMyVoice = 2;
					type = TYPE_RECEIVER_VOICE;
				} else {
					isMyVoice = 1;
					type = TYPE_SEND_VOICE;// 自己发的
				}
			} else {
				isMyVoice = 1;
				type = TYPE_SEND_VOICE;
				if (msg.getUserid().equals("" + patientionId)) {
					type = TYPE_RECEIVER_VOICE;
				}
			}
		} else {
			if (isRemote) {
				if (isComMsg) {
					isMyVoice = 2;
					type = TYPE_RECEIVER_TXT;//来自别人的消息
				} else {
					isMyVoice = 1;
					type = TYPE_SEND_TXT;// 自己发的
				}
			} else {
				isMyVoice = 1;
				type = TYPE_SEND_TXT;
				if (msg.getUserid().equals("" + patientionId)) {
					type = TYPE_RECEIVER_TXT;
				}
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// This exceeds the highest type value (7), so unused values like 4 and 5 waste slots but
		// do no harm.
		return 10;
	}

	/**
	 * The layout is chosen first by content kind and then by direction.
	 */
	private View createViewByType(ChatMsgEntity message, int position) {
		// The direction comes from getItemViewType, so the layout always matches the type the list
		// uses for recycling, and a reused convertView has the right structure.
		int type = message.getMessageType();
		if (type == 1) {
			if (getItemViewType(position) == TYPE_RECEIVER_IMAGE) {
				return mInflater.inflate(R.layout.item_chat_received_image,
						null);
			} else {
				return mInflater
						.inflate(R.layout.item_chat_sent_image, null);
			}

		} else if (type == 2) {
			if (getItemViewType(position) == TYPE_RECEIVER_VOICE) {
				return mInflater.inflate(R.layout.item_chat_received_voice,
						null);
			} else {
				return mInflater.inflate(R.layout.item_chat_sent_voice, null);
			}

		} else {
			if (getItemViewType(position) == TYPE_RECEIVER_TXT) {
				return mInflater.inflate(R.layout.item_chat_received_message,
						null);
			} else {
				return mInflater.inflate(R.layout.item_chat_sent_message, null);
			}
		}
	}

	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {
		final ChatMsgEntity item = list.get(position);
		// The list only hands back a convertView of the same view type, so inflation happens only
		// for new rows.
		if (convertView == null) {
			convertView = createViewByType(item, position);
		}
		ImageView iv_avatar = ViewHolder.get(convertView, R.id.iv_avatar);// 头像

		ImageView iv_fail_resend = ViewHolder.get(convertView,
				R.id.iv_fail_resend);// 重发按钮
		TextView tv_send_status = ViewHolder.get(convertView,
				R.id.tv_send_status);// 状态显示
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);// 时间显示
		TextView tv_message = ViewHolder.get(convertView,
				R.id.tv_message);// 文字显示
		ImageView iv_picture = ViewHolder.get(convertView, R.id.iv_picture);// 图片显示
		ProgressBar progress_load = ViewHolder.get(convertView,
				R.id.progress_load);
		ImageView iv_voice = ViewHolder.get(convertView, R.id.iv_voice);// 语音显示
		TextView tv_voice_length = ViewHolder.get(convertView,
				R.id.tv_voice_length);// 语音长度显示
		String avatar = item.getUserAvatar();
		// A non-empty avatar name is appended to the upload base URL; a null or empty one shows
		// the default head portrait.
		if (avatar != null && !avatar.equals("")) {
			ImageLoader.getInstance().displayImage(	AppContext.getInstance().getUploadfilepic() + avatar,iv_avatar, ImageLoadOptions.getOptions());
			
		} else {
			iv_avatar.setImageResource(R.drawable.interact_headportrait_pic);
		}
		iv_avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only rows shown as received open the health file. Both extras carry patientionId
				// whichever message was tapped, and fromchat is set to 1.
				if (getItemViewType(position) == TYPE_RECEIVER_TXT
						|| getItemViewType(position) == TYPE_RECEIVER_IMAGE
						|| getItemViewType(position) == TYPE_RECEIVER_VOICE) {
					Intent intent = new Intent(context,HealthFileActity.class);
					intent.putExtra("patientionId", patientionId);
					intent.putExtra("userId", patientionId);//进入健康档案头像都是患者的
					intent.putExtra("fromchat", 1);
					context.startActivity(intent);
				}
			}
		});

		// INVISIBLE, unlike GONE, keeps the time row's space, so bubbles stay aligned whether or
		// not a time is shown.
		if (item.getIsShowTime().equals("1")) {
			tv_time.setVisibility(View.VISIBLE);
			tv_time.setText(item.getDate());
		} else {
			tv_time.setVisibility(View.INVISIBLE);
		}
		// Status codes: 0 sending (spinner), 1 sent, 2 failed (resend icon), 3 read. Only sent
		// text and voice rows take this path; dealWithImage handles local sent images the same
		// way.
		if (getItemViewType(position) == TYPE_SEND_TXT
				|| getItemViewType(position) == TYPE_SEND_VOICE) {
			if (item.getStatus() == 1) {
				// 成功
				progress_load.setVisibility(View.INVISIBLE);
				iv_fail_resend.setVisibility(View.INVISIBLE);
				// In a voice row, the length label takes the place of the status text once the
				// clip is sent or read, and it is hidden while the clip is sending or has failed.
				if (item.getMessageType() == 2) {
					tv_send_status.setVisibility(View.GONE);
					tv_voice_length.setVisibility(View.VISIBLE);
				} else {
					tv_send_status.setVisibility(View.VISIBLE);
					tv_send_status.setText("");// 已发送
				}
			} else if (item.getStatus() == 2) {
				progress_load.setVisibility(View.INVISIBLE);
				iv_fail_resend.setVisibility(View.VISIBLE);
				tv_send_status.setVisibility(View.INVISIBLE);
				if (item.getMessageType() == 2) {
					tv_voice_length.setVisibility(View.GONE);
				}

			} else if (item.getStatus() == 3) {// 已阅读
				progress_load.setVisibility(View.INVISIBLE);
				iv_fail_resend.setVisibility(View.INVISIBLE);
				if (item.getMessageType() == 2) {
					tv_send_status.setVisibility(View.GONE);
					tv_voice_length.setVisibility(View.VISIBLE);
				} else {
					tv_send_status.setVisibility(View.VISIBLE);
					tv_send_status.setText("已阅读");// 已阅读
				}

			} else if (item.getStatus() == 0) {
				progress_load.setVisibility(View.VISIBLE);
				iv_fail_resend.setVisibility(View.INVISIBLE);
				tv_send_status.setVisibility(View.INVISIBLE);
				if (item.getMessageType() == 2) {
					tv_voice_length.setVisibility(View.GONE);
				}
			}
		}

		String text = item.getMessage();
		switch (item.getMessageType()) {
		case 0:
			try {
				// If the conversion throws, the exception is swallowed and tv_message keeps
				// whatever text the recycled view last showed.
				SpannableString spannableString = FaceTextUtils.toSpannableString(
								mContext, text);
				tv_message.setText(spannableString);
			} catch (Exception e) {
			}
			break;
		case 1:
			try {
				// An empty image message skips loading, but the click handler is still attached.
				if (text != null && !text.equals("")) {
					dealWithImage(position, progress_load, iv_fail_resend,
							tv_send_status, iv_picture, item);

				}
				iv_picture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AddHealthFileActity.patientId = patientionId;
						ArrayList<String> urls = new ArrayList<>();
						boolean isComMsg = item.getMsgType();
						boolean isRemote = item.isRemote();
						if (!isRemote) {
							if (!isComMsg) {
								urls.add("file://" + item.getMessage());
								imageBrower(0, urls,"0");
							} else {
								urls.add(AppContext.getInstance().getUploadfilepic()
										+ item.getMessage());
								imageBrower(0, urls,"0");
							}

						} else {
							urls.add(AppContext.getInstance().getUploadfilepic()
									+ item.getMessage());
							imageBrower(0, urls,"0");
						}

					}
				});
			} catch (Exception e) {

			}
			break;
		case 2:
			try {
				if (text != null && !text.equals("")) {
					tv_voice_length.setVisibility(View.VISIBLE);

					int length = 0;
					// For messages not from the patient, the length shows only when the status is
					// 1 or 3; for the patient's own clips it always shows. For example, a voice
					// time of 12 renders as 12''.
					if (!item.getUserid().equals("" + patientionId)) {
						if (item.getStatus() == 3 || item.getStatus() == 1) {
							length = item.getVoiceTime();
							tv_voice_length
									.setVisibility(View.VISIBLE);
							tv_voice_length.setText(length + "''");
						} else {
							tv_voice_length.setVisibility(View.INVISIBLE);
						}
					} else {
						length = item.getVoiceTime();
						tv_voice_length.setText(length + "''");
					}
				}
				iv_voice.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String localUrl="";
						boolean isComMsg = item.getMsgType();
						boolean isRemote = item.isRemote();
						String mp3name = "";
						// wav、amr 语音按同名 mp3 播放
						if (item.getMessage().split("\\.")[1].equals("wav")) {
							mp3name = item.getMessage().split("\\.")[0] + ".mp3";
						} else if (item.getMessage().split("\\.")[1]
								.equals("amr")) {
							mp3name = item.getMessage().split("\\.")[0] + ".mp3";
						} else {
							mp3name = item.getMessage();
						}
						// A remote clip streams from the upload base URL plus the mp3 name, and a
						// local clip plays from the record directory; in both cases playback
						// starts only if no other clip is playing.
						if (isRemote) {
							if (isComMsg) {
								isMyVoice = 2;
							} else {
								isMyVoice = 1;
							}
							if (isPlayVoice) {
								playMusic(AppContext.getInstance().getUploadfilepic() + mp3name, isMyVoice, iv_voice);
							}

						} else {
							isMyVoice = 1;
							localUrl =AppContext.RECORD_PATH  + File.separator
								+ mp3name;
							if (isPlayVoice) {
								playMusic(localUrl, isMyVoice,iv_voice);
							}
						}

					}
				});
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
		return convertView;
	}

	private String getImageUrl(ChatMsgEntity item) {
		String url = "";
		String showUrl = "";
		url = item.getMessage();
		if (item.getUserid().equals("" + patientionId)) {
			if (url.contains("&")) {
				showUrl = url.split("&")[0];
			} else {
				showUrl = url;
			}

		} else {
			showUrl = url;
		}
		return showUrl;

	}

	/**
	 * Local pictures load straight from their file path, and local sent ones also get the same
	 * status widgets as sent text. Remote pictures use the shared options, and a listener shows
	 * the spinner while loading and hides it on success, failure or cancellation.
	 */
	private void dealWithImage(final int position,
			final ProgressBar progress_load, ImageView iv_fail_resend,
			TextView tv_send_status, ImageView iv_picture,
			final ChatMsgEntity item) {
		String url = "";
		url = item.getMessage();
		boolean isComMsg = item.getMsgType();
		boolean isRemote = item.isRemote();
		if (!isRemote) {
			if (getItemViewType(position) == TYPE_SEND_IMAGE) {
					if (item.getStatus() == 0) {
						progress_load.setVisibility(View.VISIBLE);
						iv_fail_resend.setVisibility(View.INVISIBLE);
						tv_send_status.setVisibility(View.INVISIBLE);
					} else if (item.getStatus() == 1) {
						progress_load.setVisibility(View.INVISIBLE);
						iv_fail_resend.setVisibility(View.INVISIBLE);
						tv_send_status.setVisibility(View.VISIBLE);
						tv_send_status.setText("");// 已发送

					} else if (item.getStatus() == 2) {
						progress_load.setVisibility(View.INVISIBLE);
						iv_fail_resend.setVisibility(View.VISIBLE);
						tv_send_status.setVisibility(View.INVISIBLE);

					} else if (item.getStatus() == 3) {// 已阅读
						progress_load.setVisibility(View.INVISIBLE);
						iv_fail_resend.setVisibility(View.INVISIBLE);
						tv_send_status.setVisibility(View.VISIBLE);
						tv_send_status.setText("已阅读");// 已阅读

					}
			}
			ImageLoader.getInstance().displayImage(
					"file://" + url, iv_picture);
		} else {
			ImageLoader.getInstance().displayImage(
					AppContext.getInstance().getUploadfilepic() + url,
					iv_picture, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progress_load.setVisibility(View.VISIBLE);

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							progress_load.setVisibility(View.INVISIBLE);

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							progress_load.setVisibility(View.INVISIBLE);

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							progress_load.setVisibility(View.INVISIBLE);

						}
					});
		}

	}

	/**
	 * Opens ImagePagerActivity with the URL list, the starting index and the flag string as
	 * extras.
	 */
	protected void imageBrower(final int position,ArrayList<String> urls, String flag) {
		Intent intent = new Intent(context,ImagePagerActivity.class);
		intent.putExtra("image_urls",urls);
		intent.putExtra("image_index",position);
		intent.putExtra("flag",flag);
		context.startActivity(intent);	
	}

	/**
	 * Each call creates a new player and stores it in the field, replacing the previous one. Audio
	 * goes to the speakerphone on the ring stream. prepare() runs synchronously and may throw, for
	 * example on a missing file or bad URL; in that case the player is released and isPlayVoice
	 * stays unchanged.
	 */
	private void playMusic(String name, int id,final ImageView iv_voice) {

		AudioManager audioManager =
				(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mMediaPlayer = new MediaPlayer();
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true);
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();//恢复未初始化状态
			mMediaPlayer.setDataSource(name);//初始化对象
			mMediaPlayer.prepare();
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					// Blocks further taps until completion resets the flag in stopPlayRecord.
					isPlayVoice=false;				

					mp.start();
					//播放动画
					startRecordAnimation(id,iv_voice);
					
				}				
				
			});
	
			mMediaPlayer
		.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {

				// Completion restores the resting frame, releases this player and re-enables
				// playback.
				stopPlayRecord(id,iv_voice);
			}
		});
		} catch (Exception e) {
			e.printStackTrace();
			mMediaPlayer.release();
		}
	}

	/**
	 * Public, so callers outside the adapter can end playback too. It restores the bubble icon,
	 * then stops and releases whichever player was created last.
	 */
	public void stopPlayRecord(int id,ImageView imageView) {
		stopRecordAnimation(id,imageView);

		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();// 停止并释放对象
		}

		isPlayVoice = true;
	}

	private void startRecordAnimation(int id,ImageView iv_voice) {
		if (id == 1) {
			iv_voice.setImageResource(R.anim.chat_voice_right);
		} else {
			iv_voice.setImageResource(R.anim.chat_voice_left);
		}
		// The drawable is kept in the anim field so that stopRecordAnimation can halt it; starting
		// a new clip overwrites the field, so only the latest animation is tracked.
		anim = (AnimationDrawable) iv_voice.getDrawable();
		anim.start();
	}

	private void stopRecordAnimation(int id,ImageView iv_voice) {
		// Shows the third (resting) frame for the matching side, left for 2 and right for 1.
		if (id != 1) {
			iv_voice.setImageResource(R.drawable.voice_left3);
		} else {
			iv_voice.setImageResource(R.drawable.voice_right3);
		}
		if (anim != null) {
			anim.stop();
		}
	}

	/**
	 * Fades in a loaded image over 500 ms only the first time its URI completes. The URI list is
	 * static and synchronized, so it is shared across instances and loader threads and is never
	 * cleared.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * This field is assigned in the constructor and read by dealWithImage for remote pictures.
	 */
	private DisplayImageOptions options;

	private void downLoadPic(String Url, final String name) {
		FinalHttp fh = new FinalHttp();
		fh.download(Url, AppContext.RECORD_PATH + File.separator
				+ name,
				new AjaxCallBack<File>() {

					@Override
					public void onLoading(long count, long current) {
					}

					@Override
					public void onSuccess(File t) {
						System.out.println(222);

					}

				});
	}
}
