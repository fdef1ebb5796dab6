/*
 * Shows each string of a fixed array as a one-text row, reusing row views through a ViewHolder
 * kept in the tag.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovo.uguan.cw.R;

public class AccountTypeAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The array is held by reference and must not be null, since getCount reads its length.
	 */
	private String[] mAccountType;
	
	
	public AccountTypeAdapter(Context context,String[] AccountType) {
		this.mContext = context;
		this.mAccountType = AccountType;
	}

	private class ViewHolder {
		private TextView tvAccountName;
	}

	@Override
	public int getCount() {
		return mAccountType.length;
	}

	@Override
	public Object getItem(int position) {
		return mAccountType[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false applies the row's layout parameters but
			// leaves attaching the view to the list.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_account_type,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvAccountName = (TextView) convertView
					.findViewById(R.id.tv_account_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvAccountName.setText(mAccountType[position]);
		return convertView;
	}
}
