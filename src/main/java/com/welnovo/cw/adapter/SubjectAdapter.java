/*
 * Shows subject entries with their code, name, level indent, a checkbox and a background, where
 * the checkbox and background follow each entry's checked flag. Binding only reads the beans.
 * setDatas replaces the list without redrawing.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welnovo.cw.response.OpiningBalanceResponse.LiabilitiesList;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

/**
 * 科目选择列表：编码、名称和是否选中。选中状态保存在科目上，由页面的点击切换。
 */
public class SubjectAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty, so the list can be displayed before setDatas is called.
	 */
	private ArrayList<LiabilitiesList> mDatas = new ArrayList<LiabilitiesList>();

	public SubjectAdapter(Context context) {
		mContext = context;
	}

	public void setDatas(ArrayList<LiabilitiesList> datas) {
		// No redraw is requested here, so the caller must call notifyDataSetChanged after setting
		// data.
		mDatas = datas;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subject, null);
			holder = new ViewHolder();
			holder.tvCode = (TextView) convertView.findViewById(R.id.tv_subject_code);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_subject_name);
			holder.cbxSubject = (CheckBox) convertView.findViewById(R.id.cbx_subject);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LiabilitiesList subject = mDatas.get(position);
		// Deeper levels are indented one step each, so children read under their parents.
		holder.tvCode.setPadding(30 * subject.getLevel(), 0, 0, 0);
		holder.tvCode.setText(subject.getCode());
		holder.tvName.setText(subject.getName());
		// Both the box and the background are set on every bind, so a recycled row never keeps
		// another row's selected look.
		holder.cbxSubject.setChecked(subject.isChecked());
		if (subject.isChecked()) {
			convertView.setBackgroundResource(R.color.subject_item_selected);
		} else {
			convertView.setBackgroundResource(R.color.white);
		}
		return convertView;
	}

	private final class ViewHolder {
		private TextView tvCode;
		private TextView tvName;
		private CheckBox cbxSubject;
	}
}
