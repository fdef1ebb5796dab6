/*
 * Binds vouchers to rows that show the voucher number, date, summary and formatted total. A row
 * gets a red selected background when its voucher reports itself checked and a black unselected
 * one otherwise. Row views are inflated once and cached in a ViewHolder tag, and the numeric
 * fields get a number typeface when the row is inflated.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnovo.cw.bean.AccountVoucherBean;
import com.welnovo.cw.utils.FontUtils;
import com.welnovo.uguan.cw.R;

import java.util.List;

public class VoucherListItemAdapter extends BaseAdapter {
	private Context mContext;
	// 数据
	public List<AccountVoucherBean> lists;
	public int width;

	public VoucherListItemAdapter(Context context,
			List<AccountVoucherBean> datas) {
		this.mContext = context;
		// The caller's list object itself is kept, so the rows follow its contents after a
		// refresh.
		lists = datas;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewParent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.list_item_receipt_base, null);
			holder = new ViewHolder();
			holder.mTvAbstract = (TextView) convertView.findViewById(R.id.tv_abstract);
			holder.mTvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.mTvMoney = (TextView) convertView.findViewById(R.id.tv_money);
			holder.mTvProofNumber = (TextView) convertView.findViewById(R.id.tv_number);
			holder.mLLParent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
			// Typefaces are set only when a row is inflated because recycled rows keep them.
			holder.mTvDate.setTypeface(FontUtils.setNumberFont(mContext));
			holder.mTvMoney.setTypeface(FontUtils.setNumberFont(mContext));
			holder.mTvProofNumber.setTypeface(FontUtils.setNumberFont(mContext));
			convertView.setTag(holder);
		}
		// The number text wraps the voucher code as 第…号.
		holder.mTvProofNumber.setText("第" + lists.get(position).getCode() + "号");
		holder.mTvDate.setText(lists.get(position).getOccurDate());
		holder.mTvAbstract.setText("摘要:" + lists.get(position).getAccountingBusinessName());
		holder.mTvMoney.setText("金额:" + FontUtils.setMoneyFormat(lists.get(position).getSumMoney()));
		// The background is reset on every bind from the bean's checked flag, so a recycled row
		// never keeps another voucher's selection look.
		if (lists.get(position).isChecked()) {
			holder.mLLParent.setBackgroundResource(R.drawable.selected_bg_red);
		} else {
			holder.mLLParent.setBackgroundResource(R.drawable.unselected_bg_black);
		}

		return convertView;
	}

	public final class ViewHolder {
		public TextView mTvProofNumber;
		public TextView mTvDate;
		public TextView mTvAbstract;
		public TextView mTvMoney;
		public LinearLayout mLLParent;
	}
}
