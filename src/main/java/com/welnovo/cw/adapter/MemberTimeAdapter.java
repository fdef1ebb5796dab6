/*
 * Lists a member's project time records as join and leave times, showing numeric millisecond
 * strings as readable dates. The constructor chooses the row layout. After each row's text is set,
 * getView calls onBind, which subclasses override to make the row editable. setDatas keeps the
 * caller's list rather than a copy.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovo.cw.response.ProjectMemberResponse;
import com.welnovo.cw.utils.ColorUtils;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

/**
 * 项目投入明细：每行显示一段记录的加入时间和离开时间
 */
public class MemberTimeAdapter extends BaseAdapter {

	protected Context mContext;
	/**
	 * Starts empty so getCount works before setDatas is called.
	 */
	private ArrayList<ProjectMemberResponse.Record> mDatas = new ArrayList<ProjectMemberResponse.Record>();
	/**
	 * The layout must contain views with the ids tv_join_time and tv_leave_time, because getView
	 * looks up both.
	 */
	private final int mLayout;

	public MemberTimeAdapter(Context context) {
		this(context, R.layout.item_member_time);
	}

	protected MemberTimeAdapter(Context context, int layout) {
		mContext = context;
		mLayout = layout;
	}

	public void setDatas(ArrayList<ProjectMemberResponse.Record> datas) {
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
			convertView = LayoutInflater.from(mContext).inflate(mLayout, null);
			holder = new ViewHolder();
			holder.tvJoinTime = (TextView) convertView.findViewById(R.id.tv_join_time);
			holder.tvLeaveTime = (TextView) convertView.findViewById(R.id.tv_leave_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProjectMemberResponse.Record record = mDatas.get(position);
		holder.tvJoinTime.setText(getTimeText(record.getJoinTime()));
		holder.tvLeaveTime.setText(getTimeText(record.getLeaveTime()));
		// Runs on every bind, recycled rows included, so overrides must rebind their listeners to
		// the current record.
		onBind(holder.tvJoinTime, holder.tvLeaveTime, record);
		return convertView;
	}

	/**
	 * 行显示之后调用; 只读的明细不做处理
	 */
	protected void onBind(TextView tvJoinTime, TextView tvLeaveTime, ProjectMemberResponse.Record record) {
	}

	/**
	 * 毫秒数显示为 yyyy-MM-dd HH:mm，其它内容原样显示
	 */
	protected static String getTimeText(String time) {
		if (ColorUtils.isNumeric(time)) {
			return DateUtil.TimeToDate(Long.parseLong(time));
		}
		return time;
	}

	private final class ViewHolder {
		private TextView tvJoinTime;
		private TextView tvLeaveTime;
	}
}
