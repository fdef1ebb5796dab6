/*
 * Base adapter that leaves row recycling to ViewHolder.get, passing it the context, the recycled
 * view, the parent and the fixed item layout. It then hands the holder and the item to the
 * subclass's convert. The list is held by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welnovo.cw.utils.ViewHolder;

import java.util.List;

/**
 * 通用adapter,子类只需在convert中绑定数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
				parent, mItemLayoutId);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	/**
	 * Called on every row bind, reused views included, so it must set every field it uses.
	 */
	public abstract void convert(ViewHolder helper, T item);

}
