/*
 * Shows role options as checkboxes, each labelled with the option's name and checked from its
 * isChecked flag. The adapter sets no listeners and only mirrors the list. A change must be made
 * in the beans and followed by notifyDataSetChanged to show.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.welnovo.cw.bean.InvitationOptionsBean;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

/**
 * 联系人的角色(员工/会计/老板)多选网格; 勾选状态由页面在点击时切换
 */
public class ContactDetailAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<InvitationOptionsBean> mList;

	public ContactDetailAdapter(Context context, ArrayList<InvitationOptionsBean> list) {
		this.mContext = context;
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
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
			convertView = mInflater.inflate(R.layout.item_contact_detail, null);
			holder.cbOption = (CheckBox) convertView.findViewById(R.id.cb_contact_detail_option);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.cbOption.setText(mList.get(position).getName());
		// Set on every bind because a recycled checkbox keeps the last state it showed.
		holder.cbOption.setChecked(mList.get(position).isChecked());
		return convertView;
	}

	class ViewHolder {
		private CheckBox cbOption;
	}
}
