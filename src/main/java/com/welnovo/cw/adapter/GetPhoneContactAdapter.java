/*
 * Shows a phone contact list where rows with a name are selectable contacts and rows without one
 * are letter headers showing only an initial. The constructor and setData collapse runs of
 * repeated headers in place in the given list, while setDatas takes the list as is and redraws.
 * The SectionIndexer methods map between a row and the character code of its initial.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welnovo.cw.bean.Person;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

public class GetPhoneContactAdapter extends BaseAdapter implements
		SectionIndexer {
	private ArrayList<Person> mDatas;
	private Context mContext;
	private ClickCallBack mClickCallBack;

	public GetPhoneContactAdapter(Context context, ArrayList<Person> datas) {
		mDatas = deleteList(datas);
		mContext = context;
	}

	/**
	 * Unlike setData, takes the list without collapsing headers and refreshes the view at once.
	 */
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
	
	public void setData(ArrayList<Person> list){
		mDatas = deleteList(list);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Person bean = mDatas.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_get_phone_contact, null);
			holder.textName = (TextView) convertView.findViewById(R.id.contactName);
			holder.checkContact = (CheckBox) convertView.findViewById(R.id.checkContact);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null name marks a header row: tighter padding, the header color and no checkbox.
		if(bean.getName() != null){
				holder.textName.setPadding(20, 25, 20, 25);
				convertView.setBackgroundResource(R.color.white);
				holder.checkContact.setVisibility(View.VISIBLE);
				holder.textName.setText(bean.getName());
			
		}else{
			holder.textName.setPadding(20, 8, 20, 8);
			convertView.setBackgroundResource(R.color.list_zimu);
			holder.checkContact.setVisibility(View.GONE);
			holder.textName.setText(bean.getInitial());
		}
		if (bean.isChecked()) {
			holder.checkContact.setChecked(true);
		} else {
			holder.checkContact.setChecked(false);
		}
		return convertView;
	}
	
	class MyOnClickListener implements View.OnClickListener{
		private int position;

		public MyOnClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			mClickCallBack.onItemClick(position);
		}
		
	}

	final static class ViewHolder {
		private TextView textName;
		private CheckBox checkContact;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section number is the character code of the initial's first letter as stored, e.g.
		// an initial of "B" gives 66.
		return (int) mDatas.get(position).getInitial().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns the first row whose upper-cased initial starts with that character, or -1 if
		// none; section 66 finds the first row whose initial starts with b or B.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mDatas.get(i).getInitial();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Walks from the second row, remembering the last header initial, seeded from the first row's
	 * initial; a header matching it is removed and the index held so the shifted row is checked
	 * next. For headers A, A, B the second A goes. Contact rows are never removed, and the passed
	 * list itself is changed.
	 */
	private ArrayList<Person> deleteList(ArrayList<Person> list) {
		if(list == null || list.size() == 0){
			return list;
		}else{
			int i =1;
			String str = list.get(0).getInitial();
			while (i < list.size()) {
				if(list.get(i).getName() == null){
					if(list.get(i).getInitial().equals(str)){
						list.remove(i);
						i--;
					}else{
						str = list.get(i).getInitial();
					}
				}
					i++;
			}
			return list;
		}
	}
	
	public interface ClickCallBack{
		public void onItemClick(int position);
	}
	
}
