/*
 * Lists projects by name and, for projects that hold sub-projects, shows a count read from
 * getProjects. The list passed to the constructor replaces the initial empty one, and every count
 * and bind reads it by reference.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovo.cw.bean.ProjectBean;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

/**
 * 项目子项列表：显示项目名称，有子项目时显示子项目个数。
 * mLists 供页面按位置读取所点的项目。
 */
public class ProjectListItemAdapter extends BaseAdapter {

	/**
	 * Public and not final, so a page can read or swap the list directly; the adapter only learns
	 * of such a change through notifyDataSetChanged.
	 */
	public ArrayList<ProjectBean> mLists = new ArrayList<ProjectBean>();
	private Context mContext;

	public ProjectListItemAdapter(Context context, ArrayList<ProjectBean> lists) {
		mContext = context;
		mLists = lists;
	}

	@Override
	public int getCount() {
		return mLists.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_project_list_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_project_name);
			holder.tvChildCount = (TextView) convertView.findViewById(R.id.tv_child_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProjectBean project = mLists.get(position);
		holder.tvName.setText(project.getName());
		// A null or an empty sub-project list both clear the text, which also wipes a count left
		// on a recycled row; for example, two children give "2 >".
		if (project.getProjects() != null && project.getProjects().size() != 0) {
			holder.tvChildCount.setText(project.getProjects().size() + " >");
		} else {
			holder.tvChildCount.setText("");
		}
		return convertView;
	}

	private final class ViewHolder {
		private TextView tvName;
		private TextView tvChildCount;
	}
}
