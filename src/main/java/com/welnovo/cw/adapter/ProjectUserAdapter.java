/*
 * Shows the users attached to a project in a grid, each cell holding an avatar loaded through
 * Universal Image Loader and the user's name. Both values are read from each user's
 * getUserBaseInfo. The list is held by reference, and cells are reused through a ViewHolder.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnovo.cw.bean.ProjectBean;
import com.welnovo.cw.utils.CxbDUtils;
import com.welnovo.uguan.cw.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 项目负责人宫格：头像和名字
 */
public class ProjectUserAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Not copied, so the caller's changes appear after notifyDataSetChanged.
	 */
	private ArrayList<ProjectBean.ProjectUsers> mUsers;

	public ProjectUserAdapter(Context context, ArrayList<ProjectBean.ProjectUsers> users) {
		mContext = context;
		mUsers = users;
	}

	@Override
	public int getCount() {
		return mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_project_user, null);
			holder = new ViewHolder();
			holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_user_photo);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_user_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProjectBean.ProjectUsers user = mUsers.get(position);
		// CxbDUtils.options is passed to the loader as its display options. getUserBaseInfo is
		// dereferenced here and again on the next line, so every user must carry base info or
		// binding throws a NullPointerException.
		ImageLoader.getInstance().displayImage(user.getUserBaseInfo().getIconUrl(), holder.ivPhoto, CxbDUtils.options);
		holder.tvName.setText(user.getUserBaseInfo().getName());
		return convertView;
	}

	private final class ViewHolder {
		private ImageView ivPhoto;
		private TextView tvName;
	}
}
