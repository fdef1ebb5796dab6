/*
 * Lets the user pick a year on one wheel and a month, quarter or whole year on a second wheel,
 * then returns start and end date strings as "startTime" and "endTime" with result code 101. Each
 * wheel has a duplicate entry at both ends, and its change listener jumps it from that entry to
 * the matching real one, so the wheel wraps around. The labels beside the month wheel name its
 * neighbouring entries. The search button opens StatementsSelectTimeActivity, and a 200 result
 * from there is passed back as 101.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelClickedListener;
import antistatic.spinnerwheel.WheelScroller;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.utils.CxbDUtils;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.uguan.cw.R;

public class BossSelectReportDateActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mTvMonth;
	private TextView mTvQuarter;
	protected WheelScroller mScroller;
	private AbstractWheel mWheelYear;
	private AbstractWheel mWheelMonth;
	private ArrayWheelAdapter<String> mAdapterYear;
	private ArrayWheelAdapter<String> mAdapterMonth;
	private Button mBtnBack;
	private LinearLayout right_menu;
	private Context mContext;
	private TextView mTvPreviousMonth;
	private TextView mTvNextMonth;
	/**
	 * initDate fills indexes 1 to 51 with 2000 through 2050, and puts the wrap entries 2050 at
	 * index 0 and 2000 at index 52.
	 */
	private String[] mYearArr = new String[53];
	/**
	 * The numbers are months. The non-numeric entries at indexes 4, 8, 12 and 16 follow each group
	 * of three months and select that quarter, and index 17 selects the whole year. Index 0
	 * repeats 17 and index 18 repeats 1 so the wheel can wrap.
	 */
	private String[] mMonthArr = new String[] { "年", "1", "2", "3", "一", "4",
			"5", "6", "二", "7", "8", "9", "三", "10", "11", "12", "四", "年", "1" };

	private String mCurrentYear = "2015";
	private String mCurrentMonth = "10";
	private ImageButton mIBSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boss_selecet_report_date);
		initData();
		initView();
	}

	private void initData() {
		mContext = this;
	}

	private void initView() {
		mTvPreviousMonth = (TextView) findViewById(R.id.tv_previous_month);
		mTvNextMonth = (TextView) findViewById(R.id.tv_next_month);
		mTvPreviousMonth.setOnClickListener(this);
		mTvNextMonth.setOnClickListener(this);

		initTitleMenu();

		/** 上面滚轮 */
		mWheelYear = (AbstractWheel) findViewById(R.id.ampm_top);
		mAdapterYear = new ArrayWheelAdapter<String>(mContext, mYearArr);
		mAdapterYear.setItemResource(R.layout.wheel_text_centered);
		mAdapterYear.setItemTextResource(R.id.tv_year_number);
		mWheelYear.setViewAdapter(mAdapterYear);

		/** 底部滚轮 */
		mWheelMonth = (AbstractWheel) findViewById(R.id.ampm_bottom);
		mAdapterMonth = new ArrayWheelAdapter<String>(mContext, mMonthArr);
		mAdapterMonth.setItemResource(R.layout.wheel_text_month_centered);
		mAdapterMonth.setItemTextResource(R.id.tv_month_number);
		mAdapterMonth.setItemMonthResource(R.id.tv_month);
		mAdapterMonth.setItemQuarterResource(R.id.tv_quarter);
		mAdapterMonth.setItemQuarterOfYearResourceId(R.id.tv_quarter_of_year);

		mWheelMonth.setViewAdapter(mAdapterMonth);

		initDate();

		mWheelMonth.addClickingListener(new OnWheelClickedListener() {

			@Override
			public void onItemClicked(AbstractWheel wheel, int itemIndex) {
				String dateStart = "";
				String dateEnd = "";
				int year = Integer.parseInt(mYearArr[mWheelYear
						.getCurrentItem()]);
				int month = 0;

				if (CxbDUtils.isNumeric(mMonthArr[itemIndex])) {
					month = Integer.parseInt(mMonthArr[itemIndex]);
					// A month entry gives a year-to-date range that always starts on January 1st.
					// The month is passed minus one, which matches the 0–11 scale the quarter
					// branch uses (11 for the year end), so tapping 3 in 2015 gives 2015-1-1 up to
					// the last day of month index 2.
					dateStart = year + "-" + 1 + "-" + 1;
					dateEnd = DateUtil.getLastDayOfMonth(year, month - 1);
				} else {

					// Each quarter entry maps to its first month on the 0–11 scale, so index 8
					// gives 3 and the range covers months 3 to 5. Index 17 starts at 0 and is
					// widened below to month 11.
					switch (itemIndex) {
					case 4:
						month = 0;
						break;
					case 8:
						month = 3;
						break;
					case 12:
						month = 6;
						break;
					case 16:
						month = 9;
						break;
					case 17:
						month = 0;
						break;
					default:
						break;
					}
					dateStart = DateUtil.getFirstDayOfMonth(year, month);
					dateEnd = DateUtil.getLastDayOfMonth(year, month + 2);
					if (itemIndex == 17) {
						dateEnd = DateUtil.getLastDayOfMonth(year, 11);
					}
				}

				Intent intent = new Intent(mContext, StatementsActivity.class);
				intent.putExtra("startTime", dateStart);
				intent.putExtra("endTime", dateEnd);
				BossSelectReportDateActivity.this.setResult(101, intent);
				finish();
			}
		});

		mWheelMonth.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				updateMonthView(newValue);

			}
		});
		mWheelYear.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				updateYearView(newValue);
			}
		});

	}

	/**
	 * 头部标题 左边按钮 右边按钮
	 */
	private void initTitleMenu() {
		mBtnBack = (Button) findViewById(R.id.go_back);
		right_menu = (LinearLayout) findViewById(R.id.right_menu);
		mIBSearch = (ImageButton) findViewById(R.id.right_btn);
		right_menu.setVisibility(View.VISIBLE);
		mIBSearch.setVisibility(View.VISIBLE);

		mIBSearch.setBackgroundResource(R.drawable.title_search);
		mIBSearch.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
	}

	/**
	 * 刷新月份中
	 * 
	 * @param index
	 */
	private void updateMonthView(int index) {
		if (index == 0) {
			mCurrentMonth = "年度";
			// Landing on the leading wrap entry jumps to index 17, then recurses once to refresh
			// the labels for it.
			mWheelMonth.setCurrentItem(17);
			updateMonthView(17);
		} else if (index == 18) {
			mCurrentMonth = "1";
			mWheelMonth.setCurrentItem(1);
			updateMonthView(1);
		} else {

			// Non-numeric neighbours get the suffix 季 and numeric ones get 月. Indexes 1 to 17
			// always have both neighbours in range, because 0 and 18 are handled above.
			if (!CxbDUtils.isNumeric(mMonthArr[index - 1])) {
				mTvPreviousMonth.setText(mMonthArr[index - 1] + "季");
			} else {
				if (mMonthArr[index - 1].contains("年度")) {
					mTvPreviousMonth.setText(mMonthArr[index - 1]);
				} else {
					mTvPreviousMonth.setText(mMonthArr[index - 1] + "月");
				}
			}

			if (!CxbDUtils.isNumeric(mMonthArr[index + 1])) {
				if (mMonthArr[index + 1].contains("年度")) {
					mTvNextMonth.setText(mMonthArr[index + 1]);
				} else {
					mTvNextMonth.setText(mMonthArr[index + 1] + "季");
				}
			} else {
				mTvNextMonth.setText(mMonthArr[index + 1] + "月");
			}
		}

	}

	/**
	 * 刷新年份中
	 * 
	 * @param index
	 */
	private void updateYearView(int index) {
		// Index 0 jumps to 51, the real 2050 (length minus two), and index 52 jumps to 1, the real
		// 2000.
		if (index == 0) {
			mCurrentYear = "2050";

			mWheelYear.setCurrentItem(mYearArr.length - 2);
		}

		if (index == 52) {
			mCurrentYear = "2000";
			mWheelYear.setCurrentItem(1);
		}
	}

	/**
	 * 初始化时间
	 */
	private void initDate() {
		// 计算数组年份
		mYearArr[0] = "2050";
		for (int i = 0; i < 51; i++) {
			if (i < 10) {
				mYearArr[i + 1] = "200" + i;
			} else {
				mYearArr[i + 1] = "20" + i;
			}
		}
		mYearArr[52] = "2000";

		// 获取系统当前时间的年份月份
		mCurrentYear = DateUtil.getCurrentYear();
		mCurrentMonth = DateUtil.getCurrentMonth();

		// If the current year is not in the table, this falls back to the trailing wrap entry, and
		// updateYearView below then moves the wheel to 2000.
		int yearItem = mYearArr.length - 1;
		int monthItem = 0;

		/** 获取滚轮默认值 */
		for (int i = 0; i < mYearArr.length; i++) {
			// The first match wins, so 2050 matches index 0 and updateYearView then moves it to
			// 51.
			if (mCurrentYear.equals(mYearArr[i])) {
				yearItem = i;
				break;
			}
		}
		for (int i = 0; i < mMonthArr.length; i++) {
			// The first match wins, so month 1 selects index 1 rather than its duplicate at 18. No
			// match leaves index 0, which updateMonthView turns into entry 17.
			if (mCurrentMonth.equals(mMonthArr[i])) {
				monthItem = i;
				break;
			}
		}

		mWheelYear.setCurrentItem(yearItem);
		mWheelMonth.setCurrentItem(monthItem);
		updateMonthView(monthItem);
		updateYearView(yearItem);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 200:
			// A 200 result from the custom-range screen is passed on as 101 with the same start
			// and end extras.
			data.putExtra("startTime", data.getStringExtra("startTime"));
			data.putExtra("endTime", data.getStringExtra("endTime"));
			setResult(101, data);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_previous_month:
			mWheelMonth.setCurrentItem(mWheelMonth.getCurrentItem() - 1);
			updateMonthView(mWheelMonth.getCurrentItem());
			break;
		case R.id.tv_next_month:
			mWheelMonth.setCurrentItem(mWheelMonth.getCurrentItem() + 1);
			updateMonthView(mWheelMonth.getCurrentItem());
			break;
		case R.id.go_back:
			finish();
			break;
		case R.id.right_btn:
			Intent intent = new Intent(mContext,
					StatementsSelectTimeActivity.class);
			// The answer arrives in onActivityResult, which checks the result code rather than
			// this request code.
			intent.putExtra("setResult", 2);
			startActivityForResult(intent, 200);
			break;
		default:
			break;
		}

	}
}
