/*
 * Lists summary items grouped by initial letter and returns the tapped item to the calling page.
 * Sections are the upper-case first character of each item's initial. getSectionForPosition turns
 * a position into that character code, and getPositionForSection finds the first position with
 * that code. getView shows the letter header only where the two agree, which marks the start of
 * each group.
 */
package com.welnovo.cw.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welnovo.cw.bean.AllListItem;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

/**
 * 选择摘要(费用摘要/我的摘要),点击一项把摘要带回调用页面
 */
public class AccountSelectSummaryAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<AllListItem> arrayList = new ArrayList<AllListItem>();

	public AccountSelectSummaryAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The list reference is replaced, not copied, and must not be null, because getCount calls
	 * size on it.
	 */
	public void setDates(ArrayList<AllListItem> data) {
		this.arrayList = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		AllListItem bean = arrayList.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_account_select_summary, null);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvInitial = (TextView) convertView.findViewById(R.id.tv_initial);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 每组第一项显示首字母标题
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.tvInitial.setVisibility(View.VISIBLE);
			viewHolder.tvInitial.setText(bean.getInitial());
		} else {
			viewHolder.tvInitial.setVisibility(View.GONE);
		}
		viewHolder.tvName.setText(bean.getName() == null ? "" : bean.getName().trim());
		// A new listener is attached on each bind, so the captured position matches the row a
		// recycled view now shows. The click casts the context to Activity, so the adapter must be
		// built with the hosting activity.
		viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 请求码与结果码都是500
				Intent intent = new Intent();
				intent.putExtra("allListItem", arrayList.get(position));
				((Activity) context).setResult(500, intent);
				((Activity) context).finish();
			}
		});
		return convertView;
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans from the top on every call, so each bind costs time proportional to the list
		// length; -1 means no item starts that section.
		for (int i = 0; i < getCount(); i++) {
			String initial = arrayList.get(i).getInitial();
			if (initial != null && !"".equals(initial)) {
				char firstChar = initial.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		String initial = arrayList.get(position).getInitial();
		return (initial == null || "".equals(initial)) ? 0 : initial.toUpperCase().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	private class ViewHolder {
		private TextView tvName;
		private TextView tvInitial;
	}
}
