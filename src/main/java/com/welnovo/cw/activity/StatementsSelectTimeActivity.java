/*
 * Lets the user pick a custom start and end date for a report, then either opens
 * StatementsActivity directly or hands the dates back to the caller. The two date TextViews are
 * the only state. They start at the first day of the current month and today, DateUtil writes
 * picked dates into them, and confirm reads their text back. The setResult extra chooses the path:
 * -1, also the value when the extra is absent, means open the statement page.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.uguan.cw.R;

/**
 * 报表自定义期间: 选择开始日期和结束日期
 * setResult 为 -1 时(报表页)直接打开报表; 否则把日期作为结果(200)返回调用方
 */
public class StatementsSelectTimeActivity extends BaseActivity implements View.OnClickListener {

	/** BossSelectReportDateActivity 按此结果码读取 startTime、endTime */
	private static final int RESULT_TIME = 200;
	/** 自定义期间的日期维度 */
	private static final int DATE_TYPE_CUSTOM = 4;

	private Button go_back;
	private TextView title;
	private TextView mTvStartDate;
	private TextView mTvEndDate;
	private Button mBtnConfirm;
	private Context mContext;
	/**
	 * Set from the setResult extra; any value other than -1 makes confirm return a result instead
	 * of starting a new page.
	 */
	private int mSetResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statements_select_time);
		mContext = this;
		mSetResult = getIntent().getIntExtra("setResult", -1);
		initView();
	}

	private void initView() {
		go_back = (Button) findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("自定义时间");
		mTvStartDate = (TextView) findViewById(R.id.tv_start_date);
		mTvEndDate = (TextView) findViewById(R.id.tv_end_date);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		// 默认本月第一天到今天
		mTvStartDate.setText(DateUtil.getFirstDayOfMonth());
		mTvEndDate.setText(DateUtil.getCurrentDate());
		mTvStartDate.setOnClickListener(this);
		mTvEndDate.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.tv_start_date:
			// DateUtil.setTextViewDate is handed the TextView itself, so whatever it writes there
			// is what confirm later reads.
			DateUtil.setTextViewDate(mContext, mTvStartDate);
			break;
		case R.id.tv_end_date:
			DateUtil.setTextViewDate(mContext, mTvEndDate);
			break;
		case R.id.btn_confirm:
			confirm();
			break;
		default:
			break;
		}
	}

	private void confirm() {
		String startTime = mTvStartDate.getText().toString();
		String endTime = mTvEndDate.getText().toString();
		// When DateUtil.DateCompare rejects the pair, the page stays open with the early_date
		// message and nothing is started or returned.
		if (!DateUtil.DateCompare(mContext, startTime, endTime)) {
			Toast.makeText(mContext, getString(R.string.early_date), Toast.LENGTH_SHORT).show();
			return;
		}
		if (mSetResult == -1) {
			Intent intent = new Intent(mContext, StatementsActivity.class);
			intent.putExtra("startTime", startTime);
			intent.putExtra("endTime", endTime);
			// Dates picked here always form a custom period, so dimension 4 is passed explicitly
			// instead of relying on the default in StatementsActivity.
			intent.putExtra("dateType", DATE_TYPE_CUSTOM);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("startTime", startTime);
			intent.putExtra("endTime", endTime);
			// Only startTime and endTime travel back; the caller chooses the date dimension
			// itself.
			setResult(RESULT_TIME, intent);
		}
		// Both paths end this page, so going back from the statement page skips it.
		finish();
	}
}
