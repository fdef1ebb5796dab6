/*
 * Holds one inflated list item and caches its child views by id. The holder is stored as the item
 * view's tag, so an adapter can recover it from a recycled convertView and skip repeated
 * findViewById lookups.
 */
package com.welnovo.cw.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 通用列表项的ViewHolder,缓存item中的控件
 */
public class ViewHolder {

	private final SparseArray<View> mViews;
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		this.mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get() finds this holder again when the view is recycled.
		mConvertView.setTag(this);
	}

	/**
	 * 取得convertView对应的ViewHolder,没有时新建
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// layoutId is ignored on this path, so a recycled view must have been inflated from the
		// same layout.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	/**
	 * 通过控件的Id获取控件
	 */
	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			// Each id is searched once, then served from the cache.
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	/**
	 * 为ImageView设置图片资源
	 */
	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = (ImageView) getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/**
	 * 为ImageView设置本地图片(文件路径)
	 */
	public ViewHolder setImageByUrl(int viewId, String path) {
		// The path is turned into a file URI, so it must be an absolute local file path.
		ImageLoader.getInstance().displayImage("file://" + path, (ImageView) getView(viewId));
		return this;
	}

}
