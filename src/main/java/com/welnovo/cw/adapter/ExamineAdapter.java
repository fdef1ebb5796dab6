/*
 * Binds a list of bill approval entries to rows showing submitter, creation date, category,
 * amount, a finished-approval seal and a selection checkbox. Checkbox changes go straight to the
 * SelectedCallBack with the row position, and the adapter never writes to the beans itself, so any
 * selection state kept for later binds lives wherever the callback stores it. The isAll flag hides
 * every checkbox; otherwise only pending entries get one.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnovo.cw.bean.BillProcessBean;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.cw.utils.MathUtil;
import com.welnovo.uguan.cw.R;

import java.util.List;

public class ExamineAdapter extends BaseAdapter {
	private Context context;
	private List<BillProcessBean> datas;
	private LayoutInflater layoutInflater;
	private SelectedCallBack selectedCallBack;
	/**
	 * When true, no row shows a checkbox, whatever its status.
	 */
	private boolean isAll;

	public ExamineAdapter(Context context, List<BillProcessBean> datas, SelectedCallBack selectedCallBack, boolean isAll) {
		super();
		this.context = context;
		this.datas = datas;
		layoutInflater = LayoutInflater.from(context);
		this.selectedCallBack = selectedCallBack;
		this.isAll = isAll;
	}
	
	/**
	 * Replaces the list and the checkbox mode together, then redraws every visible row.
	 */
	public void setDatas(List<BillProcessBean> datas, boolean isAll) {
		this.datas = datas;
		this.isAll = isAll;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int location) {
		return datas.get(location);
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		BillProcessBean billProcessBean = datas.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.list_item_staff_bill, null);
			viewHolder.rlParentVessel = (RelativeLayout) convertView.findViewById(R.id.staff_bill_parent_vessel);
			viewHolder.tvPerson = (TextView) convertView.findViewById(R.id.staff_bill_left_top_txt);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.staff_bill_right_top_txt);
			viewHolder.tvCategory = (TextView) convertView.findViewById(R.id.staff_bill_left_bottom_txt);
			viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.staff_bill_right_bottom_txt);
			viewHolder.ivSeal = (ImageView) convertView.findViewById(R.id.staff_bill_seal);
			viewHolder.cbSelector = (CheckBox) convertView.findViewById(R.id.staff_bill_left_cb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvPerson.setText(billProcessBean.getBillBean().getUserName());
		// The creation time is parsed as a long before DateUtil formats it; if it is missing or
		// not numeric the stack trace is printed and the date text keeps whatever it held.
		try {
			viewHolder.tvDate.setText(DateUtil.TimeToDate(Long.parseLong(billProcessBean.getBillBean().getCreateTime())));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// With no category name the text is cleared.
		if (billProcessBean.getBillBean().getAccountingBusiness()!=null && billProcessBean.getBillBean().getAccountingBusiness().getName()!=null) {
			viewHolder.tvCategory.setText("类别："+billProcessBean.getBillBean().getAccountingBusiness().getName());
		} else {
			viewHolder.tvCategory.setText("");
		}
		String money = billProcessBean.getBillBean().getMoney();
		// The raw money string goes to MathUtil.round with 2 places and is shown after a fixed
		// label.
		viewHolder.tvMoney.setText("金额："+MathUtil.round(money, 2));
		// Status 1 is the pending state in the status list below; only such rows get a checkbox,
		// and none do when isAll is set.
		if(billProcessBean.getStatus() == 1 && !isAll){
			viewHolder.cbSelector.setVisibility(View.VISIBLE);	
		}else{
			viewHolder.cbSelector.setVisibility(View.GONE);
		}
		
		// The row background follows the bean's checked flag, which is separate from the isSelect
		// flag that drives the checkbox.
		if (billProcessBean.isChecked()) {
			viewHolder.rlParentVessel.setBackgroundResource(R.drawable.selected_bg_gray);
		} else {
			viewHolder.rlParentVessel.setBackgroundResource(R.drawable.unselected_bg_black);
		}
		// The previous row's listener is detached before the checked state is set, so it cannot
		// fire here with its old position.
		viewHolder.cbSelector.setOnCheckedChangeListener(null);
		viewHolder.cbSelector.setChecked(billProcessBean.isSelect());
		viewHolder.cbSelector.setOnCheckedChangeListener(new MyCheckedChangeListener(position));
		//0已删除,1审批中,2已通过,3已驳回
		if(billProcessBean.getStatus() == 1){
			viewHolder.ivSeal.setVisibility(View.GONE);
		} else{
			viewHolder.ivSeal.setVisibility(View.VISIBLE);
			int resSeal = R.drawable.seal_examine_finsh;
			viewHolder.ivSeal.setImageResource(resSeal);
		}
		return convertView;
	}
	
	/**
	 * Keeps the position of the bind it was made for; a fresh one is attached on each bind, so a
	 * recycled view reports its current row.
	 */
	private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
		private int position;

		public MyCheckedChangeListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			selectedCallBack.doSelect(position, isChecked);
		}
		
	}

	class ViewHolder {
		// 整个的容器
		private RelativeLayout rlParentVessel = null;
		// 左顶部TextView
		private TextView tvPerson = null;
		// 右顶部TextView
		private TextView tvDate = null;
		// 左下部TextView
		private TextView tvCategory = null;
		// 右下部TextView
		private TextView tvMoney = null;
		// 印章
		private ImageView ivSeal = null;
		// 列表项的选择器
		private CheckBox cbSelector = null;
	}

	public interface SelectedCallBack {
		void doSelect(int position, boolean isChecked);
	}
}
