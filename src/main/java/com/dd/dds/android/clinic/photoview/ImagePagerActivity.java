/*
 * Reads a start index and up to three lists from the Intent, then pages through one of them. A
 * FragmentStatePagerAdapter creates one ImageDetailFragment per page on demand. The adapter picks
 * its source by a fixed priority: urls first, then hrPhotos, then dossierPhotos, and getCount and
 * getItem must keep that same order. The indicator shows the 1-based page and the total.
 */
package com.dd.dds.android.clinic.photoview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.dto.VoDossierphoto;
import com.dd.dds.android.clinic.dto.VoHRPhoto;

import java.util.List;

/**
 * 图片查看器：左右滑动看大图，每页一个 ImageDetailFragment。
 * 图片来自 image_urls（地址）、chat_image_urls（健康记录图片）或 dossier_image_urls（病历图片）
 */
public class ImagePagerActivity extends FragmentActivity {
	private ViewPager mPager;
	private TextView indicator;
	private int pagerPosition;

	private List<String> urls;
	private List<VoHRPhoto> hrPhotos;
	private List<VoDossierphoto> dossierPhotos;
	/** 不传时按 "1"（只看图）处理 */
	private String flag;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		pagerPosition = getIntent().getIntExtra("image_index", 0);
		// These are unchecked casts: each extra must be a Serializable List of the stated element
		// type, or null when absent.
		urls = (List<String>) getIntent().getSerializableExtra("image_urls");
		hrPhotos = (List<VoHRPhoto>) getIntent().getSerializableExtra("chat_image_urls");
		dossierPhotos = (List<VoDossierphoto>) getIntent().getSerializableExtra("dossier_image_urls");
		flag = getIntent().getStringExtra("flag");
		if (flag == null) {
			flag = "1";
		}

		mPager = (ViewPager) findViewById(R.id.pager);
		final ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(adapter);
		indicator = (TextView) findViewById(R.id.indicator);

		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions are 0-based, so the fifth of eight pages passes 5 and 8 to the format
				// string.
				indicator.setText(getString(R.string.viewpager_indicator, position + 1, adapter.getCount()));
			}
		});
		mPager.setCurrentItem(pagerPosition);
		// Reads the current item back from the pager rather than using pagerPosition. The text is
		// set directly because no page-change callback arrives when the start page is already 0.
		indicator.setText(getString(R.string.viewpager_indicator, mPager.getCurrentItem() + 1, adapter.getCount()));
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			if (urls != null) {
				return urls.size();
			} else if (hrPhotos != null) {
				return hrPhotos.size();
			} else if (dossierPhotos != null) {
				return dossierPhotos.size();
			}
			return 0;
		}

		@Override
		public Fragment getItem(int position) {
			if (urls != null) {
				return ImageDetailFragment.newInstance(null, urls.get(position), flag, null);
			} else if (hrPhotos != null) {
				return ImageDetailFragment.newInstance(hrPhotos.get(position), null, flag, null);
			}
			// Reached only when urls and hrPhotos are both null; if dossierPhotos is also null,
			// getCount returns 0 and no page is ever requested.
			return ImageDetailFragment.newInstance(null, null, flag, dossierPhotos.get(position));
		}
	}
}
