/*
 * Binds expense and loan bills to list rows showing a date, category, money, approval status and,
 * while in approval, an approver photo. getView reads each BillBean and, depending on status,
 * shows either the status text or a completion seal. getStatusText builds the approval progress
 * string from the bill's approval process list. setDatas replaces the list and refreshes the view.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnovo.cw.bean.BillBean;
import com.welnovo.cw.bean.BillProcessBean;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.cw.utils.MathUtil;
import com.welnovo.cw.view.CircleImageView;
import com.welnovo.uguan.cw.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StaffHomeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<BillBean> datas;
	public StaffHomeAdapter(Context context, List<BillBean> datas) {
		super();
		this.context = context;
		this.datas = datas;
		layoutInflater = LayoutInflater.from(context);
	}
	
	public void setDatas(List<BillBean> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BillBean billBean = datas.get(position);
		ViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.list_item_staff_bill, null);
			
			viewHolder.rlParentVessel = (RelativeLayout) convertView.findViewById(R.id.staff_bill_parent_vessel);
			
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.staff_bill_left_top_txt);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.staff_bill_right_top_txt);
			viewHolder.tvCategory = (TextView) convertView.findViewById(R.id.staff_bill_left_bottom_txt);
			viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.staff_bill_right_bottom_txt);
			viewHolder.rlHeadPhotoVessel = (RelativeLayout) convertView.findViewById(R.id.staff_bill_head_photo_vessel);
			viewHolder.civHeadPhoto = (CircleImageView) convertView.findViewById(R.id.staff_bill_head_photo);
			viewHolder.ivSeal = (ImageView) convertView.findViewById(R.id.staff_bill_seal);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// createTime is parsed as a long before formatting. If parsing or formatting throws, the
		// exception is only printed, and a recycled row keeps the date text from its previous
		// bill.
		try {
			// Type 0 is labelled 报销日期 and every other type 借款日期.
			viewHolder.tvDate.setText((billBean.getType() == 0 ? "报销日期：":"借款日期：") + DateUtil.TimeToDate(Long.parseLong(billBean.getCreateTime())));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		viewHolder.tvStatus.setText(getStatusText(billBean));
		// With no business category the category text is cleared.
		if (billBean.getAccountingBusiness() != null) {
			viewHolder.tvCategory.setText("类别：" + billBean.getAccountingBusiness().getName());
		} else {
			viewHolder.tvCategory.setText("");
		}
		String money = billBean.getMoney();
		// The money string is rounded to two decimal places by MathUtil.round before display.
		viewHolder.tvMoney.setText("金额：" + MathUtil.round(money, 2));
		
		if (1 == billBean.getStatus()) {
			viewHolder.rlHeadPhotoVessel.setVisibility(View.VISIBLE);
			String faceUrl = "";
			// Every step with status 1 overwrites faceUrl, so the last such step's photo is shown.
			// If no step has status 1, an empty URL is passed to the loader.
			for (BillProcessBean processBean : billBean.getApprovalProcesses()) {
				if (processBean.getStatus() == 1) {
					faceUrl =  processBean.getUserFaceImgUrl();
				}
			}
			ImageLoader.getInstance().displayImage(faceUrl, viewHolder.civHeadPhoto);
		}else {
			viewHolder.rlHeadPhotoVessel.setVisibility(View.GONE);
		}
		
		// Statuses 0 and 1 show the status text. Every other status hides the text and shows the
		// completion seal instead.
		if (0 == billBean.getStatus() || 1 == billBean.getStatus()) {
			viewHolder.ivSeal.setVisibility(View.GONE);
			viewHolder.tvStatus.setVisibility(View.VISIBLE);
		}else {
			viewHolder.ivSeal.setImageResource(R.drawable.seal_finsh);
			viewHolder.ivSeal.setVisibility(View.VISIBLE);
			viewHolder.tvStatus.setVisibility(View.GONE);
		}
		
		// The checked flag only changes the row background.
		if (billBean.isChecked()) {
			viewHolder.rlParentVessel.setBackgroundResource(R.drawable.selected_bg_gray);
		}else {
			viewHolder.rlParentVessel.setBackgroundResource(R.drawable.unselected_bg_black);
		}
		return convertView;
	}

	/**
	 * Status 0 gives 未提交, status 1 gives approval progress, and any other status gives 已完成.
	 */
	private String getStatusText(BillBean billBean) {
		String str = "已完成";
		int status = billBean.getStatus();
		if (status == 0) {
			str = "未提交";
		}else if (1 == status) {
			int sum = 0;
			// Counts steps with status 2 as done. The shown step is done plus one, out of all
			// steps, so 1 done of 3 gives 审批中2/3.
			for (BillProcessBean processBean : billBean.getApprovalProcesses()) {
				if (2 == processBean.getStatus()) {
					sum += 1;
				}
			}
			str = "审批中";
			str += String.valueOf(sum + 1);
			str += "/";
			str += String.valueOf(billBean.getApprovalProcesses().size());
			return str;
		}
		return str;
	}
	
	class ViewHolder {
		private RelativeLayout rlParentVessel, rlHeadPhotoVessel;
		private TextView tvDate, tvCategory, tvMoney, tvStatus;
		private CircleImageView civHeadPhoto;
		private ImageView ivSeal;
	}

}
