/*
 * Builds a full-width white filter popup from pop_common_report_filter. It exposes its five filter
 * rows, their hint labels, the first row's start and end time labels, the option labels of rows
 * two to five, and the filter button as public fields. Callers set the texts and attach listeners
 * themselves. The constructor calls init, which inflates the layout, looks up the views, then
 * configures the window. Because the window is focusable and outside-touchable with a background,
 * tapping outside it closes it.
 */
package com.welnovo.cw.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnovo.uguan.cw.R;

public class CommonReportFilterPopupWindow extends PopupWindow {
	
	/**
	 * The same activity is kept both as an Activity and as a Context.
	 */
	private Activity mActivity;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private View mConvertView;
	/**
	 * 第1，2，3，4，5个筛选条件
	 */
	public LinearLayout mLlReportfilterItem1,mLlReportfilterItem2,mLlReportfilterItem3,
			mLlReportfilterItem4,mLlReportfilterItem5;
	/**
	 * 筛选选项左边的提示文字
	 */
	public TextView mTvReportfilterItem1Hint,mTvReportfilterItem2Hint,mTvReportfilterItem3Hint,
			mTvReportfilterItem4Hint,mTvReportfilterItem5Hint;
	/**
	 * 条件中的选项
	 */
	public TextView mTvReportfilterItem2text,mTvReportfilterItem3text,mTvReportfilterItem4text,
			mTvReportfilterItem5text;
	/**
	 *第1个筛选条件中的开始时间和结束时间 
	 */
	public TextView mTvReportfilterItem1StartTime,mTvReportfilterItem1EndTime;
	/**
	 * 筛选按钮
	 */
	public Button mBtnFilter;
	public CommonReportFilterPopupWindow(Activity activity) {
		super(activity);
		mActivity = activity;
		mContext = activity;
		init(activity);
	}

	/**
	 * initViews must run after inflation, since it looks up every view in mConvertView; the window
	 * is configured only once the views are bound.
	 */
	private void init(Activity activity) {
		mLayoutInflater = (LayoutInflater) activity
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mConvertView = mLayoutInflater.inflate(R.layout.pop_common_report_filter, null);
		initViews();
		this.setContentView(mConvertView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// A solid white background; a background drawable is needed for the outside-touch setting
		// below to dismiss the window.
		ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(R.color.white));

		this.setBackgroundDrawable(dw);
		this.setOutsideTouchable(true);
	}
	/**
	 * Every public view field stays null until this runs. Row 1 has start and end time labels
	 * instead of an option label, which is why there is no item1 text field.
	 */
	private void initViews() {
		mLlReportfilterItem1 = (LinearLayout) mConvertView.findViewById(R.id.ll_reportfilter_item1);
		mLlReportfilterItem2 = (LinearLayout) mConvertView.findViewById(R.id.ll_reportfilter_item2);
		mLlReportfilterItem3 = (LinearLayout) mConvertView.findViewById(R.id.ll_reportfilter_item3);
		mLlReportfilterItem4 = (LinearLayout) mConvertView.findViewById(R.id.ll_reportfilter_item4);
		mLlReportfilterItem5 = (LinearLayout) mConvertView.findViewById(R.id.ll_reportfilter_item5);
		
		mTvReportfilterItem1Hint = (TextView) mConvertView.findViewById(R.id.tv_reportfilter_item1_hint);
		mTvReportfilterItem2Hint = (TextView) mConvertView.findViewById(R.id.tv_reportfilter_item2_hint);
		mTvReportfilterItem3Hint = (TextView) mConvertView.findViewById(R.id.tv_reportfilter_item3_hint);
		mTvReportfilterItem4Hint = (TextView) mConvertView.findViewById(R.id.tv_reportfilter_item4_hint);
		mTvReportfilterItem5Hint = (TextView) mConvertView.findViewById(R.id.tv_reportfilter_item5_hint);
		
		mTvReportfilterItem1StartTime = (TextView) mConvertView.findViewById(R.id.tv_reportfilter_item1_starttime);
		mTvReportfilterItem1EndTime = (TextView) mConvertView.findViewById(R.id.tv_reportfilter_item1_endtime);
		
		mTvReportfilterItem2text = (TextView) mConvertView.findViewById(R.id.tv_reportfilter_item2_text);
		mTvReportfilterItem3text = (TextView) mConvertView.findViewById(R.id.tv_reportfilter_item3_text);
		mTvReportfilterItem4text = (TextView) mConvertView.findViewById(R.id.tv_reportfilter_item4_text);
		mTvReportfilterItem5text = (TextView) mConvertView.findViewById(R.id.tv_reportfilter_item5_text);
		
		mBtnFilter = (Button) mConvertView.findViewById(R.id.btn_reportfilter_filter);
	}

}
