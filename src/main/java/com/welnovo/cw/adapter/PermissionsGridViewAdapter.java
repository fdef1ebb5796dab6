/*
 * Feeds a grid from an int array of drawable resource ids: getCount and getItem read the array
 * directly, and getView inflates one item layout per new cell and reuses recycled cells through a
 * ViewHolder stored in the view's tag.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welnovo.uguan.cw.R;

/**
 * 图标宫格：每格显示一张图片资源，格子的顺序就是数组的顺序。
 * 数组中值为0的格子不显示图片，但仍占一个位置。
 */
public class PermissionsGridViewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, never copied, so later changes to the caller's array show up on the next
	 * redraw.
	 */
	private int[] mPictureList;

	public PermissionsGridViewAdapter(Context context, int[] pictureList) {
		mContext = context;
		mPictureList = pictureList;
	}

	@Override
	public int getCount() {
		return mPictureList.length;
	}

	@Override
	public Object getItem(int position) {
		return mPictureList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null root, so no parent layout params are applied to the item's root
			// view.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_permissions_grid, null);
			holder = new ViewHolder();
			holder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_permission);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs for fresh and recycled cells alike, so a reused cell never keeps the image of its
		// previous position.
		holder.ivPicture.setImageResource(mPictureList[position]);
		return convertView;
	}

	private final class ViewHolder {
		private ImageView ivPicture;
	}
}
