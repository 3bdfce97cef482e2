/*
 * Shows one GuidePage for each layout in PAGES, followed by one extra Fragment3 page. The activity
 * is registered with AppManager from creation until destruction.
 */
package com.dd.dds.android.clinic.activity.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppManager;

/**
 * 欢迎界面：左右滑动的引导页，最后一页进入登录或注册（并记下引导已看过，启动时不再显示）；
 * 从“关于”打开时只是显示，最后一页回到关于。
 */
public class ViewPagerActivity extends FragmentActivity {

	/**
	 * Guide layouts in page order; each entry adds a page before the final one.
	 */
	private static final int[] PAGES = { R.layout.guide_1, R.layout.guide_2 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpager);
		AppManager.getAppManager().addActivity(this);
		ViewPager pager = (ViewPager) findViewById(R.id.id_viewpager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Positions past PAGES are the final page, and the +1 in getCount makes exactly
				// one such position.
				if (position < PAGES.length) {
					return GuidePage.newInstance(PAGES[position]);
				}
				return new Fragment3();
			}

			@Override
			public int getCount() {
				return PAGES.length + 1;
			}
		});
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	/**
	 * 只显示一张引导图的页面
	 */
	public static class GuidePage extends Fragment {

		static GuidePage newInstance(int layout) {
			GuidePage page = new GuidePage();
			Bundle args = new Bundle();
			// The layout id is stored in the arguments so it survives the FragmentManager
			// recreating the fragment.
			args.putInt("layout", layout);
			page.setArguments(args);
			return page;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(getArguments().getInt("layout"), container, false);
		}
	}
}
