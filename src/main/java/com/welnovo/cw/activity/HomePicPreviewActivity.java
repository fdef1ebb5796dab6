/*
 * Shows a swipeable gallery of image URLs passed in the launching intent, starting at a given
 * index. initDatas builds a PagerAdapter that creates one ZoomImageView per page and loads it with
 * ImageLoader. initEvents wires the back button and keeps the "current/total" counter in step with
 * the selected page.
 */
package com.welnovo.cw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.view.ZoomImageView;
import com.welnovo.uguan.cw.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomePicPreviewActivity extends BaseActivity {
	
	private TextView mTvGoBack;
	
	private TextView mTvPicCount;
	
	private ViewPager mViewPager;
	
	private Intent mIntent;
	
	/**
	 * Zero-based index of the page being shown.
	 */
	private int p;
	
	private String[] mUrls;
	
	/**
	 * Holds the view created for each position so destroyItem can remove that same view.
	 */
	private ImageView[] mImageViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepicpreview);
		mIntent = getIntent();
		initViews();
		initDatas();
		initEvents();
	}

	private void initViews() {
		mTvGoBack = (TextView) findViewById(R.id.homepicpreview_goback_btn);
		mTvPicCount = (TextView) findViewById(R.id.homepicpreview_pic_count_label);
		mViewPager = (ViewPager) findViewById(R.id.homepicpreview_vp);
	}

	private void initDatas() {
		// The "p" extra gives the starting page, -1 when absent. The "urls" extra must be present,
		// because its length sizes the counter and the pager.
		p = mIntent.getIntExtra("p", -1);
		mUrls = mIntent.getStringArrayExtra("urls");
		
		// The counter is one-based: for example, p=2 with 5 urls shows "3/5".
		mTvPicCount.setText(new StringBuilder().append(p+1).append("/").append(mUrls.length).toString());
		
		mImageViews = new ImageView[mUrls.length];
		
		PagerAdapter pa = new PagerAdapter() {
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A new view is created each time a page is instantiated, and it overwrites the
				// stored entry for that position.
				ZoomImageView iv1 = new ZoomImageView(getApplicationContext());
				ImageLoader.getInstance().displayImage(mUrls[position], iv1);
				container.addView(iv1);
				mImageViews[position] = iv1;
				return iv1;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(mImageViews[position]);
			}
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself, so identity comparison is enough.
				return view == object;
			}
			
			@Override
			public int getCount() {
				return mImageViews.length;
			}
		};
		
		mViewPager.setAdapter(pa);
		mViewPager.setCurrentItem(p);
	}

	private void initEvents() {
		mTvGoBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HomePicPreviewActivity.this.finish();
			}
		});
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Tracks the selected page and rewrites the counter with the same one-based rule.
				p = arg0;
				mTvPicCount.setText(new StringBuilder().append(p+1).append("/").append(mUrls.length).toString());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}

}
