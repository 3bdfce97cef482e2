/*
 * An ImageView that paints its bitmap through a nine-patch chat-bubble mask, picking the outgoing
 * or incoming mask from sendMessage and a pressed variant while a touch is down. Touch events
 * toggle clickImage and request a redraw; onDraw then composes the mask and the bitmap in an
 * offscreen layer.
 */
package com.dd.dds.android.clinic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dd.dds.android.clinet.R;

/**
 * Description:获取圆角，点击后做了一些处理
 * 
 */
public class MaskImage extends ImageView {

	TypedArray typedArray = null;
	int screenWidth = 0;
	int screenHeight = 0;
	Bitmap original = null;
	/**
	 * Read by sendOrFrom on every draw, so changing it takes effect on the next redraw.
	 */
	public boolean sendMessage = false;
	int maskSource = 0;
	int maskClickSource = 0;
	private boolean clickImage =false;
	private float scale;
	private int maxLength;
	
	public MaskImage(Context context) {
		super(context);
		init();
	}

	public MaskImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MaskImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	int defaultImgRes = 0;

	private void init() {
		
		maxLength = 190;
	}

	public void sendOrFrom() {
		// Both pairs of drawables are cast to NinePatchDrawable in onDraw, so they must be
		// nine-patch resources.
		if (sendMessage) {
			maskSource = R.drawable.chat_img_to_bg_mask;
			maskClickSource = R.drawable.chat_img_to_bg_mask_press;
		} else {
			maskSource = R.drawable.chat_img_from_bg_mask;
			maskClickSource = R.drawable.chat_img_from_bg_mask_press;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Up and cancel only arrive if super.onTouchEvent consumes the down event, as it does when
		// the view is clickable.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			clickImage = true;
			invalidate();
		}
		if(event.getAction() == MotionEvent.ACTION_UP){
			clickImage = false;
			invalidate();
		}
		if(event.getAction() == MotionEvent.ACTION_CANCEL){
			clickImage = false;
			invalidate();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// Only a BitmapDrawable is drawn; super.onDraw is never called, so any other drawable
		// leaves the view blank.
		if (drawable == null || !(drawable instanceof BitmapDrawable)) {
		} else {
			original = ((BitmapDrawable) drawable).getBitmap();
			if (original != null) {
				final int nPadding = 0;
				// Draws into an offscreen layer so the blend below combines only with the mask,
				// not with whatever lies behind the view.
				int sc = canvas.saveLayer(0 + nPadding, 0 + nPadding, getWidth() + nPadding, getHeight() + nPadding, null, Canvas.MATRIX_SAVE_FLAG
						| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
				Rect rf = new Rect(0, 0, this.getWidth(), this.getHeight());
				sendOrFrom();
				NinePatchDrawable npd = (NinePatchDrawable) getResources().getDrawable(clickImage ? maskClickSource : maskSource);
				npd.setBounds(rf);
				npd.draw(canvas);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				// MULTIPLY multiplies source and destination alpha and colour, so the bitmap shows
				// only where the mask is opaque and is tinted by the mask's colour.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
				// The bitmap is drawn at its own pixel size from the top-left corner, not scaled
				// to the view.
				canvas.drawBitmap(original, 0, 0, paint);
				// Restoring composites the masked layer back onto the view's canvas.
				canvas.restoreToCount(sc);
			}
		}
		if (typedArray != null) {
			typedArray.recycle();
		}
	}
}
