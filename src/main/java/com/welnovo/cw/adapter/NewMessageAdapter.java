/*
 * Shows the contacts chosen for an SMS invite, one name per cell. setDatas swaps in the caller's
 * list and redraws.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovo.cw.bean.Person;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

/**
 * 短信邀请页中已选的联系人，每格显示一个名字
 */
public class NewMessageAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty so the grid can draw before any contact is picked. setDatas replaces it without
	 * copying, so later edits to the caller's list show on the next redraw.
	 */
	private ArrayList<Person> mDatas = new ArrayList<Person>();

	public NewMessageAdapter(Context context) {
		mContext = context;
	}

	public void setDatas(ArrayList<Person> datas) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_message, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_contact_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(mDatas.get(position).getName());
		return convertView;
	}

	private final class ViewHolder {
		private TextView tvName;
	}
}
