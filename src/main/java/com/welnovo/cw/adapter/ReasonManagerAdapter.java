/*
 * Shows a list in which reason rows and letter header rows are interleaved, and runs deleteList on
 * the incoming list each time data arrives. getView styles each row as a reason or a header
 * depending on whether its id is null. The SectionIndexer methods let a side index jump from a
 * letter to the first row whose initial begins with it.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welnovo.cw.bean.SelectReasonBean;
import com.welnovo.cw.widget.OnDeleteListioner;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

/**
 * 原因管理列表：原因与首字母标题行混排，id 为空的行是标题行，只显示首字母。
 */
public class ReasonManagerAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	private ArrayList<SelectReasonBean.Datas> mDatas = new ArrayList<SelectReasonBean.Datas>();
	private OnDeleteListioner mOnDeleteListioner;

	/**
	 * The list is filtered in place by deleteList and then kept, so the caller's list loses the
	 * repeated header rows too and its positions stay those of the rows shown.
	 */
	public ReasonManagerAdapter(Context context, ArrayList<SelectReasonBean.Datas> datas) {
		mContext = context;
		mDatas = deleteList(datas);
	}

	/**
	 * Filters the new list in place exactly as the constructor does, then asks the list to redraw.
	 */
	public void setData(ArrayList<SelectReasonBean.Datas> datas) {
		mDatas = deleteList(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The bean is read before the view is prepared because both styling branches below depend
		// on its id.
		SelectReasonBean.Datas bean = mDatas.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_reason_manager, null);
			holder = new ViewHolder();
			holder.itemView = (LinearLayout) convertView.findViewById(R.id.itemView);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_reason_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set padding, background and text, because views are recycled between
		// reason rows and header rows.
		if (bean.getId() != null) {
			convertView.setBackgroundResource(R.color.white);
			// Padding is in pixels: reason rows get 30 on every side, and header rows keep 30 on
			// the sides but only 8 at the top and bottom, so headers are thinner strips.
			holder.itemView.setPadding(30, 30, 30, 30);
			holder.tvName.setText(bean.getName());
		} else {
			convertView.setBackgroundResource(R.color.list_zimu);
			holder.itemView.setPadding(30, 8, 30, 8);
			holder.tvName.setText(bean.getInitial());
		}
		return convertView;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the char code of the initial's first character without changing its case; for
		// example, "A" gives 65. A null or empty initial throws.
		return mDatas.get(position).getInitial().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// First row whose upper-cased initial starts with the section char; -1 when none.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mDatas.get(i).getInitial();
			// Only the row's initial is upper-cased, so a match needs section to be an upper-case
			// char code; for example, 66 finds the first row whose initial starts with b or B.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		// Offers no section labels.
		return null;
	}

	public void setOnDeleteListioner(OnDeleteListioner onDeleteListioner) {
		this.mOnDeleteListioner = onDeleteListioner;
	}

	/**
	 * 去除重复的首字母标题行：一个标题行的首字母与前一个标题行相同时删除，在传入的列表上直接修改
	 */
	private ArrayList<SelectReasonBean.Datas> deleteList(ArrayList<SelectReasonBean.Datas> arrayList) {
		// A null or empty list is returned as it is.
		if (arrayList == null || arrayList.size() == 0) {
			return arrayList;
		}
		// The first row's initial seeds the comparison whatever kind of row it is, and the loop
		// starts at index 1, so the first row is never removed.
		String s = arrayList.get(0).getInitial();
		for (int i = 1; i < arrayList.size(); i++) {
			// Reason rows are skipped and never change s, so each header is compared with the last
			// header kept, not with the row directly above it.
			if (arrayList.get(i).getId() == null) {
				if (arrayList.get(i).getInitial().equals(s)) {
					// Removing shifts later rows left, so i steps back to test the row that moved
					// into this slot; for example, three "A" headers in a row leave only the
					// first.
					arrayList.remove(i);
					i--;
				} else {
					s = arrayList.get(i).getInitial();
				}
			}
		}
		return arrayList;
	}

	private final class ViewHolder {
		private LinearLayout itemView;
		private TextView tvName;
	}
}
