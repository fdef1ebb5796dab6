/*
 * Feeds a ViewPager with one image per guide page, stretched to fill the page. Each page creates a
 * new ImageView, adds it to the container and returns the view itself as the page key.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnovo.cw.activity.GuideActivity;

import java.util.List;

/**
 * 引导页adapter,每页一张图片
 */
public class GuideAdatper extends PagerAdapter {

	private Context context;
	private List<GuideActivity.Pager> list;

	public GuideAdatper(Context context, List<GuideActivity.Pager> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Holds because instantiateItem returns the page view itself as its key.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageResource(list.get(position).getSrc_id());
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem added. No views are kept for reuse.
		container.removeView((View) object);
	}

}
