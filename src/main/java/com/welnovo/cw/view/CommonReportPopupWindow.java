/*
 * Shows a full-width white popup list whose rows display the "name" value of each map in the
 * caller's list. Row taps go directly to the item click listener passed in. RepAdapter reads mList
 * on every call and inflates rows with the window's inflater, reusing recycled rows through
 * ViewHolder.
 */
package com.welnovo.cw.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnovo.uguan.cw.R;

import java.util.List;
import java.util.Map;

public class CommonReportPopupWindow extends PopupWindow {
	
	private Activity mActivity;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private View mConvertView;
	/**
	 * Read directly by the adapter, so it must not be null; getCount calls size() on it.
	 */
	private List<Map<String, Object>> mList;
	
	public CommonReportPopupWindow(Activity activity,List<Map<String, Object>> list,AdapterView.OnItemClickListener itemClickListener) {
		super(activity);
		mActivity = activity;
		mContext = activity;
		mList = list;
		init(activity,itemClickListener);
	}

	private void init(Activity activity,AdapterView.OnItemClickListener itemClickListener) {
		mLayoutInflater = (LayoutInflater) activity
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mConvertView = mLayoutInflater.inflate(R.layout.pop_common_report, null);
		BanRollListView listView = (BanRollListView) mConvertView.findViewById(R.id.pop_com_rep_brlv);
		listView.setAdapter(new RepAdapter());
		listView.setOnItemClickListener(itemClickListener);
		this.setContentView(mConvertView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(R.color.white));

		this.setBackgroundDrawable(dw);
		this.setOutsideTouchable(true);
	}
	/**
	 * Caches the row's name label, so recycled rows skip findViewById.
	 */
	class ViewHolder{
		private TextView tvAccountName;
	}
	private class RepAdapter extends BaseAdapter{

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
			// Row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, Object> infoBean = mList.get(position);
			ViewHolder viewHolder = null;
			// Inflates a row only when there is no recycled view; otherwise reuses the holder
			// stored in its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.list_item_account_type, null);
				viewHolder.tvAccountName = (TextView) convertView.findViewById(R.id.tv_account_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// String.valueOf shows "null" when a map has no "name" entry.
			viewHolder.tvAccountName.setText(String.valueOf(infoBean.get("name")));
			return convertView;
		}
		
	}

}
