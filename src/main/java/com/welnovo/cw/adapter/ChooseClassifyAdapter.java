/*
 * Shows bill categories as a list where the first row of each initial-letter group carries a
 * letter header. getView asks getSectionForPosition for the row's letter code, then asks
 * getPositionForSection for the first row with that letter, and shows the header only when the two
 * positions are equal. Taps on a name are passed back by list position through ClickCallBack.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welnovo.cw.bean.BillClassifyBean;
import com.welnovo.uguan.cw.R;

import java.util.List;

/**
 * 选择单据类别, 按首字母分组
 */
public class ChooseClassifyAdapter extends BaseAdapter implements SectionIndexer {

	/** 点击某一类别 */
	public interface ClickCallBack {
		void onItemClick(int position);
	}

	/**
	 * Held by reference. setDatas swaps it and redraws, and a null list counts as empty.
	 */
	private List<BillClassifyBean> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	private ClickCallBack mCallBack;

	public ChooseClassifyAdapter(List<BillClassifyBean> list, Context context,
			ClickCallBack callBack) {
		this.mList = list;
		this.mContext = context;
		this.mCallBack = callBack;
		mInflater = LayoutInflater.from(context);
	}

	public void setDatas(List<BillClassifyBean> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_choose_classify, null);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_choose_classify_letter);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_choose_classify_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BillClassifyBean bean = mList.get(position);
		// 每组首项显示字母标题
		int section = getSectionForPosition(position);
		// With letters A, A, B, rows 0 and 2 show headers A and B. Row 1 hides its header because
		// the first A is at 0. A row with an empty letter gets section 0, which no row matches, so
		// it shows no header.
		if (position == getPositionForSection(section)) {
			// Both branches set visibility because a recycled row keeps the previous row's state.
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(bean.getSortLetter());
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tvName.setText(bean.getName());
		holder.tvName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallBack != null) {
					mCallBack.onItemClick(position);
				}
			}
		});
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * 该首字母第一次出现的位置, 没有时为-1
	 */
	@Override
	public int getPositionForSection(int section) {
		// Scans the whole list on each call, so every bound row costs one pass. Rows with the same
		// letter must be adjacent, since only the first match ever gets a header.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mList.get(i).getSortLetter();
			if (sortStr != null && sortStr.length() > 0
					&& sortStr.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		String sortStr = mList.get(position).getSortLetter();
		return (sortStr == null || sortStr.length() == 0) ? 0 : sortStr.charAt(0);
	}

	class ViewHolder {
		private TextView tvLetter;
		private TextView tvName;
	}
}
