/*
 * Shows summary items grouped under their first-letter initial, with a header shown only on the
 * first row of each letter group. It implements SectionIndexer so it can find where a group
 * starts. getView uses getSectionForPosition and getPositionForSection to decide whether a row
 * gets a header. Each row's check box writes its state back into the item, and the box is shown
 * only in edit mode for items that allow it. Tapping a name opens AccountVoucherActivity with that
 * item.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welnovo.cw.activity.AccountVoucherActivity;
import com.welnovo.cw.bean.AllListItem;
import com.welnovo.uguan.cw.R;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectSummaryAdapter  extends BaseAdapter  implements SectionIndexer{
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<AllListItem> arrayList = new ArrayList<AllListItem>();
    private static final String TAG = SelectSummaryAdapter.class.getSimpleName();
    private ArrayList<AllListItem> arrayList2;
    
	public SelectSummaryAdapter(Context context,ArrayList<AllListItem> arrayList) {
		this.context=context;
		this.arrayList = arrayList;
		inflater  = LayoutInflater.from(context);
	}
	/**
	 * Swaps the backing list without calling notifyDataSetChanged, so refreshing the list view is
	 * left to the caller.
	 */
	public void setData(ArrayList<AllListItem> data){
		this.arrayList = data;
	}
	
	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		AllListItem bean = arrayList.get(position);
		
		if (convertView==null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_select_summary, null);
			viewHolder.tvName=(TextView)convertView.findViewById(R.id.city_list_item_name);
			viewHolder.tvInitial = (TextView)convertView.findViewById(R.id.city_list_item_initial);
			viewHolder.select_summary = (CheckBox)convertView.findViewById(R.id.select_summary);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder)convertView.getTag();
		}

		// 根据position获取首字母作为标题的ascii码
		final int section = getSectionForPosition(position);
		// 判断是否为改组中排在首位的数据
		if (position == getPositionForSection(section)) {
			// 设置标题可见
			viewHolder.tvInitial.setVisibility(View.VISIBLE);
			viewHolder.tvInitial.setText(bean.getInitial());
		} else {
			// 设置标题为不可见
			viewHolder.tvInitial.setVisibility(View.GONE);
		}
		viewHolder.tvName.setText(arrayList.get(position).getName().toString().trim());
		// The new listener is attached before setChecked below. When a recycled row fires it, the
		// listener writes back the value this position's item already holds.
		viewHolder.select_summary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					// 更新当前布尔值
                    arrayList.get(position).setChecked(true);
				}else{
					arrayList.get(position).setChecked(false);
				}
			}
		});
		if(arrayList.get(position).isChecked()){
			viewHolder.select_summary.setChecked(true);
		}else{
			viewHolder.select_summary.setChecked(false);
		}
		/**
		 * 编辑状态下，NoEdit==true的项不显示选择框
		 */
		if(arrayList.get(position).isEdit()){
			// Only edit mode can show the box, and even then items marked NoEdit hide it.
			if(arrayList.get(position).isNoEdit()){
				viewHolder.select_summary.setVisibility(View.GONE);
			}else{
				viewHolder.select_summary.setVisibility(View.VISIBLE);
			}
		}else{
			viewHolder.select_summary.setVisibility(View.GONE);
		}
		viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AccountVoucherActivity.class);
				// The cast requires AllListItem to be Serializable, or a ClassCastException is
				// thrown when the name is tapped.
				intent.putExtra("allListItem",(Serializable)arrayList.get(position));
				intent.putExtra("isAdd", true);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	@Override
	public int getPositionForSection(int section) {
		// Linear scan returning the first row whose initial, upper-cased, starts with the
		// section's character code. It returns -1 when no row matches, and rows with a null or
		// empty initial never match.
		for (int i = 0; i < getCount(); i++) {
			String initial = arrayList.get(i).getInitial();
			if (initial!=null && !"".equals(initial)) {
			char firstChar = initial.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
			}
		}
		return -1;
	}
	@Override
	public int getSectionForPosition(int position) {
		// The section is the character code of the initial's first character, for example 65 for
		// "A". It is 0 when the initial is null or empty, and the character is not upper-cased
		// here.
		return (arrayList.get(position).getInitial()==null 
				|| "".equals(arrayList.get(position).getInitial()))?0:arrayList.get(position).getInitial().charAt(0);
	}
	@Override
	public Object[] getSections() {
		// No section array is provided, so indexing relies only on the two position methods above.
		return null;
	}

	private class ViewHolder {
		private TextView tvName;
		private TextView tvInitial;
		private CheckBox select_summary;
	}
}
