/*
 * An ImageView that, when marked as chosen, draws an icon bitmap along its top edge, its left side
 * set back from the right edge by the img_iconwidth dimension. initView loads the default icon and
 * that offset, and must run before the view is drawn in the chosen state.
 */
package com.dd.dds.android.clinic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dd.dds.android.clinet.R;

public class ImageviewWithIcon extends ImageView {

	private Paint paint = new Paint();
	private boolean ischoose = false;
	private int iconleft;
	private Bitmap bitmap = null;
	private int bitwidth;

	public ImageviewWithIcon(Context context) {
		super(context);
	}

	public ImageviewWithIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initView(Context context) {
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gouxuan);
		iconleft = (int) getResources().getDimension(R.dimen.img_iconwidth);
		bitwidth = (int) getResources().getDimension(R.dimen.img_width);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	/**
	 * 设置选中
	 * @param choose
	 */
	public void setIschoose(boolean choose) {
		// Does not call invalidate, so the change shows on the next redraw.
		ischoose = choose;
	}

	/**
	 * 获得是否被选中
	 * @return
	 */
	public boolean getIschoose() {
		return ischoose;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (ischoose) {
			// The icon's left edge is getWidth() minus iconleft; for a 200px-wide view with
			// iconleft 40 it is drawn at x=160, y=0.
			canvas.drawBitmap(bitmap, getWidth() - iconleft, 0, paint);
		} else {
			// Not chosen: a view-sized bitmap cleared to transparent is drawn, so the image
			// appears unchanged.
			Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
			Canvas canvas1 = new Canvas(b);
			canvas1.drawColor(Color.TRANSPARENT);
			canvas.drawBitmap(b, 0, 0, null);
		}
	}
}
