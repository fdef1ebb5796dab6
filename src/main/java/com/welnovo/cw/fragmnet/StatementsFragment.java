/*
 * Shows two looping wheels, years 2000–2050 above and a month/quarter/year list below, and opens
 * the statements screen for the period the user taps. onCreateView wires the views and listeners,
 * then initData fills the year array and moves both wheels to today's date. Each wheel has one
 * padding entry at each end, and updateYearView and updateMonthView jump off those entries to
 * their real twins so scrolling appears to wrap. The previous/next labels mirror the neighbours of
 * the current month item, and the title search button taken from the host activity is shown here
 * and hidden again in onDestroy.
 */
package com.welnovo.cw.fragmnet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelClickedListener;
import antistatic.spinnerwheel.WheelScroller;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.welnovo.cw.activity.StatementsActivity;
import com.welnovo.cw.activity.StatementsSelectTimeActivity;
import com.welnovo.cw.utils.CxbDUtils;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.uguan.cw.R;

public class StatementsFragment extends BaseFragment {
    private Context mContext;
    /** 上一个文本视图 */
    private TextView mTvPreviousMonth;
    /** 下一个文本视图 */
    private TextView mTvNextMonth;
    /** 季度 */
    private TextView mTvQuarter;
    /** 月份 */
    private TextView mTvMonth;
    /** 年   滚轮上面的 */
    private AbstractWheel mWheelYear;
    /** 月   滚轮下面的 */
    private AbstractWheel mWheelMonth;
    /** 年、月滚轮的适配器 */
    private ArrayWheelAdapter<String> mAdapterYear;
    private ArrayWheelAdapter<String> mAdapterMonth;
    /** 滚轮滚动器 */
    protected WheelScroller mScroller;
    /** 年份数组  */
    private String[] mYearArr = new String[53];
    /**
     * Each quarter label follows its three months, so index 4 is Q1, 8 is Q2, 12 is Q3, 16 is Q4
     * and 17 is the whole year; indices 0 and 18 are padding copies of 17 and 1 used for wrapping.
     */
    private String[] mMonthArr = new String[]{"年", "1", "2", "3", "一", "4", "5", "6", "二", "7", "8", "9", "三", "10", "11", "12", "四", "年", "1"};
    /**
     * These are only defaults; initData replaces both with the current year and month.
     */
    private String mCurrentYear = "2015";
    private String mCurrentMonth = "10";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statements, null);
        mTvPreviousMonth = (TextView) view.findViewById(R.id.tv_previous_month);//上一个月
        mTvNextMonth = (TextView) view.findViewById(R.id.tv_next_month);//下一个月
        mTvPreviousMonth.setOnClickListener(new clickListener());
        mTvNextMonth.setOnClickListener(new clickListener());

        initTitleMenu();

        mWheelYear = (AbstractWheel) view.findViewById(R.id.ampm_top);
        mAdapterYear = new ArrayWheelAdapter<String>(mContext, mYearArr);
        mAdapterYear.setItemResource(R.layout.wheel_text_centered);//单项布局
        mAdapterYear.setItemTextResource(R.id.tv_year_number);//textView的ID
        mWheelYear.setViewAdapter(mAdapterYear);

        mWheelMonth = (AbstractWheel) view.findViewById(R.id.ampm_bottom);
        mAdapterMonth = new ArrayWheelAdapter<String>(mContext, mMonthArr);
        mAdapterMonth.setItemResource(R.layout.wheel_text_month_centered);
        mAdapterMonth.setItemTextResource(R.id.tv_month_number);
        mAdapterMonth.setItemMonthResource(R.id.tv_month);
        mAdapterMonth.setItemQuarterResource(R.id.tv_quarter);
        mAdapterMonth.setItemQuarterOfYearResourceId(R.id.tv_quarter_of_year);
        mWheelMonth.setViewAdapter(mAdapterMonth);

        // Must run after both adapters are attached and the labels are found, because it sets
        // wheel positions and writes the previous/next labels.
        initData();//初始化数据
        mWheelMonth.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                // The padding entries also hold parseable years, so this read works even on index
                // 0 or 52.
                int year = Integer.parseInt(mYearArr[mWheelYear.getCurrentItem()]);
                int month = 0;
                int dateType;
                String startTime;
                String endTime;
                if (CxbDUtils.isNumeric(mMonthArr[itemIndex])) {//月
                    // Months are passed to DateUtil zero-based here, e.g. "10" becomes 9.
                    month = Integer.parseInt(mMonthArr[itemIndex]) - 1;
                    dateType = 3;
                    startTime = DateUtil.getFirstDayOfMonth(year, month);
                    endTime = DateUtil.getLastDayOfMonth(year, month);
                } else {//季度
                    // Maps a quarter index to its first month, zero-based: index 8 ("二") gives 3,
                    // so the range runs from the first day of month 3 to the last day of month 5.
                    switch (itemIndex) {
                        case 4:
                            month = 0;// 1
                            break;
                        case 8:
                            month = 3;// 4
                            break;
                        case 12:
                            month = 6;// 7
                            break;
                        case 16:
                            month = 9;//10
                            break;
                        case 17:
                            month = 0;//1
                            break;
                    }
                    // dateType is 3 for a month, 2 for a quarter and 1 for the whole year.
                    dateType = 2;
                    startTime = DateUtil.getFirstDayOfMonth(year, month);
                    endTime = DateUtil.getLastDayOfMonth(year, month + 2);
                    // The yearly item keeps start month 0 but moves the end to month 11, so the
                    // whole calendar year is covered.
                    if (itemIndex == 17) {//年度
                        endTime = DateUtil.getLastDayOfMonth(year, 12 - 1);
                        dateType = 1;
                    }
                }
                Intent intent = new Intent(mContext, StatementsActivity.class);
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                intent.putExtra("dateType", dateType);
                startActivity(intent);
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
        return view;
    }

    /***
     * 初始化数据
     */
    private void initData() {
        //中间为2000到2050, 首尾两项(2050, 2000)为循环滚动用的填充项
        mYearArr[0] = "2050";
        // i runs from 0 to 50 and fills indices 1–51; below 10 the "200" prefix gives
        // "2000"–"2009", above it "20" gives "2010"–"2050".
        for (int i = 0; i < 51; i++) {
            if (i < 10) {
                mYearArr[i + 1] = "200" + i;
            } else {
                mYearArr[i + 1] = "20" + i;
            }
        }
        mYearArr[52] = "2000";

        mCurrentYear = DateUtil.getCurrentYear();// 获取当前的年
        mCurrentMonth = DateUtil.getCurrentMonth();// 获取当前的月

        // If the current year is not in the array this default 52 stays, and updateYearView moves
        // it to index 1 (2000); if the year is 2050 the scan hits padding index 0 first and
        // updateYearView moves it to 51.
        int yearPosition = mYearArr.length-1;
        int monthPosition = 0;
        for (int i = 0; i < mYearArr.length; i++) {
            if (mCurrentYear.equals(mYearArr[i])) {
                yearPosition = i;
                break;
            }
        }

        // The first match wins, so month "1" lands on index 1, not padding 18; with no match the
        // position stays 0 and updateMonthView moves it to the yearly item 17.
        for (int i = 0; i < mMonthArr.length; i++) {
            if (mCurrentMonth.equals(mMonthArr[i])) {
                monthPosition = i;
                break;
            }
        }

        mWheelYear.setCurrentItem(yearPosition);
        mWheelMonth.setCurrentItem(monthPosition);
        // Called directly so the labels and padding jumps also apply at start-up, without relying
        // on the change listeners.
        updateMonthView(monthPosition);
        updateYearView(yearPosition);
    }

    private LinearLayout right_menu;
    private ImageButton mIBSearch;   //搜索
    /**
     * Looks up views in the host activity's title bar, so the activity's layout must already hold
     * them; the buttons shown here are hidden again in onDestroy.
     */
    private void initTitleMenu() {
        right_menu = (LinearLayout) getActivity().findViewById(R.id.right_menu);
        mIBSearch = (ImageButton) getActivity().findViewById(R.id.right_btn);
        right_menu.setVisibility(View.VISIBLE);
        mIBSearch.setVisibility(View.VISIBLE);
        mIBSearch.setBackgroundResource(R.drawable.title_search);
        mIBSearch.setOnClickListener(new clickListener());
    }

    /***
     * 更新月份视图
     *
     * @param newValue
     */
    private void updateMonthView(int newValue) {
        // Padding index 0 ("年") stands for the yearly item, so the wheel moves to 17 and the
        // labels are recomputed there; index 18 likewise maps to month 1.
        if (newValue == 0) {// 年度
            mCurrentMonth = "年度";
            mWheelMonth.setCurrentItem(17);
            updateMonthView(17);
        } else if (newValue == 18) {
            mCurrentMonth = "1";
            mWheelMonth.setCurrentItem(1);
            updateMonthView(1);
        } else {
            // The labels show the neighbours: a number gets "月" and a quarter numeral gets "季".
            // Example: at index 5 ("4") the previous label reads "一季" and the next reads "5月".
            if (!CxbDUtils.isNumeric(mMonthArr[newValue - 1])) {//判断是否是数字
                mTvPreviousMonth.setText(mMonthArr[newValue - 1]+"季");
            } else {
                if (mMonthArr[newValue - 1].contains("年度")) {
                    mTvPreviousMonth.setText(mMonthArr[newValue - 1]);
                } else {
                    mTvPreviousMonth.setText(mMonthArr[newValue - 1]+"月");
                }
            }
            if (!CxbDUtils.isNumeric(mMonthArr[newValue + 1])) {//判断是否是数字
                if (mMonthArr[newValue + 1].contains("年度")) {
                    mTvNextMonth.setText(mMonthArr[newValue + 1]);
                } else {
                    mTvNextMonth.setText(mMonthArr[newValue + 1]+"季");
                }
            } else {
                mTvNextMonth.setText(mMonthArr[newValue + 1]+"月");
            }
        }
    }

    /***
     * 更新年视图
     *
     * @param newValue
     */
    private void updateYearView(int newValue) {
        // Indices 0 and 52 are padding copies of 2050 and 2000; moving to 51 or 1 lets the year
        // wheel appear to wrap.
        if (newValue == 0) {
            mCurrentYear = "2050";
            mWheelYear.setCurrentItem(51);
        }
        if (newValue == 52) {
            mCurrentYear = "2000";
            mWheelYear.setCurrentItem(1);
        }
    }

    /**
     * One class serves the search button and both month labels; the clicked view's id picks the
     * action.
     */
    class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.right_btn:
                    Intent intent = new Intent(mContext, StatementsSelectTimeActivity.class);
                    intent.putExtra("setResult", -1);
                    startActivity(intent);
                    break;
                case R.id.tv_previous_month:
                    // Steps the month wheel back by one; landing on padding 0 is turned into the
                    // yearly item 17 by updateMonthView.
                    int currentItem2 = mWheelMonth.getCurrentItem();
                    mWheelMonth.setCurrentItem(currentItem2-1);
                    updateMonthView(mWheelMonth.getCurrentItem());
                    break;
                case R.id.tv_next_month:
                    // Stepping forward from 17 reaches padding 18, which updateMonthView turns
                    // into month 1.
                    int currentItem = mWheelMonth.getCurrentItem();
                    mWheelMonth.setCurrentItem(currentItem+1);
                    updateMonthView(mWheelMonth.getCurrentItem());
                    break;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        // Both views are set in initTitleMenu, so this needs onCreateView to have run; it undoes
        // the visibility change made there.
        mIBSearch.setVisibility(View.GONE);
        right_menu.setVisibility(View.GONE);
        super.onDestroy();
    }
}
