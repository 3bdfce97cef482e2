/*
 * A dialog-based drop-down: the constructor builds a dialog holding a list, setContentView binds a
 * TextView that opens the dialog when tapped, and setData fills the list. Tapping a row stores
 * that item as the selection, writes its toString into the bound TextView, notifies the listener
 * and closes the dialog. setData also selects row 0 by simulating a click, so the TextView and
 * listener update at once; setDataWithoutSelection leaves them unchanged. The context must be an
 * Activity, because show casts it.
 */
package com.dd.dds.android.clinic.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;

import java.util.List;

/**
 * view for spinner, which is in contrast with spinner, the style of which can be controlled.
 * 
 */
public class MySpinner<T> {
	private static final String LOG_TAG = "MySpinner";
	Dialog dialog = null;

	Context context;
	TextView mTvContent;
	TextView mTvHeader;
	ListView listView;
	List<T> items;
	T selected;
	OnItemSelectedListener itemSelectedListener;

	public MySpinner(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.CustomDialogTheme);
		View view = LayoutInflater.from(context).inflate(R.layout.my_spinner, null);
		listView = (ListView) view.findViewById(R.id.list);
		mTvHeader = (TextView) view.findViewById(R.id.tv_spinner_head);
		dialog.setContentView(view);
		// set the behavior of the click on the item.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// items and the adapter share one list, so the row position indexes the tapped
				// item.
				selected = items.get(arg2);
				if (mTvContent != null)
					mTvContent.setText(selected.toString());
				if (itemSelectedListener != null){
					itemSelectedListener.onItemSelected(arg0, arg1, arg2, arg3);
				}
				// Also runs when setSelected simulates a click; dismissing a dialog that is not
				// showing has no visible effect.
				dismiss();
			}
		});
	}

	public void setData(List<T> data) {
		items = data;
		ArrayAdapter<T> adapter = new ArrayAdapter<T>(context, R.layout.measure_select_person_dialog_content,
				R.id.person_name_item, data);
		listView.setAdapter(adapter);
		// 保证设置数据的时候，TextView显示正确，调用之前onItemClick中调用的相关操作
		setSelected(0);
	}
	
	public void setDataWithoutSelection(List<T> data) {
		items = data;
		ArrayAdapter<T> adapter = new ArrayAdapter<T>(context, R.layout.measure_select_person_dialog_content,
				R.id.person_name_item, data);
		listView.setAdapter(adapter);
	}

	/**
	 * clean the listview, and dont call setContentview method, we can make listview unselectable
	 */
	public void clearSpinner() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.measure_select_person_dialog_content,
				R.id.person_name_item, new String[0]);
		// An empty adapter leaves no rows to tap, while items and the current selection keep their
		// old values.
		listView.setAdapter(adapter);
	}

	/**
	 * @param textView
	 *            show the current selected item
	 */
	public void setContentView(TextView textView) {
		mTvContent = textView;
		mTvContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				show();
			}
		});
	}

	public void setTitle(int tilteId) {
		mTvHeader.setText(tilteId);
	}

	public void setTitle(String title) {
		mTvHeader.setText(title);
	}

	public void show() {
		// Skipping a finishing activity avoids attaching the dialog to a window that is going
		// away.
		if (((Activity) context).isFinishing())
			return;
		dialog.show();
	}

	/**
	 * Set you own OnItemSelectedLisener so you can handle click event.
	 * 
	 * @param listener
	 */
	public void setOnItemSelected(OnItemSelectedListener listener) {
		itemSelectedListener = listener;
	}

	public void setSelected(int position) {
		// Positions are checked against the adapter's row count; for a 3-item list only 0 to 2
		// pass.
		if (position < 0 || position >= listView.getAdapter().getCount()) {
			Log.d(LOG_TAG, "setSelected out of bound [" + position + "]");
			return;
		}
		listView.setSelection(position);
		// performItemClick calls the item click listener set in the constructor, so a programmatic
		// selection behaves like a user tap.
		listView.performItemClick(listView.getAdapter().getView(position, null, null), position,
				listView.getAdapter().getItemId(position));
	}

	public T getSelected() {
		return selected;
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public interface OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id);
	}
}
