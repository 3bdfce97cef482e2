/*
 * Shows the image_urls list in a ViewPager, with the header title tracking the 1-based position
 * over the total. The delete button removes nothing here; it only reports the current URL and the
 * incoming flag, then finishes.
 */
package com.dd.dds.android.clinic.photoview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 资格证书大图浏览：左右滑动逐张查看；删除当前图片时以结果码11带回图片地址(mImageUrl)和类型(flag)
 */
public class ZgzsImagePagerActivity extends BaseActivity {

	private ViewPager mPager;
	private ArrayList<String> urls;
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zgzsimage_detail_fragment);
		setPageName("ZgzsImagePagerActivity");
		hideRightBtn();
		// image_urls must be present, because the adapter and the title both read its size.
		urls = getIntent().getStringArrayListExtra("image_urls");
		flag = getIntent().getStringExtra("flag");
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new ImagePagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setHeaderTitle((position + 1) + "/" + urls.size());
			}
		});
		int pagerPosition = getIntent().getIntExtra("image_index", 0);
		mPager.setCurrentItem(pagerPosition);
		// The title is built from the requested index, so index 2 of 5 images shows 3/5.
		setHeaderTitle((pagerPosition + 1) + "/" + urls.size());
		Button btn_delete = (Button) findViewById(R.id.imageRemoveBtn);
		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// getCurrentItem picks the image that is on screen at the moment of the click.
				intent.putExtra("mImageUrl", urls.get(mPager.getCurrentItem()));
				intent.putExtra("flag", flag);
				setResult(11, intent);
				finish();
			}
		});
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a fresh ImageView, which ImageLoader fills asynchronously from that
			// page's URL.
			ImageView imageView = new ImageView(ZgzsImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(urls.get(position), imageView);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view removed here is the same object that instantiateItem returned, which is why
			// isViewFromObject can compare by identity.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
