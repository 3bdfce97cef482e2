/*
 * Builds every grid tile up front from a list of photo paths and hands the same views back from
 * getView, with no recycling. setImagePaths copies the caller's list, appends a "default.jpg"
 * add-tile entry when fewer than 15 paths were given, and sizes mImages to match. createImgView
 * then builds each tile: the add tile shows a fixed drawable, and each photo is decoded at reduced
 * size into an ImageviewWithIcon that carries the delete bitmap and the edit-all selection flag.
 * The calls must run in the order setImagePaths, createImgView, then attaching the adapter, or
 * getCount and getView see null arrays or empty slots.
 */
package com.dd.dds.android.clinic.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.view.ImageviewWithIcon;

import java.util.ArrayList;

public class HealthFilePicAdapter extends BaseAdapter {
	private ArrayList<String> mImagePaths;
	private Context mContext;
	private LayoutInflater listContainer; // 视图容器
	private View[] mImages;
	private int screenWidth = 0; // 屏幕宽度
	/**
	 * Static, so it is shared by every instance and never reset: it is pre-incremented for each
	 * photo tile, so the first tile ever built gets 11111 and later calls or adapters continue
	 * from there.
	 */
	private static int fileID = 11110;

	public HealthFilePicAdapter(Context c) {
		mContext = c;
		listContainer = LayoutInflater.from(mContext);
		// The context is cast to Activity to reach the window manager, so passing any other kind
		// of Context throws ClassCastException here.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
	}

	/**
	 * setImagePaths must run before the adapter is attached; until then mImages is null.
	 */
	public int getCount() {
		return mImages.length;
	}

	public Object getItem(int position) {
		return mImages[position];
	}

	public long getItemId(int position) {
		return 0;
	}

	public ArrayList<String> getImagePaths() {
		return mImagePaths;
	}

	public void setImagePaths(ArrayList<String> mImagePaths) {
		this.mImagePaths = new ArrayList<String>();
		// Later changes the caller makes to its own list do not reach this adapter, and the
		// add-tile entry goes into the copy only.
		this.mImagePaths = (ArrayList<String>) mImagePaths.clone();
		// The check uses the argument's size, before the entry is added: 14 paths give 15 entries
		// with the add tile last, while 15 or more paths give no add tile.
		if (mImagePaths.size() < 15) {
			this.mImagePaths.add("default.jpg");
		}
		// The length counts the add tile, so getCount includes it; every slot stays null until
		// createImgView fills it.
		mImages = new ImageView[this.mImagePaths.size()];
	}

	public final static int defaultImgID = 65656;

	/**
	 * Fills mImages in list order and must follow setImagePaths. The add tile gets defaultImgID so
	 * it can be told apart from photos.
	 */
	public void createImgView(boolean isallchoose) {
		int index=0;
		int imgwidth = (int) mContext.getResources().getDimension(
				R.dimen.img_width);
		int imgheigh = (int) mContext.getResources().getDimension(
				R.dimen.img_heigh);
		for (String imagePath : mImagePaths) {
			// Only an entry equal to the exact string "default.jpg" becomes the add tile; every
			// other string is decoded as a file path.
			if (imagePath.equals("default.jpg")) {
				ImageView imageView = new ImageView(mContext);
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						imgwidth, imgheigh));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				Bitmap originalImage = BitmapFactory.decodeResource(
						mContext.getResources(),
						R.drawable.compose_pic_add_highlighted);
				// 设置内容
				imageView.setImageBitmap(originalImage);
				imageView.setBackgroundResource(R.drawable.griditem_bg);
				int w = (int) mContext.getResources().getDimension(
						R.dimen.grid_item_w);
				imageView.setPadding(w, w, w, w);
				imageView.setId(defaultImgID);
				mImages[index++] = imageView;
				continue;
			}
			Bitmap originalImage=null;
			
			//从文件中加载本地图片，按格子大小缩小采样
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// With inJustDecodeBounds set, this decode only fills outWidth and outHeight and
			// allocates no pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, opts);
			// For example, a 3000x2000 photo and a 200x150 tile give min(15, 13) = 13, and
			// BitmapFactory rounds this down to a power of two. A photo smaller than the tile, or
			// a failed bounds read where outWidth is -1, divides to 0 or less, so the result is
			// clamped to 1.
			opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / imgwidth, opts.outHeight / imgheigh));
			opts.inJustDecodeBounds = false;
			originalImage = BitmapFactory.decodeFile(imagePath, opts);
			
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.editgroup_item_delete);
			
			ImageviewWithIcon imageView = new ImageviewWithIcon(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(imgwidth,
					imgheigh));
			imageView.setAdjustViewBounds(false);
		
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(originalImage);
			imageView.setBackgroundResource(R.drawable.griditem_bg);
			int w = (int) mContext.getResources().getDimension(
					R.dimen.grid_item_w);
			imageView.setPadding(w, w, w, w);
			imageView.initView(mContext);
			/**整体编辑是否选在中状态**/
			imageView.setIschoose(isallchoose);
			/**选中时显示的图片**/
			imageView.setBitmap(bitmap);
			imageView.setId(++fileID);
			mImages[index++] = imageView;
		}
	}
	
	private Bitmap getVideoThumbnail(String videoPath, int width, int height,
			int kind) {
		Bitmap bitmap = null;
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		System.out.println("w" + bitmap.getWidth());
		System.out.println("h" + bitmap.getHeight());
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * convertView is ignored, and the prebuilt view for the position is returned each time.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("position" + position, "!!!!!!!!!");
		return mImages[position];
	}
}
