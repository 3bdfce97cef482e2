/*
 * Attaches to an ImageView, sets FIT_CENTER scaling and takes over the view's touch and click
 * listeners. onTouch stores the down position, and update stores where the drawable lands in the
 * view. onClick combines the two into a fraction of the image and passes it to the tap listener.
 */
package com.dd.dds.android.clinic.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 看大图：让 ImageView 按比例居中显示图片，点击时把点中的位置（相对图片的 0~1 比例）报给监听者
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnClickListener {

	private ImageView mImageView;
	private OnPhotoTapListener mPhotoTapListener;
	/** 图片在控件中显示的区域 */
	private RectF mDisplayRect = new RectF();
	private float mTouchX;
	private float mTouchY;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageView.setOnTouchListener(this);
		mImageView.setOnClickListener(this);
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/**
	 * 图片换过之后调用：重新读取图片在控件中显示的区域
	 */
	public void update() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			mDisplayRect.setEmpty();
			return;
		}
		// Maps the drawable's intrinsic bounds through the view's current image matrix, so the
		// rect reflects the scaling in effect at the time of the call.
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mImageView.getImageMatrix().mapRect(mDisplayRect);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mTouchX = event.getX();
			mTouchY = event.getY();
		}
		// Returning false leaves the event to the ImageView, whose own handling then raises
		// onClick.
		return false;
	}

	@Override
	public void onClick(View v) {
		if (mPhotoTapListener == null) {
			return;
		}
		float x = 0;
		float y = 0;
		// Example: an image shown at left 0 and top 100, sized 1080 by 720, tapped at (540, 460)
		// gives (0.5, 0.5). Taps outside the image give values below 0 or above 1, and an empty
		// rect reports (0, 0).
		if (mDisplayRect.width() > 0 && mDisplayRect.height() > 0) {
			x = (mTouchX - mDisplayRect.left) / mDisplayRect.width();
			y = (mTouchY - mDisplayRect.top) / mDisplayRect.height();
		}
		mPhotoTapListener.onPhotoTap(v, x, y);
	}

	/**
	 * 点击图片的回调
	 */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}
}
