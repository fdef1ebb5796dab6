/*
 * Shows one row per approval step: an avatar loaded through ImageLoader, the approver's name, a
 * status text, a progress connector and a marker under the selected step. The step's status code
 * picks the text. Code 2 shows the operation time formatted by DateUtil, and codes 0, 1 and 3 show
 * fixed labels. selectIndex is set from outside and marks one row, but setSelectIndex does not
 * refresh the list by itself.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnovo.cw.response.AccountExpenseResponse.ApprovalProcesses;
import com.welnovo.cw.utils.CxbDUtils;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.cw.view.CircleImageView;
import com.welnovo.uguan.cw.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AccountExamineTopViewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference and public, so outside changes show at the next refresh. A null list makes
	 * getCount throw.
	 */
	public ArrayList<ApprovalProcesses> list;
	/**
	 * expenseStatus, progess and monthAndDateToDate are fields shared across getView calls. A
	 * status outside 0 to 3 hits the default branch and leaves the text from the row bound just
	 * before.
	 */
	private String expenseStatus;
	private int progess;
	private String monthAndDateToDate;
	/**
	 * Starts at 0, so the first step is marked until setSelectIndex is called.
	 */
	private int selectIndex = 0;

	public AccountExamineTopViewAdapter(Context mainActivity,
			ArrayList<ApprovalProcesses> approvalProcesses) {
		this.context = mainActivity;
		this.list = approvalProcesses;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.list_bil_detail_top,
					null);
			holder = new ViewHolder();
			holder.approvalHeader = (CircleImageView) convertView
					.findViewById(R.id.approval_header);
			holder.approvalTime = (TextView) convertView
					.findViewById(R.id.approval_time);
			holder.approvalName = (TextView) convertView
					.findViewById(R.id.approval_name);
			holder.approvalProgress = (ImageView) convertView
					.findViewById(R.id.approval_progress);
			holder.viewDown = (ImageView) convertView.findViewById(R.id.view_down);
			convertView.setTag(holder);
		}
		// Only the last step hides its connector. With four steps, position 3 has none and
		// positions 0 to 2 show one.
		if((position) == (list.size()-1)){
			holder.approvalProgress.setVisibility(View.GONE);
		}else{
			holder.approvalProgress.setVisibility(View.VISIBLE);
		}
		if(selectIndex == position){
			holder.viewDown.setVisibility(View.VISIBLE);
		}else{
			holder.viewDown.setVisibility(View.GONE);
		}
		progess = list.get(position).getStatus();
		switch (progess) {
		case 0:
			expenseStatus = "无状态";
			break;
		case 1:
			expenseStatus = "待审批";
			break;
		case 2:
			// operationTime must parse as a long. A non-numeric value throws NumberFormatException
			// out of getView, because nothing here catches it.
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
		// Only a status-2 step gets the highlighted connector background. Every other code gets
		// the plain one.
		if (progess == 2) {
			holder.approvalProgress
					.setBackgroundResource(R.drawable.progress_bar_bg_selected);
		} else {
			holder.approvalProgress
					.setBackgroundResource(R.drawable.progress_bar_bg);
		}
		// ImageLoader fills the avatar using the shared display options from CxbDUtils.
		ImageLoader.getInstance().displayImage(
				list.get(position).getUserFaceImgUrl(), holder.approvalHeader,
				CxbDUtils.options);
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
	/**
	 * Does not call notifyDataSetChanged, so the marker moves only after the caller refreshes the
	 * list.
	 */
	public void setSelectIndex(int index){
		this.selectIndex = index;
	}
}
