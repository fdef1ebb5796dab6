/*
 * Turns a list of reject-reason strings into rows of plain text, reusing recycled rows through a
 * ViewHolder kept in the view tag.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

/**
 * 常用驳回意见列表，每行一条意见文字
 */
public class RejectReasonsItemAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference; each string is shown exactly as stored, and getItem returns the String
	 * itself.
	 */
	private ArrayList<String> mReasons;

	public RejectReasonsItemAdapter(Context context, ArrayList<String> reasons) {
		mContext = context;
		mReasons = reasons;
	}

	@Override
	public int getCount() {
		return mReasons.size();
	}

	@Override
	public Object getItem(int position) {
		return mReasons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reject_reasons, null);
			holder = new ViewHolder();
			holder.tvReason = (TextView) convertView.findViewById(R.id.tv_reject_reason);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind so a recycled row never shows an earlier reason.
		holder.tvReason.setText(mReasons.get(position));
		return convertView;
	}

	private final class ViewHolder {
		private TextView tvReason;
	}
}
