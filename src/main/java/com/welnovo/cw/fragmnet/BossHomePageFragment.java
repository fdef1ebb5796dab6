/*
 * Loads a month-by-month table of income, expense and profit for the current year and offers four
 * report entries. onCreateView reads the token once, wires the entries and requests trend data
 * from the start date to today. The callbacks hide the progress dialog and pass the parsed months,
 * or null on any failure, to showTrend. showTrend rebuilds the table as a header row, one row per
 * month and a totals row summed with BigDecimal. Report clicks switch content only inside
 * HomePageActivity.
 */
package com.welnovo.cw.fragmnet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.BossHelper;
import com.welnovo.cw.response.BaseJsonResponse;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.Header;

/**
 * 老板首页: 本年度按月的收入、支出、利润趋势, 以及老板报表的入口
 */
public class BossHomePageFragment extends BaseFragment implements View.OnClickListener {
	private Context mContext;
	private BossHelper mHelper;
	private String mToken;
	private TextView mTvPeriod;
	private LinearLayout mLLTrendList;
	private TextView mTvNoData;
	private LayoutInflater mInflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_boss_home_page, null);
		mContext = getActivity();
		mInflater = inflater;
		mHelper = BossHelper.getInstance();
		// The token is read once when the view is created and reused for this screen's request.
		mToken = new Sharedpreferences().getUserToken(mContext);
		mTvPeriod = (TextView) view.findViewById(R.id.tv_trend_period);
		mLLTrendList = (LinearLayout) view.findViewById(R.id.ll_trend_list);
		mTvNoData = (TextView) view.findViewById(R.id.tv_no_data);
		view.findViewById(R.id.tv_cash_and_deposit).setOnClickListener(this);
		view.findViewById(R.id.tv_income_and_expense).setOnClickListener(this);
		view.findViewById(R.id.tv_receivables_and_payables).setOnClickListener(this);
		view.findViewById(R.id.tv_borrow_and_invest).setOnClickListener(this);
		getTrendData();
		return view;
	}

	/**
	 * 获取本年1月1日至今天的趋势数据
	 */
	private void getTrendData() {
		// The start date is whatever DateUtil.getFirstDayOfMonth returns for the current year with
		// a month argument of 0. Both dates are strings, shown in mTvPeriod and sent unchanged.
		final String startTime = DateUtil.getFirstDayOfMonth(Calendar.getInstance().get(Calendar.YEAR), 0);
		final String endTime = DateUtil.getCurrentDate();
		// Set before the request, so the period label appears even when loading fails.
		mTvPeriod.setText(startTime + " 至 " + endTime);
		showProgressDialog(getString(R.string.loading));
		mHelper.getHomePageData(mToken, startTime, endTime, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				dismissProgressDialog();
				// Parsed into the local TrendResponse. isSuccess and getMessage come from
				// BaseJsonResponse.
				TrendResponse response = JsonUtils.fromJson(responseString, TrendResponse.class);
				if (response.isSuccess()) {
					showTrend(response.getDatas());
				} else {
					showTrend(null);
					Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissProgressDialog();
				showTrend(null);
				Toast.makeText(mContext, mContext.getString(R.string.response_field), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 逐月列出收入、支出、利润, 最后一行为合计
	 */
	private void showTrend(ArrayList<TrendItem> items) {
		// The reply can arrive after the fragment is detached. In that case nothing is drawn.
		if (getActivity() == null) {
			return;
		}
		// Cleared on every call, so a reload never stacks a second table.
		mLLTrendList.removeAllViews();
		if (items == null || items.isEmpty()) {
			mTvNoData.setVisibility(View.VISIBLE);
			return;
		}
		mTvNoData.setVisibility(View.GONE);
		// The header row uses the same row layout as the data rows, so the columns line up.
		mLLTrendList.addView(createRow("月份", "收入", "支出", "利润"));
		// BigDecimal keeps decimal amounts exact. For example, incomes "0.10" and "0.20" sum to
		// 0.30, where double arithmetic would give 0.30000000000000004.
		BigDecimal income = BigDecimal.ZERO;
		BigDecimal expense = BigDecimal.ZERO;
		BigDecimal profit = BigDecimal.ZERO;
		for (TrendItem item : items) {
			mLLTrendList.addView(createRow(item.getTime(), item.getIncome(), item.getExpense(), item.getProfit()));
			// Each amount string is parsed only for the totals. The month row itself shows the
			// text exactly as received.
			income = income.add(new BigDecimal(item.getIncome()));
			expense = expense.add(new BigDecimal(item.getExpense()));
			profit = profit.add(new BigDecimal(item.getProfit()));
		}
		// toPlainString never uses exponent notation, which toString can produce. For example,
		// "1E+3" prints as 1000.
		mLLTrendList.addView(createRow("合计", income.toPlainString(), expense.toPlainString(), profit.toPlainString()));
	}

	private View createRow(String time, String income, String expense, String profit) {
		// attachToRoot false keeps the row's layout params and leaves attaching to the caller's
		// addView.
		View row = mInflater.inflate(R.layout.list_item_boss_trend, mLLTrendList, false);
		((TextView) row.findViewById(R.id.tv_trend_time)).setText(time);
		((TextView) row.findViewById(R.id.tv_trend_income)).setText(income);
		((TextView) row.findViewById(R.id.tv_trend_expense)).setText(expense);
		((TextView) row.findViewById(R.id.tv_trend_profit)).setText(profit);
		return row;
	}

	/**
	 * 进入老板报表, 与侧滑菜单中的入口相同
	 */
	@Override
	public void onClick(View v) {
		// Each entry sets a fragment, a title string and a titleNum that is passed on to
		// switchConent. An unknown id leaves fragment null.
		Fragment fragment = null;
		String title = null;
		int titleNum = 0;
		switch (v.getId()) {
		case R.id.tv_cash_and_deposit:
			fragment = new CashAndDepositFragment();
			titleNum = 19;
			title = getString(R.string.cash_and_deposit);
			break;
		case R.id.tv_income_and_expense:
			fragment = new IncomeAndExpenseFragment();
			titleNum = 20;
			title = getString(R.string.income_and_expense);
			break;
		case R.id.tv_receivables_and_payables:
			fragment = new ReceivablesAndPayablesFragment();
			titleNum = 21;
			title = getString(R.string.receivables_and_payables);
			break;
		case R.id.tv_borrow_and_invest:
			fragment = new BorrowAndInvestFragment();
			titleNum = 22;
			title = getString(R.string.borrow_and_invest);
			break;
		default:
			break;
		}
		// Ignored unless the host is HomePageActivity.
		if (fragment != null && getActivity() instanceof HomePageActivity) {
			((HomePageActivity) getActivity()).switchConent(fragment, title, titleNum);
		}
	}

	/**
	 * 趋势图数据响应: datas为按月的数据
	 */
	static class TrendResponse extends BaseJsonResponse {
		/**
		 * Gson leaves it null when the reply has no datas, and showTrend then shows the empty
		 * text.
		 */
		private ArrayList<TrendItem> datas;

		public ArrayList<TrendItem> getDatas() {
			return datas;
		}
	}

	/**
	 * 一个月的收入、支出、利润(元)
	 */
	static class TrendItem {
		/**
		 * 月份, 如 2015-06
		 */
		private String time;
		/**
		 * Amounts stay strings as received. They are converted only when summed.
		 */
		private String income;
		private String expense;
		private String profit;

		public String getTime() {
			return time;
		}

		public String getIncome() {
			return income;
		}

		public String getExpense() {
			return expense;
		}

		public String getProfit() {
			return profit;
		}
	}

}
