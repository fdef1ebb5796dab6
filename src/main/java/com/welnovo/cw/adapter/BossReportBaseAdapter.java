/*
 * Binds a list of two-entry maps to rows that show the value under key k beside the value under
 * key v. The row layout is chosen once, from type.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovo.uguan.cw.R;

import java.util.List;
import java.util.Map;

/**
 * 老板报表的键值列表:每项是 {"k": 名称, "v": 值} 的map。
 * type 1 为报表顶部的条件列表,type 2 为报表项里嵌套的明细列表。
 */
public class BossReportBaseAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, String>> mList;
	private LayoutInflater mLayoutInflater;
	private int type;

	public BossReportBaseAdapter(Context c, List<Map<String, String>> list, int type) {
		this.mContext = c;
		this.mList = list;
		this.type = type;
		mLayoutInflater = LayoutInflater.from(mContext);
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
			// Only type 1 picks the condition layout; any other value falls back to the nested
			// detail layout. All rows of one adapter share a layout, so recycled views always
			// carry a matching holder.
			if (type == 1) {
				convertView = mLayoutInflater.inflate(R.layout.list_item_bossreport_base_1, null);
			} else {
				convertView = mLayoutInflater.inflate(R.layout.list_item_bossreport_base_2, null);
			}
			holder.tvK = (TextView) convertView.findViewById(R.id.tv_bossreport_base_k);
			holder.tvV = (TextView) convertView.findViewById(R.id.tv_bossreport_base_v);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = mList.get(position);
		// Only the entries under k and v are shown; other keys in the map are ignored.
		holder.tvK.setText(map.get("k"));
		holder.tvV.setText(map.get("v"));
		return convertView;
	}

	class ViewHolder {
		private TextView tvK;
		private TextView tvV;
	}

}
