/*
 * Shows projects with their name, creation time and money, and for participants adds a timing
 * checkbox whose taps are sent to the static instance of ProgectParticipatefor3Fragment. The list
 * starts empty and setDatas replaces it wholesale, then redraws. The checked state is stored on
 * each ProjectBean, so it survives view recycling and is restored on every bind.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welnovo.cw.bean.ProjectBean;
import com.welnovo.cw.fragmnet.ProgectParticipatefor3Fragment;
import com.welnovo.cw.utils.ColorUtils;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

/**
 * 项目列表。type 0 为项目经理查看的列表；type 1 为参与的项目，
 * 每行多一个计时开关，勾选即开启项目计时，取消即停止。
 */
public class ProjectListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Set once at construction; only the value 1 shows the timing checkbox, and any other value
	 * hides it.
	 */
	private int mType;
	private ArrayList<ProjectBean> mDatas = new ArrayList<ProjectBean>();

	public ProjectListAdapter(Context context, int type) {
		mContext = context;
		mType = type;
	}

	/**
	 * Keeps the caller's list by reference rather than copying it.
	 */
	public void setDatas(ArrayList<ProjectBean> datas) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_project_list, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_project_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_project_time);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_project_money);
			holder.cbxTiming = (CheckBox) convertView.findViewById(R.id.cbx_project_timing);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ProjectBean project = mDatas.get(position);
		holder.tvName.setText(project.getName());
		// createTime may be a numeric timestamp string, which is parsed to a long and formatted by
		// DateUtil; any other text is shown unchanged.
		if (ColorUtils.isNumeric(project.getCreateTime())) {
			holder.tvTime.setText(DateUtil.TimeToDate(Long.parseLong(project.getCreateTime())));
		} else {
			holder.tvTime.setText(project.getCreateTime());
		}
		holder.tvMoney.setText(project.getMoney());

		if (mType == 1) {
			holder.cbxTiming.setVisibility(View.VISIBLE);
			// A click listener rather than a checked-change one, so restoring the state while
			// binding sends no request; only a tap does.
			holder.cbxTiming.setChecked(project.isChecked());
			holder.cbxTiming.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The box has already toggled when onClick runs, so isChecked is the new
					// state. It is written to the bean first so a later rebind shows it, then sent
					// as 1 for on and 0 for off.
					boolean isOpen = ((CheckBox) v).isChecked();
					project.setChecked(isOpen);
					// ProgectParticipatefor3Fragment.instance must be non-null whenever a box is
					// tapped.
					ProgectParticipatefor3Fragment.instance.UpdateMember(project.getId(), isOpen ? 1 : 0);
				}
			});
		} else {
			// GONE is set on every non-participant bind, so the box takes no space in these rows.
			holder.cbxTiming.setVisibility(View.GONE);
		}
		return convertView;
	}

	private final class ViewHolder {
		private TextView tvName;
		private TextView tvTime;
		private TextView tvMoney;
		private CheckBox cbxTiming;
	}
}
