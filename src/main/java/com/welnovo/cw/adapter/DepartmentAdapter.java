/*
 * Shows department names in a grid, one name per cell. The list starts empty and is replaced as a
 * whole by setdatas, which redraws the grid. A null list shows no cells.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovo.cw.bean.DepartmentBean;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目详情里的关联部门网格
 */
public class DepartmentAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Starts empty so the grid can be drawn before any data arrives.
	 */
	private List<DepartmentBean> mList = new ArrayList<DepartmentBean>();

	public DepartmentAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the given list itself, so later changes to it appear on the next redraw.
	 */
	public void setdatas(List<DepartmentBean> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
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
			convertView = mInflater.inflate(R.layout.item_department, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_department_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(mList.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		private TextView tvName;
	}
}
