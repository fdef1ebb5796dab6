/*
 * Builds the approval filter popup. It inflates the filter layout and exposes each input widget as
 * a public field for the caller to fill, read and attach listeners to. The popup itself only sets
 * its size, focus and transparent background, and dismisses itself when a finger lifts above the
 * content layout. All widget fields are filled during construction by initViews, so they can be
 * used as soon as the constructor returns.
 */
package com.welnovo.cw.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnovo.uguan.cw.R;

/**
 * 审批筛选弹框
 * 
 *
 */
public class ExamineFilterPopupWindow extends PopupWindow {

	/**
	 * The public fields are assigned once, in initViews. Callers read the entered values and
	 * register click listeners on the rows and the button through them.
	 */
	public View mMenuView;// 根试图
	public TextView mTvStartTime;// 开始时间
	public TextView mTvEndTime;// 结束时间
	public EditText mEtMaxMoney;// 最大金额
	public EditText mEtMinMoney;// 最小金额
	public LinearLayout mLlClassify;// 分类
	public LinearLayout mLlDepartment;// 部门
	public LinearLayout mLlProject;// 项目
	public LinearLayout mLlPerson;// 人员
	public TextView mTvClassify;// 分类
	public TextView mTvDepartment;// 部门
	public TextView mTvProject;// 项目
	public TextView mTvPerson;// 人员
	public Button mBtnFilter;// 筛选
	public LinearLayout ll_reson;// 事由
	public TextView mTvReason;// 事由
	public View view_bottom;
	private Context mContext;
	private Activity mActivity;

	public ExamineFilterPopupWindow(Activity activity) {
		super(activity);

		mActivity = activity;
		mContext = activity;
		// 引用视图
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_examine_filter, null);
		// Must run after inflation, because initViews searches the freshly inflated tree.
		initViews(mMenuView);

		// 设置View
		this.setContentView(mMenuView);
		// 宽度填满
		this.setWidth(LayoutParams.FILL_PARENT);
		// 高度自适应
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 可获得焦点
		this.setFocusable(true);
		// 背景透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// A fully transparent background lets whatever the layout draws show through without a
		// white frame.
		this.setBackgroundDrawable(dw);
		// 设置触屏监听
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The top of the inner layout, measured within the root. Lifting a finger above
				// it, for example at y=50 when the top is 200, dismisses the popup.
				int height = mMenuView.findViewById(R.id.pop_examine_filter_parent_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch on the root is consumed, whether or not it dismisses the popup.
				return true;
			}
		});
	}

	/**
	 * 初始化view
	 */
	private void initViews(View v) {

		// Lookups run against the popup's own view tree, not the activity's; an id missing from
		// pop_examine_filter leaves its field null.
		mTvStartTime = (TextView) v.findViewById(R.id.tv_examinefilter_start_time);
		mTvEndTime = (TextView) v.findViewById(R.id.tv_examinefilter_end_time);
		mEtMaxMoney = (EditText) v.findViewById(R.id.et_examinefilter_max_money);
		mEtMinMoney = (EditText) v.findViewById(R.id.et_examinefilter_min_money);
		mLlClassify = (LinearLayout) v.findViewById(R.id.ll_examinefilter_classify);
		mLlDepartment = (LinearLayout) v.findViewById(R.id.ll_examinefilter_department);
		mLlProject = (LinearLayout) v.findViewById(R.id.ll_examinefilter_project);
		mLlPerson = (LinearLayout) v.findViewById(R.id.ll_examinefilter_person);
		mTvClassify = (TextView) v.findViewById(R.id.tv_examinefilter_classify);
		mTvDepartment = (TextView) v.findViewById(R.id.tv_examinefilter_department);
		mTvProject = (TextView) v.findViewById(R.id.tv_examinefilter_project);
		mTvPerson = (TextView) v.findViewById(R.id.tv_examinefilter_person);
		ll_reson = (LinearLayout) v.findViewById(R.id.ll_reson);
		mTvReason = (TextView) v.findViewById(R.id.tv_reason);
		view_bottom = v.findViewById(R.id.view_bottom);
		mBtnFilter = (Button) v.findViewById(R.id.btn_examinefilter_filter);
	}

}
