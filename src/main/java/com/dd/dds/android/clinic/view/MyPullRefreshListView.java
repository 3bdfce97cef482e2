/*
 * A list whose header hides above the top through negative padding and is revealed by dragging
 * down from the first row. Touch events move the header through pull, release and refreshing
 * states. Releasing past the header height calls onRefresh, and the caller must call
 * onRefreshComplete to hide the header again. A footer tap calls onMore once, until
 * onMoreRefreshComplete resets it.
 */
package com.dd.dds.android.clinic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;

/**
 * 下拉刷新、点击底部加载更多的列表
 */
public class MyPullRefreshListView extends ListView {

	public interface OnRefreshListener {
		/** 下拉刷新 */
		void onRefresh();

		/** 加载更多 */
		void onMore();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** 手指移动距离与头部下拉距离之比 */
	private static final int RATIO = 2;

	private View headView;
	private TextView tipsTextView;
	private int headHeight;
	private View footView;
	private TextView moreTextView;
	private boolean loadingMore;
	private int state = DONE;
	private float startY = -1;
	private OnRefreshListener refreshListener;

	public MyPullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public MyPullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.pull_list_head_item, this, false);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		// measure(0, 0) passes UNSPECIFIED specs, so the header reports its natural height, which
		// the top padding then hides exactly.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		addHeaderView(headView, null, false);
		footView = inflater.inflate(R.layout.more_layout, this, false);
		moreTextView = (TextView) footView.findViewById(R.id.show_more_button);
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// loadingMore blocks repeat taps until onMoreRefreshComplete clears it.
				if (!loadingMore && refreshListener != null) {
					loadingMore = true;
					moreTextView.setText("正在加载…");
					refreshListener.onMore();
				}
			}
		});
		addFooterView(footView, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void showFootView() {
		footView.setVisibility(View.VISIBLE);
		moreTextView.setVisibility(View.VISIBLE);
	}

	public void hideFootView() {
		footView.setVisibility(View.GONE);
		moreTextView.setVisibility(View.GONE);
	}

	/** 刷新结束，收起头部 */
	public void onRefreshComplete() {
		state = DONE;
		showState();
	}

	/** 加载更多结束 */
	public void onMoreRefreshComplete() {
		loadingMore = false;
		moreTextView.setText("加载更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag is tracked only from the list's top; otherwise startY is -1.
			startY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began lower starts counting once the list scrolls back to the top.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = event.getY();
			}
			if (startY >= 0 && state != REFRESHING) {
				// Finger distance is halved: moving 300 px gives an offset of 150. With a 100 px
				// header that is past the threshold, so the header shows with top padding 50 and
				// the release tip.
				int offset = (int) ((event.getY() - startY) / RATIO);
				// Dragging up, or not at all, leaves the state and padding as they were.
				if (offset > 0) {
					state = offset > headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					headView.setPadding(0, offset - headHeight, 0, 0);
					tipsTextView.setText(state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// Only a pull past the threshold refreshes; a shorter pull collapses the header.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				showState();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				state = DONE;
				showState();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	private void showState() {
		if (state == REFRESHING) {
			headView.setPadding(0, 0, 0, 0);
			tipsTextView.setText("正在刷新…");
		} else {
			headView.setPadding(0, -headHeight, 0, 0);
			tipsTextView.setText("下拉刷新");
		}
	}
}
