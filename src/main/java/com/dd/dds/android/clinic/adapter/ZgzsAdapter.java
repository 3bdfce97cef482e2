/*
 * Keeps a fixed array of image views for a picture grid, built ahead of time instead of on demand.
 * setImagePaths copies the paths, sizes the array and may append a "default.jpg" add placeholder.
 * createImgView must then run before the grid draws, since getView just returns the prebuilt view
 * at each position. Picture views get a delete icon and a choose flag, while the placeholder gets
 * the fixed defaultImgID.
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

public class ZgzsAdapter extends BaseAdapter {

	// 图片文件路径
	private ArrayList<String> mImagePaths;
	// 图片对象数组
	private View[] mImages;
	// 当前Context对象
	private Context mContext;
	// 默认图片控件的ID
	public static final int defaultImgID = 65656;
	private int screenWidth = 0;
    /**
     * Static, so ids keep rising across all instances and calls, and each picture view gets the
     * next one above 11110.
     */
    private static int fileID = 11110;  
	 private LayoutInflater   listContainer;        
	public ZgzsAdapter(Context c) {
		this.mContext = c;
		 listContainer           = LayoutInflater.from(mContext);   //创建视图容器并设置上下文  
		// 获取屏幕宽度
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) c).getWindowManager().getDefaultDisplay().getMetrics(dm);
				screenWidth = dm.widthPixels;
	}

	// 获取图片的个数
	public int getCount() {
		// mImages stays null until setImagePaths has run.
		return mImages.length;
	}

	// 获取图片控件
	public Object getItem(int position) {
		return mImages[position];
	}

	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}  
	
	

    public ArrayList<String> getImagePaths() {
		return mImagePaths;
	}

	// 少于5张图片时在末尾追加一个“添加”占位项
	public void setImagePaths(ArrayList<String> mImagePaths) {
		this.mImagePaths =new ArrayList<String>();
		// A shallow clone, so later changes to the caller's list do not alter this adapter's
		// paths.
		this.mImagePaths=(ArrayList<String>)mImagePaths.clone();
		// The argument's size equals the copy's before appending, so 3 paths give 4 entries and a
		// 4-slot array, while 5 or more get no placeholder.
		if(mImagePaths.size()<5){
		this.mImagePaths.add("default.jpg");}
		mImages = new ImageView[this.mImagePaths.size()];
		
	}

/**
 * Fills mImages in path order, so the placeholder, appended last, lands in the final slot.
 * isallchoose goes to every picture view but not the placeholder, and each call builds fresh views
 * with new ids.
 */
public void createImgView(boolean isallchoose){
    int index = 0;  
    // 获取资源图片的宽和高  
   
    int imgwidth = (int)mContext.getResources().getDimension(R.dimen.img_width);  
    int imgheigh=(int)mContext.getResources().getDimension(R.dimen.img_heigh);  
    // 遍历所有的图片路径  
    for (String imagePath : mImagePaths) {  
    	 if(imagePath.equals("default.jpg")){
    		 // 构造ImageView对象  
        ImageView imageView = new ImageView(mContext);  
        // 设置图片控件的宽度和高度  
        imageView.setLayoutParams(new AbsListView.LayoutParams(imgwidth,imgheigh));  
        // 设置是否保持纵横比  
        imageView.setAdjustViewBounds(false);  
        // 设置缩放类型  
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);  
        
        Bitmap originalImage = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.compose_pic_add_highlighted); 
        imageView.setImageBitmap(originalImage); 
        // 设置图片控件的默认背景（在选中图片时显示）  
        imageView.setBackgroundResource(R.drawable.griditem_bg);  
        // 设置图片控件的Padding  
        int w=(int)mContext.getResources().getDimension(R.dimen.grid_item_w);  
        imageView.setPadding(w,w,w,w);  
        // 设置图片控件的ID  
        imageView.setId(defaultImgID);  
        // 将图片控件加入到图片数组中  
        mImages[index++] = imageView;  
    	}else{
        // Each path is decoded scaled down to about the grid cell, and the layout params then scale
        // the result to the cell.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode only reads the size into outWidth and outHeight, without allocating
        // pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opts);
        // For a 4000x3000 photo and a 200x150 cell both ratios are 20; a picture smaller than the
        // cell gives 0, which max raises to 1, so it decodes at full size.
        opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / imgwidth, opts.outHeight / imgheigh));
        opts.inJustDecodeBounds = false;
        Bitmap originalImage = BitmapFactory.decodeFile(imagePath, opts);
        Bitmap delImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.editgroup_item_delete);  
        // 构造带删除图标的ImageView对象  
         ImageviewWithIcon imageView = new ImageviewWithIcon(mContext);  
        // 设置图片控件的宽度和高度  
        imageView.setLayoutParams(new AbsListView.LayoutParams(imgwidth,imgheigh));  
        // 设置是否保持纵横比  
        imageView.setAdjustViewBounds(false);  
        // 设置缩放类型  
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);  
        imageView.setImageBitmap(originalImage); 
        // 设置图片控件的默认背景（在选中图片时显示）  
        imageView.setBackgroundResource(R.drawable.griditem_bg);  
        // 设置图片控件的Padding  
        int w=(int)mContext.getResources().getDimension(R.dimen.grid_item_w);  
        imageView.setPadding(w,w,w,w);  
        // The view is set up first, then given the shared choose flag and its delete bitmap.
        imageView.initView(mContext);
        imageView.setIschoose(isallchoose);
        imageView.setBitmap(delImage);
        // 设置图片控件的ID  
        imageView.setId(++fileID);  
        // 将图片控件加入到图片数组中  
        mImages[index++] = imageView;  
    	}
    }  
}
	//get video thumbnail
			private Bitmap getVideoThumbnail(String videoPath, int width, int height,
					int kind) {
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
				System.out.println("w"+bitmap.getWidth());
				System.out.println("h"+bitmap.getHeight());
				// Crops and scales the frame to width by height; the recycle option frees the
				// intermediate frame bitmap.
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				return bitmap;
			}
	
	// 获取图片的视图
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("position"+position, "!!!!!!!!!");
		// convertView is ignored, since each position already owns its view in mImages.
		return mImages[position];

	}

	
}
