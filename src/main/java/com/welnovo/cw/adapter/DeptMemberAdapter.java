/*
 * Feeds an expandable list where each group row shows a title and each child row shows one
 * department employee with avatar, name, the department name and a role button. Titles and child
 * lists are parallel lists matched by index, so the child list at index n belongs to title n.
 * Tapping a role button calls the owning activity's setRole; setDatas swaps both lists together
 * and redraws.
 */
package com.welnovo.cw.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnovo.cw.activity.DeptMemberActivity;
import com.welnovo.cw.response.ContactListResponse.DepartmentEmployees;
import com.welnovo.uguan.cw.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DeptMemberAdapter extends BaseExpandableListAdapter {
	private List<String> mGroupDatas;
	private List<List<DepartmentEmployees>> mChildDatas;
	
	private DeptMemberActivity mContext;
	/**
	 * Shown as the department line on every child row; it is fixed at construction and setDatas
	 * does not change it.
	 */
	private String mDepartmentName;

	public DeptMemberAdapter(DeptMemberActivity content,String departmentName,List<String> groupDatas,List<List<DepartmentEmployees>> childDatas) {
		mContext = content;
		mDepartmentName = departmentName;
		mGroupDatas = groupDatas;
		mChildDatas = childDatas;
	}

	public void setDatas(List<String> groupDatas, List<List<DepartmentEmployees>> childDatas) {
		mGroupDatas = groupDatas;
		mChildDatas = childDatas;

		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mGroupDatas.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupDatas.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 for a group index that has no matching child list, e.g. three titles with two
		// child lists gives group 2 no children.
		return (groupPosition >= 0 && groupPosition < mChildDatas.size()) ? mChildDatas
				.get(groupPosition).size() : 0;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildDatas.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_deptmember_p, null);
		}
		String text = mGroupDatas.get(groupPosition);
		
		TextView tvTitle = (TextView) convertView.findViewById(R.id.list_item_dm_tv_title);
		
		tvTitle.setText(text);
		// Group rows carry their group index under one id and -1 under the other, while child rows
		// carry their child index there, so a view's tags tell which row it shows and whether it
		// is a group row.
		convertView.setTag(R.id.list_item_dm_tv_title, groupPosition);
		convertView.setTag(R.id.list_item_dm_v_div, -1);
		
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_deptmember_c, null);
		}
		final DepartmentEmployees dEmp = mChildDatas.get(groupPosition).get(childPosition);
		
		ImageView ivHeadphoto = (ImageView) convertView.findViewById(R.id.list_item_dm_iv_headphoto);
		TextView tvUserName = (TextView) convertView.findViewById(R.id.list_item_dm_tv_username);
		TextView tvDeptName = (TextView) convertView.findViewById(R.id.list_item_dm_tv_deptname);
		TextView tvSetPrincipal = (TextView) convertView.findViewById(R.id.list_item_dm_tv_set_principal);
		
		ImageLoader.getInstance().displayImage(dEmp.getUserBaseInfo().getIconUrl(), ivHeadphoto);
		tvUserName.setText(dEmp.getUserBaseInfo().getName());
		tvDeptName.setText(mDepartmentName);
		// A leader flag of 0 labels the button with the cancel string; any other value shows the
		// set-principal string.
		if(dEmp.getLeader()==0){
			tvSetPrincipal.setText(mContext.getResources().getString(R.string.cancel));
		} else {
			tvSetPrincipal.setText(mContext.getResources().getString(R.string.set_principal));
		}
		
		// A new listener is attached on each bind, replacing the one from the row this view showed
		// before; it reads the leader flag at tap time, not at bind time.
		tvSetPrincipal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mContext.setRole(groupPosition, childPosition, dEmp.getLeader());
			}
		});

		convertView.setTag(R.id.list_item_dm_tv_title,groupPosition);
		convertView.setTag(R.id.list_item_dm_v_div, childPosition);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
