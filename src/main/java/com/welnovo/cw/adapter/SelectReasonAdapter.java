/*
 * Binds reason beans to rows that show a name and an optional letter heading, and uses its own
 * SectionIndexer methods to decide which row starts a group. Data is held by reference and
 * replaced wholesale by setData, which redraws. Grouping depends only on the order the caller
 * supplies, because nothing in this class sorts.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welnovo.cw.bean.SelectReasonBean;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

/**
 * 选择原因列表，按首字母排好序；每组第一行的上方显示该组首字母，
 * 不另加标题行，所以行的位置就是列表中的位置。
 */
public class SelectReasonAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	/**
	 * Must not be null, because getCount reads its size directly.
	 */
	private ArrayList<SelectReasonBean.Datas> mDatas;

	public SelectReasonAdapter(Context context, ArrayList<SelectReasonBean.Datas> datas) {
		mContext = context;
		mDatas = datas;
	}

	public void setData(ArrayList<SelectReasonBean.Datas> datas) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_reason, null);
			holder = new ViewHolder();
			holder.tvCatalog = (TextView) convertView.findViewById(R.id.tv_catalog);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_reason_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SelectReasonBean.Datas bean = mDatas.get(position);
		// The letter shows only on the first row of its group.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.tvCatalog.setVisibility(View.VISIBLE);
			holder.tvCatalog.setText(bean.getInitial());
		} else {
			holder.tvCatalog.setVisibility(View.GONE);
		}
		holder.tvName.setText(bean.getName());
		return convertView;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Char code of the initial's first character, with its case kept; an empty or null initial
		// throws.
		return mDatas.get(position).getInitial().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// First row whose upper-cased initial starts with the section char; -1 when none.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mDatas.get(i).getInitial();
			// For example, the initial "c" becomes 'C', code 67, which matches section 67.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		// Offers no section labels.
		return null;
	}

	private final class ViewHolder {
		private TextView tvCatalog;
		private TextView tvName;
	}
}
