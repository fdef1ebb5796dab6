/*
 * Turns a list of bill records into list rows that show the person, the creation date, the
 * category, the rounded amount, a seal image and an optional checkbox. getView reuses row views
 * through a ViewHolder kept in the view's tag. It sets every widget again on each bind, because a
 * reused row still carries the previous row's state. Checkbox changes are not written into the
 * records by this adapter. They are reported by row position through SelectedCallBack, and a row
 * looks different only after the caller's data changes and setDatas or notifyDataSetChanged runs.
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

import com.welnovo.cw.response.AccountExamineResponse.DatasList;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.cw.utils.MathUtil;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

public class AccountExamineAdapter extends BaseAdapter {
	/**
	 * Starts empty, so the list shows no rows before setDatas. setDatas stores the caller's list
	 * itself, and that list must not be null, or getCount throws.
	 */
	private ArrayList<DatasList> datas = new ArrayList<DatasList>();
	private Context context;
	private LayoutInflater layoutInflater;
	private SelectedCallBack selectedCallBack;
	/**
	 * When true, every row's checkbox is hidden, whatever the row's status.
	 */
	private boolean isAll;

	public AccountExamineAdapter(Context context, SelectedCallBack callBack,
			boolean isAll) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.selectedCallBack = callBack;
		this.isAll = isAll;
	}

	public interface SelectedCallBack {
		public void doSelect(int position, boolean isChecked);
	}

	/**
	 * Replaces the list and the mode together and then notifies the view, so that visible rows
	 * rebind with both new values at once.
	 */
	public void setDatas(ArrayList<DatasList> datas, boolean isAll) {
		this.datas = datas;
		this.isAll = isAll;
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
		// The id is just the position, so ids do not follow a record when setDatas brings a
		// reordered list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final DatasList billProcessBean = datas.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.list_item_staff_bill,
					null);
			viewHolder.rlParentVessel = (RelativeLayout) convertView
					.findViewById(R.id.staff_bill_parent_vessel);
			viewHolder.tvPerson = (TextView) convertView
					.findViewById(R.id.staff_bill_left_top_txt);
			viewHolder.tvDate = (TextView) convertView
					.findViewById(R.id.staff_bill_right_top_txt);
			viewHolder.tvCategory = (TextView) convertView
					.findViewById(R.id.staff_bill_left_bottom_txt);
			viewHolder.tvMoney = (TextView) convertView
					.findViewById(R.id.staff_bill_right_bottom_txt);
			viewHolder.ivSeal = (ImageView) convertView
					.findViewById(R.id.staff_bill_seal);
			viewHolder.cbSelector = (CheckBox) convertView
					.findViewById(R.id.staff_bill_left_cb);
			// Keeping the holder in the tag lets reused rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvPerson.setText(billProcessBean.getUserName());
		// createTime must parse as a long. If it does not, the exception is printed and the date
		// text keeps what the reused row last showed.
		try {
			viewHolder.tvDate.setText(DateUtil.TimeToDate(Long.parseLong(billProcessBean.getCreateTime())));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The category is set only when a business object is present, and cleared otherwise.
		if(billProcessBean.getAccountingBusiness() != null) {
			viewHolder.tvCategory.setText("类别：" + billProcessBean.getAccountingBusiness().getName());
		} else {
			viewHolder.tvCategory.setText("");
		}
		String money = billProcessBean.getMoney();
		// The raw money string goes through MathUtil.round with a scale argument of 2 and is shown
		// after the fixed amount label.
		viewHolder.tvMoney.setText("金额：" +MathUtil.round(money,2));
		// Rows with status 2 show a checkbox only outside "all" mode. For example, status 2 with
		// isAll false is visible, status 2 with isAll true is gone, and status 1 is always gone.
		if (billProcessBean.getStatus() == 2
				&& !isAll) {
			viewHolder.cbSelector.setVisibility(View.VISIBLE);
		} else {
			viewHolder.cbSelector.setVisibility(View.GONE);
		}
		if(billProcessBean.isChecked()){
			viewHolder.rlParentVessel.setBackgroundResource(R.drawable.selected_bg_gray);
		}else{
			viewHolder.rlParentVessel.setBackgroundResource(R.drawable.unselected_bg_black);
		}
		// The checkbox state is read from isSelect and the listener reports it through the
		// callback, while the background uses isChecked.
		viewHolder.cbSelector.setOnCheckedChangeListener(null);
		viewHolder.cbSelector.setChecked(billProcessBean.isSelect());
		viewHolder.cbSelector
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Reports the position captured at this bind, not the record, so the
						// caller must resolve it against the same list.
						selectedCallBack.doSelect(position, isChecked);
					}
				});

		// Every row shows the same seal drawable.
		viewHolder.ivSeal.setVisibility(View.VISIBLE);
		viewHolder.ivSeal.setImageResource(R.drawable.seal_examine_finsh);
		return convertView;
	}

	class ViewHolder {
		private CheckBox cbSelector;
		private TextView tvPerson;
		private TextView tvDate;
		private TextView tvCategory;
		private TextView tvMoney;
		private ImageView ivSeal;
		private RelativeLayout rlParentVessel;
	}
}
