/*
 * Binds project beans from the public items list to rows that show the name, the joined department
 * names and the money. No Context is stored, so the adapter is built with no arguments and
 * inflates its layout from the parent's context.
 */
package com.welnovo.cw.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovo.cw.bean.ProjectBean;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

/**
 * 项目管理列表：项目名称、所属部门和金额。数据放在 items 中，页面按位置读取长按的项目。
 */
public class ProjectManageAdapter extends BaseAdapter {

	/**
	 * Starts empty. Callers fill or replace it and must then call notifyDataSetChanged themselves,
	 * because nothing in this class does that.
	 */
	public ArrayList<ProjectBean> items = new ArrayList<ProjectBean>();

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Uses the parent's context because the adapter keeps none of its own.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_manage, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_project_name);
			holder.tvDepartment = (TextView) convertView.findViewById(R.id.tv_project_department);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_project_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProjectBean project = items.get(position);
		holder.tvName.setText(project.getName());
		// Department names are joined with commas, e.g. "Sales,HR"; none gives an empty string.
		StringBuilder sb = new StringBuilder();
		if (project.getProjectDepartments() != null) {
			for (int i = 0; i < project.getProjectDepartments().size(); i++) {
				sb.append(project.getProjectDepartments().get(i).getName());
				// The comma is added after every name except the last, so a single department
				// gives just its name with no trailing comma.
				if (i != project.getProjectDepartments().size() - 1) {
					sb.append(",");
				}
			}
		}
		holder.tvDepartment.setText(sb.toString());
		// Money is shown exactly as the bean's string holds it, with no formatting.
		holder.tvMoney.setText(project.getMoney());
		return convertView;
	}

	private final class ViewHolder {
		private TextView tvName;
		private TextView tvDepartment;
		private TextView tvMoney;
	}
}
