/*
 * Shows six report icons in a grid and opens BossReportActivity for the tapped one. It passes a
 * report code under "type" and a fixed "classify" of 3. initData fills the icon array, hands it to
 * the adapter and registers this fragment as the item click listener. Grid positions 0–5 then map
 * to the cases in onItemClick.
 */
package com.welnovo.cw.fragmnet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welnovo.cw.activity.BossReportActivity;
import com.welnovo.cw.adapter.PermissionsGridViewAdapter;
import com.welnovo.cw.constants.BossReportCode;
import com.welnovo.uguan.cw.R;

/**
 * 主页---账务管理
 */
public class ReceivablesAndPayablesFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private GridView mGridViewLists;
	private Context mContext;
	private PermissionsGridViewAdapter mAdapter;
	/**
	 * Six slots; the index of each drawable is the grid position that onItemClick turns into a
	 * report code.
	 */
	private int[] mPictureList = new int[6];

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_receivable_and_pay, null);
		mContext = getActivity();
		setHasOptionsMenu(true);// 允许有菜单
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {

		mGridViewLists = (GridView) view.findViewById(R.id.gv_receive_and_pay);
	}

	private void initData() {
		mPictureList[0] = R.drawable.account_pay;
		mPictureList[1] = R.drawable.account_pay_detail;
		mPictureList[2] = R.drawable.other_pay_detail;
		mPictureList[3] = R.drawable.account_receive;
		mPictureList[4] = R.drawable.other_account_receive;
		mPictureList[5] = R.drawable.other_receive_detail;
		// The adapter gets the filled array, so icons must be set before this line.
		mAdapter = new PermissionsGridViewAdapter(mContext, mPictureList);
		mGridViewLists.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mGridViewLists.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent(mContext, BossReportActivity.class);
		// Positions outside 0–5 fall to default and start the activity with only "classify" set.
		switch (position) {
		case 0:// 应收余额汇总表
			intent.putExtra("type", BossReportCode.ACCOUNTS_PAYABLE_RECEIVABLE_BALANCE_SUMMARY);
			break;
		case 1:// 应收账款明细表
			intent.putExtra("type", BossReportCode.ACCOUNTS_PAYABLE_ACCOUNT_RECEIVABLE_DETAIL);
			break;
		case 2:
			intent.putExtra("type", BossReportCode.ACCOUNTS_PAYABLE_OTHER_RECEIVABLES_DETAIL);// 其他应收款明细表
			break;
		case 3:
			intent.putExtra("type", BossReportCode.ACCOUNTS_PAYABLE_BALANCE_PAYABLE_SUMMARY);// 应付款余额汇总表
			break;
		case 4:
			intent.putExtra("type", BossReportCode.ACCOUNTS_PAYABLE_ACCOUNT_PAYABLE_DETAIL);// 应付账款明细表
			break;
		case 5:
			intent.putExtra("type", BossReportCode.ACCOUNTS_PAYABLE_OTHER_PAYMENT_DETAIL);// 其他应付款明细表
			break;
		default:
			break;
		}
		// Every report opened from this grid is sent with classify 3.
		intent.putExtra("classify", 3);
		startActivity(intent);
	}
}
