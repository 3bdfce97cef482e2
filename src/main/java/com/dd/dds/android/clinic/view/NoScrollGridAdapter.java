/*
 * Feeds a grid with images loaded by Universal Image Loader from the app's upload base address
 * plus each relative path. Rows reuse convertView, and ViewHolder caches the image view in the
 * row's tag.
 */
package com.dd.dds.android.clinic.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 时间轴里的图片九宫格：按服务器上的相对路径显示图片
 */
public class NoScrollGridAdapter extends BaseAdapter {

	private Context context;
	private List<String> imageUrls;

	public NoScrollGridAdapter(Context context, List<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_gridview, parent, false);
		}
		ImageView imageView = ViewHolder.get(convertView, R.id.iv_image);
		// The stored path is appended to the base as is, with no separator added, so one of the
		// two must supply the slash.
		ImageLoader.getInstance().displayImage(
				AppContext.getInstance().getUploadfilepic()
						+ imageUrls.get(position), imageView,
				ImageLoadOptions.getOptions());
		return convertView;
	}
}
