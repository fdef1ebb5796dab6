/*
 * Fills a grid of avatar cells from an array of image URLs, each cell a square of half the given
 * side.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welnovo.uguan.cw.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HeadGroupAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mUrls;
	private int mSide;
	
	public HeadGroupAdapter(Context context,String[] urls,int side){
		this.mContext = context;
		this.mUrls = urls;
		this.mSide = side;
	}
	
	@Override
	public int getCount() {
		return mUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return mUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on every call, so convertView is never reused.
		ImageView imageView = new ImageView(mContext);
		// An empty URL gets the default photo background; any other gets a placeholder background
		// that stays behind the loaded image.
		if(mUrls[position].equals("")){
			imageView.setBackgroundResource(R.drawable.side_header_default_photo);
		}else{
			imageView.setBackgroundResource(R.drawable.headgroup_def_bg);
		}
		// With a side of 120 each cell is 60 by 60; integer division drops the remainder for odd
		// sides.
		imageView.setLayoutParams(new AbsListView.LayoutParams(mSide/2, mSide/2));// 把ImageView看做一个单元格，设置它的高宽，也就是图片显示的区域大小
		imageView.setAdjustViewBounds(false);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(mUrls[position], imageView);
		return imageView;
	}

}
