/*
 * Lists candidate parent departments, indenting each name by its level and showing a check mark on
 * one, with both values read from the DepartmentBean. setDatas swaps the whole list and redraws,
 * so the rows only reflect the levels and checked flags the caller has set on the beans.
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

import java.util.List;

/**
 * 可选的上级部门列表，按层级缩进，当前上级部门显示选中标记
 */
public class SetHierarchyAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, never copied.
	 */
	private List<DepartmentBean> mDatas;

	public SetHierarchyAdapter(Context context, List<DepartmentBean> datas) {
		mContext = context;
		mDatas = datas;
	}

	public void setDatas(List<DepartmentBean> datas) {
		mDatas = datas;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_set_hierarchy, null);
			holder = new ViewHolder();
			holder.tvDeptName = (TextView) convertView.findViewById(R.id.tv_dept_name);
			holder.ivChecked = (ImageView) convertView.findViewById(R.id.iv_dept_checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DepartmentBean dept = mDatas.get(position);
		// Each level indents one step more; the "none" entry has level 0 and sits at the edge.
		int level = dept.getLevel() > 0 ? dept.getLevel() : 1;
		// Left padding is 30 pixels per level: level 3 gives 90, while levels 0 and 1 both give
		// 30, because any level not above zero is raised to 1.
		holder.tvDeptName.setPadding(30 * level, 0, 0, 0);
		holder.tvDeptName.setText(dept.getName());
		// INVISIBLE rather than GONE keeps the mark's space, so names line up whether or not a row
		// is checked.
		holder.ivChecked.setVisibility(dept.isChecked() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private final class ViewHolder {
		private TextView tvDeptName;
		private ImageView ivChecked;
	}
}
