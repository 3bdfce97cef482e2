/*
 * Generic base adapter for list views that keeps a reference to the caller's list and its
 * inflater. It answers count, item and id from that list and hands each row to the subclass's
 * bindView, with the convertView supplied by the list view.
 */
package com.dd.dds.android.clinic.activity.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有数据和布局填充器，子类在 bindView 中绑定每一行
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> list;
	protected Context mContext;
	protected LayoutInflater mInflater;

	public BaseListAdapter(Context context, List<T> list) {
		this.mContext = context;
		// The list is stored as a reference, not copied, so the caller's changes appear after
		// notifyDataSetChanged. A null list makes getCount throw.
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}

	/**
	 * Receives the recyclable convertView unchanged, so reusing it or inflating a new row is left
	 * to the subclass.
	 */
	public abstract View bindView(int position, View convertView, ViewGroup parent);
}
