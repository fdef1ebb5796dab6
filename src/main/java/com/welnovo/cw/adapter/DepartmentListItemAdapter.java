/*
 * Lists departments by name and shows an arrow on those that contain sub-departments. The list is
 * a public field that callers can edit directly. After such edits, notifyDataSetChanged is needed
 * for the rows to update.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnovo.cw.bean.DepartmentBean;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

/**
 * 部门列表; 有下级部门的项显示箭头, 由页面点击进入下一级
 */
public class DepartmentListItemAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/** 页面长按删除时直接操作此列表 */
	public ArrayList<DepartmentBean> mLists;

	public DepartmentListItemAdapter(Context context, ArrayList<DepartmentBean> lists) {
		this.mContext = context;
		this.mLists = lists;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mLists == null ? 0 : mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_department_list_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_department_list_item_name);
			holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_department_list_item_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DepartmentBean bean = mLists.get(position);
		holder.tvName.setText(bean.getName());
		// A null or empty sub-department list counts as having none.
		if (bean.getDepartments() != null && bean.getDepartments().size() != 0) {
			holder.ivArrow.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the arrow's space, so the row's width does not
			// depend on whether it has sub-departments.
			holder.ivArrow.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tvName;
		private ImageView ivArrow;
	}
}
