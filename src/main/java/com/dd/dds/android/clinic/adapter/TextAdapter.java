/*
 * Single-choice text list adapter. Each row is a TextView whose tag holds its position, and one
 * shared click listener reads that tag to move the highlight and report the click. The selection
 * lives only in selectedPos, and getView repaints every row's background from it, so a change
 * shows only after a refresh.
 */
package com.dd.dds.android.clinic.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;

import java.util.List;

/**
 * 筛选列表的文字适配器：选中的一项用选中背景，其余用普通背景，点击一项时选中它并回调
 */
public class TextAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mListData;
	/**
	 * -1 means no row is selected, so every row gets the normal background.
	 */
	private int selectedPos = -1;
	private int selectedDrawable;
	private int normalDrawable;
	private float textSize;
	private OnItemClickListener mOnItemClickListener;
	private View.OnClickListener onClickListener;

	public TextAdapter(Context context, List<String> listData, int selectedDrawable, int normalDrawable) {
		mContext = context;
		mListData = listData;
		this.selectedDrawable = selectedDrawable;
		this.normalDrawable = normalDrawable;
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setSelectedPosition((Integer) view.getTag());
				if (mOnItemClickListener != null) {
					// Passes selectedPos, which the line before has just set to the clicked row's
					// position.
					mOnItemClickListener.onItemClick(view, selectedPos);
				}
			}
		};
	}

	/**
	 * 选中一项并刷新列表
	 */
	public void setSelectedPosition(int pos) {
		selectedPos = pos;
		notifyDataSetChanged();
	}

	/**
	 * 选中一项，不刷新列表
	 */
	public void setSelectedPositionNoNotify(int pos) {
		// The caller must refresh the list later, or the old highlight stays on screen.
		selectedPos = pos;
	}

	/**
	 * 文字大小（sp）
	 */
	public void setTextSize(float tSize) {
		textSize = tSize;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view;
		if (convertView == null) {
			view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false);
		} else {
			view = (TextView) convertView;
		}
		view.setTag(position);
		view.setText(mListData.get(position));
		// Zero, the default, keeps the size set in the item layout.
		if (textSize > 0) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
		if (position == selectedPos) {
			// Both branches set a background so a recycled row never keeps the highlight of the
			// position it showed before.
			view.setBackgroundResource(selectedDrawable);
		} else {
			view.setBackgroundResource(normalDrawable);
		}
		view.setOnClickListener(onClickListener);
		return view;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	/**
	 * 点击列表项的回调
	 */
	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}
}
