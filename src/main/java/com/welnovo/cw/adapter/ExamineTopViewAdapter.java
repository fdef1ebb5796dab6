/*
 * Shows an approval chain as a row of steps, each with the approver's avatar, name, a status label
 * and a connector bar to the next step. The step at selectIndex gets a down-arrow marker, chosen
 * from outside with setSelectIndex, and the public list field is read on each bind.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnovo.cw.bean.BillProcessBean;
import com.welnovo.cw.utils.CxbDUtils;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.cw.view.CircleImageView;
import com.welnovo.uguan.cw.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ExamineTopViewAdapter extends BaseAdapter{
	public ArrayList<BillProcessBean> list = new ArrayList<BillProcessBean>();
	private String monthAndDateToDate;
	private Context context;
	/**
	 * Index of the step with the arrow; starts at the first step, and a change shows only on the
	 * next redraw because the setter does not notify.
	 */
	private int selectIndex = 0;
	/**
	 * 审批进度
	 */
	private String expenseStatus;
	/**
	 * expenseStatus and progess are scratch fields overwritten on each bind, not per-row state.
	 */
	private int progess;
	
	public ExamineTopViewAdapter(Context mainActivity,
			ArrayList<BillProcessBean> arrayList) {
		super();
		this.context=mainActivity;
		this.list=arrayList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.list_bil_detail_top, null);
			holder = new ViewHolder();
			holder.approvalHeader = (CircleImageView) convertView.findViewById(R.id.approval_header);
			holder.approvalTime = (TextView) convertView.findViewById(R.id.approval_time);
			holder.approvalName = (TextView) convertView.findViewById(R.id.approval_name);
			holder.approvalProgress = (ImageView) convertView.findViewById(R.id.approval_progress);
			holder.viewDown = (ImageView) convertView.findViewById(R.id.view_down);
			convertView.setTag(holder);
		}
		//最后一个不显示线条
		if(position == list.size() - 1){
			holder.approvalProgress.setVisibility(View.GONE);
		}else{
			holder.approvalProgress.setVisibility(View.VISIBLE);
		}
		//进度条箭头
		if(selectIndex == position){
			holder.viewDown.setVisibility(View.VISIBLE);
		}else{
			holder.viewDown.setVisibility(View.GONE);
		}
		progess = list.get(position).getStatus();
		// Status 2 shows the operation time, parsed as a long and formatted by
		// DateUtil.monthAndDateToDate, in place of a label; 0, 1 and 3 map to fixed labels.
		switch (progess) {
		case 0:
			expenseStatus = "无状态"; 
			break;
		case 1:
			expenseStatus = "待审批";
			break;
		case 2:
			monthAndDateToDate = DateUtil.monthAndDateToDate(Long.parseLong(list
					.get(position).getOperationTime()));
			expenseStatus = monthAndDateToDate;
			break;
		case 3: 
			expenseStatus = "已驳回";
			break;
		default:
			break;
		}
		holder.approvalTime.setText(expenseStatus);
		//设置进度条背景颜色
		if(progess == 2){
			holder.approvalProgress.setBackgroundResource(R.drawable.progress_bar_bg_selected);
		}else{
			holder.approvalProgress.setBackgroundResource(R.drawable.progress_bar_bg);
		}
		// Avatars load asynchronously with the shared display options from CxbDUtils.
		ImageLoader.getInstance().displayImage(list.get(position).getUserFaceImgUrl(), holder.approvalHeader,CxbDUtils. options);
		holder.approvalName.setText(list.get(position).getUserName());
		return convertView;
	}
	
	public final class ViewHolder {
		private CircleImageView approvalHeader;
		private TextView approvalTime;
		private TextView approvalName;
		private ImageView approvalProgress;
		private ImageView viewDown;
	}
	public void setSelectIndex(int i) {
		selectIndex = i;
	}
}
