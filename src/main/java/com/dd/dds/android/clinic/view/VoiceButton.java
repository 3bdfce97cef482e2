/*
 * Turns a press-and-hold button into a voice recording control. The Button's own long-press
 * detection starts a recording. Lifting the finger either finishes it or reports it as too short,
 * and a cancelled gesture abandons it. The press time in milliseconds, as a decimal string, is the
 * record id passed to every callback of one recording. A static recording flag on ChatActivity1 is
 * shared with other code, and each ending path clears it, so at most one ending callback fires per
 * recording.
 */
package com.dd.dds.android.clinic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.activity.chat.ChatActivity1;

public class VoiceButton extends Button implements View.OnLongClickListener{

	private VoiceButtonCallBack mCallBack;
	/**
	 * Set at long press; both the recording's duration and its record id come from this value.
	 */
	private long mPressTime;
	
	/**
	 * True only after startRecord was delivered to a callback; with no callback registered, a
	 * release just clears the shared flag.
	 */
	private boolean canRecord;
	
	public VoiceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public VoiceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public VoiceButton(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		this.setOnLongClickListener(this);
	}
	
	public void setVoiceButtonCallback(VoiceButtonCallBack callBack) {
		mCallBack = callBack;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.setBackgroundResource(R.drawable.bg_rect_corner_pressed);
				this.setText("松开  发送");
				break;
			case MotionEvent.ACTION_UP:
				if(ChatActivity1.isRecording) {
					ChatActivity1.isRecording = false;
					if(canRecord) {
						canRecord = false;
						long time = System.currentTimeMillis() - mPressTime;
						// Held for 1500 ms, time is under 2000, so tooShort fires; held for 2500
						// ms, finishRecord fires instead.
						if(time < 2 * 1000) {
							if(mCallBack != null) {
								mCallBack.tooShort(event,mPressTime+"");
							}
						} else {
							if(mCallBack != null) {
								mCallBack.finishRecord(event,mPressTime+"");
							}
						}
					}
				}
				this.setBackgroundResource(R.drawable.bg_rect_corner_normal);
				this.setText("按住  说话");
				break;
			case MotionEvent.ACTION_MOVE:
				if(mCallBack != null) {
					mCallBack.onMove(event);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// The system or a parent took the gesture: the recording is cancelled.
				release();
				this.setBackgroundResource(R.drawable.bg_rect_corner_normal);
				this.setText("按住  说话");
				break;
		}
		// Passing every event on keeps the Button's own press handling, which is what detects the
		// long press and calls onLongClick.
		return super.onTouchEvent(event);
	}
	@Override
	public boolean onLongClick(View v) {
		ChatActivity1.isRecording = true;
		mPressTime = System.currentTimeMillis();
		if(mCallBack != null) {
			mCallBack.startRecord(mPressTime+"");
			canRecord = true;
		}
		// Returning false leaves the long press unconsumed by this listener.
		return false;
	}
	
	public void release() {
		if(ChatActivity1.isRecording) {
			ChatActivity1.isRecording = false;
			if(mCallBack != null) {
				mCallBack.cancelRecord(mPressTime+"");
			}
		}
	}
	
	public interface VoiceButtonCallBack {
		public void startRecord(String recordId);
		public void finishRecord(MotionEvent event,String recordId);
		public void cancelRecord(String recordId);
		public void tooShort(MotionEvent event,String recordId);
		public void onMove(MotionEvent event);
	}

}
