/*
 * Lets the user pick a start and end date and opens SearchResultActivity for that range. onCreate
 * reads the "source_fragment" argument before any view exists. onCreateView then fills the date
 * fields: the first day of the current month and today. The two date fields and the search button
 * share one click handler type that switches on view id. A search reads the dates back from the
 * two TextViews, checks them with DateUtil.DateCompare, and passes the dates and the source on.
 */
package com.welnovo.cw.fragmnet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.activity.SearchResultActivity;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.cw.utils.FontUtils;
import com.welnovo.uguan.cw.R;

/**
 * 账本搜索
 */
public class SearchFragment extends BaseFragment {

	private Button mBtnSearch;
	private TextView mBtnDateStart;
	private TextView mBtnDateEnd;
	private Context mContext;
	/**
	 * Forwarded unchanged to SearchResultActivity as "source_fragment".
	 */
	private String mSourceFragment = "drawer"; // （来源，账本或者老板报表）

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// initData runs here, so arguments must be set before the fragment is created.
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_account_book_search, null);

		mBtnDateStart = (TextView) view.findViewById(R.id.btn_date_start);
		mBtnDateEnd = (TextView) view.findViewById(R.id.btn_date_end);
		mBtnSearch = (Button) view.findViewById(R.id.btn_search);
		StringBuilder dateStart = new StringBuilder();
		dateStart.append(DateUtil.getCurrentYear()).append("-")
				.append(Integer.parseInt(DateUtil.getCurrentMonth()) - 1)
				.append("-").append(DateUtil.getCurrentDay());
		// These texts are what the search button later reads as the range.
		mBtnDateStart.setText(DateUtil.getFirstDayOfMonth());
		mBtnDateEnd.setText(DateUtil.getCurrentDate());
		// 设置数字字体
		mBtnDateStart.setTypeface(FontUtils.setNumberFont(mContext));
		mBtnDateEnd.setTypeface(FontUtils.setNumberFont(mContext));

		// Each view gets its own clickListener instance; all of them dispatch on view id.
		mBtnDateStart.setOnClickListener(new clickListener());
		mBtnDateEnd.setOnClickListener(new clickListener());
		mBtnSearch.setOnClickListener(new clickListener());
		return view;
	}

	/**
	 * 切换Fragment时隐藏mBtnSearch
	 */
	@Override
	public void onDestroy() {
		mBtnSearch.setVisibility(View.GONE);
		super.onDestroy();
	}

	/**
	 * 初始化数据，获取上一个fragment的tag
	 */
	private void initData() {
		try {
			// With no arguments, getArguments() is null and the catch falls back to "drawer".
			// Arguments without the key leave null, since Bundle.getString returns null for a
			// missing key.
			mSourceFragment = getArguments().getString("source_fragment");
		} catch (Exception e) {
			mSourceFragment = "drawer";
		}
	}

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
	}

	class clickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_search:// 搜索按钮
				String startDate = mBtnDateStart.getText().toString();
				String endDate = mBtnDateEnd.getText().toString();
				// SearchResultActivity starts only when DateUtil.DateCompare accepts the start and
				// end text; otherwise a toast shows early_date and nothing is started.
				if (DateUtil.DateCompare(mContext, startDate, endDate)) {
					Intent intent = new Intent(mContext,
							SearchResultActivity.class);
					intent.putExtra("startDate", startDate);
					intent.putExtra("endDate", endDate);
					intent.putExtra("source_fragment", mSourceFragment);
					startActivity(intent);
				} else {
					Toast.makeText(mContext,
							getResources().getString(R.string.early_date),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_date_start:// 开始时间按钮
				// The TextView itself is handed to the picker, and btn_search later reads its text
				// as the date.
				DateUtil.setTextViewDate(mContext, mBtnDateStart);
				break;
			case R.id.btn_date_end:// 结束时间按钮
				DateUtil.setTextViewDate(mContext, mBtnDateEnd);
				break;
			}
		}

	}
}
