/*
 * Shows one financial report from a category: the server data appears as a condition strip on top
 * and a fully expanded list below. onCreate reads the report code and category from the intent,
 * builds that category's report list, then loads the chosen report through BossHelper with the
 * user token and a shared filter request. Tapping the title opens a menu of the category's other
 * reports; a pick is held as pending and becomes current only after its load succeeds. The right
 * button opens a filter popup whose picks, some returned from child activities, fill the request
 * before the next load.
 */
package com.welnovo.cw.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.BossReportAdapter;
import com.welnovo.cw.adapter.BossReportBaseAdapter;
import com.welnovo.cw.bean.BossReportItemBean;
import com.welnovo.cw.bean.ConditionBean;
import com.welnovo.cw.bean.DepartmentBean;
import com.welnovo.cw.bean.ProjectBean;
import com.welnovo.cw.bean.SubjectBean;
import com.welnovo.cw.constants.BossReportCode;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.BossHelper;
import com.welnovo.cw.request.BossReportRequest;
import com.welnovo.cw.response.BossReportResponse;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.BanRollListView;
import com.welnovo.cw.view.CommonReportFilterPopupWindow;
import com.welnovo.cw.view.CommonReportPopupWindow;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class BossReportActivity extends BaseActivity implements View.OnClickListener {
	private Activity mActivity;
	private Context mContext;
	private BossHelper mHelper;

	/**
	 * Report code from the "type" extra, default 0; getCurrentReport matches it against the codes
	 * built by initAllItems.
	 */
	private int mType;
	/**
	 * Category from the "classify" extra; values 1 to 4 choose the reports initAllItems lists, and
	 * any other value leaves that list empty.
	 */
	private int mClassify;

	// 一些标志变量
	private boolean isOpen = false;

	// 在左上角的TITLE
	private Button mBtnGoBack;
	private TextView mTvTitle;

	// 右上角的MENU
	private ImageButton mBtnRight;
	// 右上角的筛选弹窗
	private CommonReportFilterPopupWindow mSizer;

	// 左上角的TITLE的menu
	private CommonReportPopupWindow mReportMenu;
	// 左上角的TITLE的menu中的数据
	private List<Map<String, Object>> mReportMenuItems;
	/**
	 * Every report of the current category, as maps with an Integer "code" and a "name"; the menu
	 * list is a copy of this minus the current report.
	 */
	private List<Map<String, Object>> mAllReportItems;

	/**
	 * Report whose data is on screen; its code also drives the fifth row of the filter popup.
	 */
	private Map<String, Object> mCurrentReport;
	/**
	 * Report picked in the menu but not loaded yet; loadReport uses its code first, it becomes
	 * current only on a successful response, and it is cleared after every response.
	 */
	private Map<String, Object> mTmpReport;

	// 整个主界面，最顶部的面板
	private BanRollListView mTopLv;
	// 下面的主要显示数据的ExpanpableListView
	private ExpandableListView mExpandableListView;
	private BossReportAdapter mBossReportAdapter;

	// 主界面弹窗下的遮罩层
	private RelativeLayout mRlLayer;

	/**
	 * Kept parallel to mChildren, with one placeholder label per response row, so groups and child
	 * lists must be added and cleared together.
	 */
	private List<String> mGroups;
	private List<List<BossReportItemBean>> mChildren;
	/**
	 * Filter request sent with every load; showSizer replaces it, so opening the filter popup
	 * drops the earlier filters.
	 */
	private BossReportRequest mParameter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bossreport);

		mActivity = this;
		mContext = this;
		mHelper = BossHelper.getInstance();
		mType = getIntent().getIntExtra("type", 0);
		mClassify = getIntent().getIntExtra("classify", 0);

		// initView must run before initDatas, which sets the adapter on the list view found there;
		// initTitle inside initView needs mType and mClassify read above.
		initView();
		initDatas();
		initEvents();
	}

	private void initView() {
		initTitle();

		mTopLv = (BanRollListView) findViewById(R.id.brlv_bossreport_toplist);
		mExpandableListView = (ExpandableListView) findViewById(R.id.elv_bossreport_list);

		mRlLayer = (RelativeLayout) findViewById(R.id.rl_bossreport_layer);
	}

	private void initTitle() {
		// The report list must exist before getCurrentReport searches it.
		initAllItems();
		mCurrentReport = getCurrentReport();

		mBtnGoBack = (Button) findViewById(R.id.go_back);
		mTvTitle = (TextView) findViewById(R.id.title);
		setTitleDrawable();
		mTvTitle.setText(mCurrentReport.get("name") + "");

		mBtnRight = (ImageButton) findViewById(R.id.right_btn);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setBackgroundResource(R.drawable.title_search);
	}

	private void setTitleDrawable() {
		Drawable dw;
		if (isOpen) {
			dw = getResources().getDrawable(R.drawable.arrow_up_titile);
		} else {
			dw = getResources().getDrawable(R.drawable.arrow_down_titile);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they are set from its
		// minimum size first, or the arrow would not appear.
		dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
		mTvTitle.setCompoundDrawables(null, null, dw, null);
	}

	private void initDatas() {
		// No menu pick is pending at start, so the first load uses mCurrentReport.
		mTmpReport = null;
		mGroups = new ArrayList<String>();
		mChildren = new ArrayList<List<BossReportItemBean>>();
		mBossReportAdapter = new BossReportAdapter(mContext, mGroups, mChildren, "");
		mExpandableListView.setAdapter(mBossReportAdapter);

		mParameter = new BossReportRequest();
		// The dialog is closed in loadReport's callback, on failure through showLoadErrMsg.
		showProgressDialog(mContext.getResources().getString(R.string.loading));
		loadReport();
	}

	private void loadReport() {
		String mToken = new Sharedpreferences().getUserToken(mContext);
		// Takes the pending pick's code if there is one, else the current report's; the stored
		// Integer goes through a string and is parsed back, e.g. 302 becomes "302" and then 302.
		int mCode = 0;
		if (mTmpReport != null) {
			mCode = Integer.valueOf(mTmpReport.get("code") + "");
		} else {
			mCode = Integer.valueOf(mCurrentReport.get("code") + "");
		}

		mHelper.getBossReportData(mToken, mCode, mParameter, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BossReportResponse mResponse = JsonUtils.fromJson(responseString, BossReportResponse.class);
				if (mResponse.isSuccess()) {
					// Cleared in place because the adapter was built on these same list objects.
					mGroups.clear();
					mChildren.clear();
					initCondition(mResponse.getDatas().getConditionList());
					// One group per data row, then one child per group, so row i becomes the only
					// child of group i; e.g. three rows give three groups of one child each.
					for (int i = 0; i < mResponse.getDatas().getDataList().size(); i++) {
						addGroup("group");
					}

					for (int i = 0; i < mResponse.getDatas().getDataList().size(); i++) {
						addChild(i, mResponse.getDatas().getDataList().get(i));
					}

					// The result format from the response goes to the adapter together with the
					// refilled lists.
					mBossReportAdapter.refreshData(mGroups, mChildren, mResponse.getDatas().getResultFormat());
					// Every group is expanded; the group click listener returns true, so they
					// cannot be collapsed.
					for (int i = 0; i < mGroups.size(); i++) {
						mExpandableListView.expandGroup(i);
					}

					// The pending pick is committed only here, after data arrived, so a failed
					// load keeps the old title and report.
					if (mTmpReport != null) {
						mCurrentReport = mTmpReport;
						mTvTitle.setText(mCurrentReport.get("name") + "");

						if (mReportMenu != null) {
							// Dismissing the menu runs its dismiss listener, which resets isOpen,
							// the title arrow and the mask layer.
							mReportMenu.dismiss();
						}
					}
					
					if (mResponse.getDatas().getDataList().size() == 0) {
						Toast.makeText(mContext,mContext.getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
					}

				} else {
					showLoadErrMsg();
				}

				// mTmpReport is cleared whatever the outcome, so a later filter load falls back to
				// mCurrentReport.
				dismissProgressDialog();
				mTmpReport = null;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// The progress dialog is closed inside showLoadErrMsg.
				showLoadErrMsg();
				mTmpReport = null;
			}
		});

	}

	/**
	 * Turns each condition into a map with "k" for the key name and "v" for the value text for the
	 * top strip; with a null or empty list the strip keeps its previous adapter.
	 */
	private void initCondition(List<ConditionBean> conditions) {
		if (conditions != null && conditions.size() > 0) {
			List<Map<String, String>> talist = new ArrayList<Map<String, String>>();
			for (int i = 0; i < conditions.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("k", conditions.get(i).getKeyName());
				map.put("v", conditions.get(i).getValueText());
				talist.add(map);
			}
			BossReportBaseAdapter baseAdapter = new BossReportBaseAdapter(this, talist, 1);
			mTopLv.setAdapter(baseAdapter);
		}
	}

	/**
	 * Adds a label and its empty child list together, so both lists stay the same length.
	 */
	public void addGroup(String newGroup) {
		mGroups.add(newGroup);
		mChildren.add(new ArrayList<BossReportItemBean>());
	}

	/**
	 * Appends to the child list at groupPosition; addGroup must have run for that position first,
	 * or get throws IndexOutOfBoundsException.
	 */
	public void addChild(int groupPosition, BossReportItemBean item) {
		List<BossReportItemBean> temp = mChildren.get(groupPosition);
		if (temp != null) {
			temp.add(item);
		} else {
			temp = new ArrayList<BossReportItemBean>();
			temp.add(item);
		}
	}

	private void initEvents() {
		mBtnGoBack.setOnClickListener(this);
		mTvTitle.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);

		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click, so groups stay expanded as loadReport left
				// them.
				return true;
			}
		});

		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// A row opens the detail page, passing its url, only when its detail reports that
				// it exists; other rows do nothing.
				if (mChildren.get(groupPosition).get(childPosition).getDetail().isExist()) {
					Intent intent = new Intent(mContext, BossReportDetailActivity.class);
					intent.putExtra("url", mChildren.get(groupPosition).get(childPosition).getDetail().getUrl());
					startActivity(intent);
				}
				return true;
			}
		});
	}

	/**
	 * Compares codes as strings, since they are stored as Integer while mType is an int; the last
	 * match wins, and null comes back when none matches.
	 */
	public Map<String, Object> getCurrentReport() {
		Map<String, Object> report = null;
		for (Map<String, Object> map : mAllReportItems) {
			if (String.valueOf(map.get("code")).equals(String.valueOf(mType))) {
				report = map;
			}
		}

		return report;
	}

	private void initAllItems() {
		mAllReportItems = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;

		// Each category has its own fixed reports, with codes and the names shown in the menu, in
		// menu order.
		switch (mClassify) {
		case 1:
			addItem(map, BossReportCode.CASH_DEPOSIT_CASH_SUMMARY, "现金汇总表");
			addItem(map, BossReportCode.CASH_DEPOSIT_CASH_DETAIL, "现金明细表");
			addItem(map, BossReportCode.CASH_DEPOSIT_DEPOSIT_SUMMARY, "银行存款汇总表");
			addItem(map, BossReportCode.CASH_DEPOSIT_DEPOSIT_DETAIL, "银行存款明细表");
			break;
		case 2:
			addItem(map, BossReportCode.REVENUE_EXPENSE_INCOME_SUMMARY, "收入汇总表");
			addItem(map, BossReportCode.REVENUE_EXPENSE_INCOME_DETAIL, "收入明细表");
			addItem(map, BossReportCode.REVENUE_EXPENSE_COST_SUMMARY, "费用汇总表");
			addItem(map, BossReportCode.REVENUE_EXPENSE_MANAGEMENT_COST_SUMMARY, "管理费用汇总表");
			addItem(map, BossReportCode.REVENUE_EXPENSE_SALES_COST_SUMMARY, "销售费用汇总表");
			addItem(map, BossReportCode.REVENUE_EXPENSE_FINANCIAL_COST_SUMMARY, "财务费用汇总表");
			addItem(map, BossReportCode.REVENUE_EXPENSE_MANAGEMENT_COST_DETAIL, "管理费用明细表");
			addItem(map, BossReportCode.REVENUE_EXPENSE_SALES_COST_DETAIL, "销售费用明细表");
			addItem(map, BossReportCode.REVENUE_EXPENSE_FINANCIAL_COST_DETAIL, "财务费用明细表");
			addItem(map, BossReportCode.REVENUE_EXPENSE_PROFIT, "利润表");
			break;
		case 3:
			addItem(map, BossReportCode.ACCOUNTS_PAYABLE_RECEIVABLE_BALANCE_SUMMARY, "应收余额汇总表");
			addItem(map, BossReportCode.ACCOUNTS_PAYABLE_ACCOUNT_RECEIVABLE_DETAIL, "应收账款明细表");
			addItem(map, BossReportCode.ACCOUNTS_PAYABLE_OTHER_RECEIVABLES_DETAIL, "其他应收款明细表");
			addItem(map, BossReportCode.ACCOUNTS_PAYABLE_BALANCE_PAYABLE_SUMMARY, "应付款余额汇总表");
			addItem(map, BossReportCode.ACCOUNTS_PAYABLE_ACCOUNT_PAYABLE_DETAIL, "应付账款明细表");
			addItem(map, BossReportCode.ACCOUNTS_PAYABLE_OTHER_PAYMENT_DETAIL, "其他应付款明细表");
			break;
		case 4:
			addItem(map, BossReportCode.LOAN_INVESTMENT_BANK_LOAN_APPLICATION, "银行借款申请表");
			addItem(map, BossReportCode.LOAN_INVESTMENT_FOREIGN_INVESTMENT_SITUATION, "对外投资情况表");
			break;
		}
	}

	/**
	 * Each report becomes a new map with "code" and "name", appended in call order, which is the
	 * menu order.
	 */
	private void addItem(Map<String, Object> map, int code, String name) {
		map = new HashMap<String, Object>();
		map.put("code", code);
		map.put("name", name);
		mAllReportItems.add(map);
	}

	/**
	 * Drops the menu entry whose code equals the current report's, so the menu lists only the
	 * other reports; the loop stops right after the removal, so the index never runs past the
	 * shortened list.
	 */
	private void removeItem() {
		boolean isRmSuc = false;
		for (int i = 0; i < mReportMenuItems.size(); i++) {
			if (String.valueOf(mReportMenuItems.get(i).get("code")).equals(String.valueOf(mCurrentReport.get("code")))) {
				mReportMenuItems.remove(i);
				isRmSuc = true;
			}

			if (isRmSuc) {
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:// 返回
			finish();
			break;
		case R.id.title:
			// Built only while closed; each opening makes a new popup from a fresh copy of all
			// items.
			if (!isOpen) {
				mReportMenuItems = new ArrayList<Map<String, Object>>();
				mReportMenuItems.addAll(mAllReportItems);
				removeItem();
				mReportMenu = new CommonReportPopupWindow(BossReportActivity.this, mReportMenuItems, mReportMenuItemClickListener);
				// 显示在TITLE下面
				mReportMenu.showAsDropDown(mTvTitle);
				// The mask layer shows behind the popup; the dismiss listener hides it again.
				mRlLayer.setVisibility(View.VISIBLE);
				mReportMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						isOpen = false;
						setTitleDrawable();
						mRlLayer.setVisibility(View.GONE);
					}
				});
				// Set after the dismiss listener is wired, since that listener is what resets it.
				isOpen = true;
				setTitleDrawable();
			}

			break;
		case R.id.right_btn:
			showSizer();
			break;
		default:
			break;
		}
	}

	private void showSizer() {
		// A new request on every opening, so filters from the previous popup are not kept.
		mParameter = new BossReportRequest();
		mSizer = new CommonReportFilterPopupWindow(BossReportActivity.this);

		mSizer.mTvReportfilterItem1Hint.setText(getResources().getString(R.string.time_with_space));
		mSizer.mTvReportfilterItem2Hint.setText(getResources().getString(R.string.department_with_space));
		mSizer.mTvReportfilterItem3Hint.setText(getResources().getString(R.string.project_with_space));
		mSizer.mTvReportfilterItem4Hint.setText(getResources().getString(R.string.personnel_with_space));

		// The current code as a string decides how the fifth filter row is labelled; a code in
		// none of the arrays leaves that row as the popup sets it.
		String code = "" + mCurrentReport.get("code");
		if (Arrays.asList(BossReportCode.CODE_ARRAY_MX).contains(code)) {
			mSizer.mLlReportfilterItem5.setVisibility(View.VISIBLE);
			mSizer.mTvReportfilterItem5Hint.setText(getResources().getString(R.string.detail_with_space));
		} else if (Arrays.asList(BossReportCode.CODE_ARRAY_KHH).contains(code)) {
			mSizer.mLlReportfilterItem5.setVisibility(View.VISIBLE);
			mSizer.mTvReportfilterItem5Hint.setText(getResources().getString(R.string.opening_bank));
		} else if (Arrays.asList(BossReportCode.CODE_ARRAY_ZL).contains(code)) {
			mSizer.mLlReportfilterItem5.setVisibility(View.VISIBLE);
			mSizer.mTvReportfilterItem5Hint.setText(getResources().getString(R.string.kind_with_space));
		} else if (Arrays.asList(BossReportCode.CODE_ARRAY_DW).contains(code)) {
			mSizer.mLlReportfilterItem5.setVisibility(View.VISIBLE);
			mSizer.mTvReportfilterItem5Hint.setText(getResources().getString(R.string.unit_with_space));
		} else if (Arrays.asList(BossReportCode.CODE_ARRAY_QX).contains(code)) {
			mSizer.mLlReportfilterItem5.setVisibility(View.VISIBLE);
			mSizer.mTvReportfilterItem5Hint.setText(getResources().getString(R.string.deadline_with_space));
		}

		mSizer.mTvReportfilterItem1StartTime.setOnClickListener(mFilterItemClickListener);
		mSizer.mTvReportfilterItem1EndTime.setOnClickListener(mFilterItemClickListener);
		mSizer.mTvReportfilterItem2text.setOnClickListener(mFilterItemClickListener);
		mSizer.mTvReportfilterItem3text.setOnClickListener(mFilterItemClickListener);
		mSizer.mTvReportfilterItem4text.setOnClickListener(mFilterItemClickListener);
		mSizer.mTvReportfilterItem5text.setOnClickListener(mFilterItemClickListener);
		mSizer.mBtnFilter.setOnClickListener(mFilterItemClickListener);
		mSizer.showAsDropDown(mTvTitle);
		mRlLayer.setVisibility(View.VISIBLE);
		mSizer.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mRlLayer.setVisibility(View.GONE);
			}
		});
	}

	private AdapterView.OnItemClickListener mReportMenuItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only stores the pick as pending; the title and current report change in loadReport's
			// success branch.
			mTmpReport = mReportMenuItems.get(position);
			showProgressDialog(mContext.getResources().getString(R.string.loading));
			loadReport();
		}

	};

	private View.OnClickListener mFilterItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.tv_reportfilter_item1_starttime:
				// DateUtil fills the text view; the value is read back only when the filter button
				// is pressed.
				DateUtil.setTextViewDate(mContext, mSizer.mTvReportfilterItem1StartTime);
				break;
			case R.id.tv_reportfilter_item1_endtime:
				DateUtil.setTextViewDate(mContext, mSizer.mTvReportfilterItem1EndTime);
				break;
			case R.id.tv_reportfilter_item2_text:
				Intent intent2 = new Intent(mContext, ContactSelectDepartmentActivity.class);
				// Request codes 20, 30, 40 and 10 are matched in onActivityResult, which also
				// needs the result code to equal them.
				startActivityForResult(intent2, 20);
				break;
			case R.id.tv_reportfilter_item3_text:
				Intent intent3 = new Intent(mContext, ContactSelectProjectActivity.class);
				startActivityForResult(intent3, 30);
				break;
			case R.id.tv_reportfilter_item4_text:
				Intent intent4 = new Intent(BossReportActivity.this, AddContactActivity.class);
				intent4.putExtra("type", 6);
				intent4.putExtra("isSelect", "multi");
				startActivityForResult(intent4, 40);
				break;
			case R.id.tv_reportfilter_item5_text:
				Intent intent5 = new Intent(BossReportActivity.this, ContactSelectSubjectActivity.class);
				String code = "" + mCurrentReport.get("code");
				String mainCodestr = "";
				String title = "";
				// The subject picker gets a title and a main code chosen by the array that holds
				// the current code; for unit and deadline reports the exact code decides, e.g.
				// "302" gives "1221" and "304" gives "2202", and an unmatched code leaves mainCode
				// empty.
				if (Arrays.asList(BossReportCode.CODE_ARRAY_MX).contains(code)) {
					title = "选择明细";
					mainCodestr = "1001";
				} else if (Arrays.asList(BossReportCode.CODE_ARRAY_KHH).contains(code)) {
					title = "选择开户行";
					mainCodestr = "1002";
				} else if (Arrays.asList(BossReportCode.CODE_ARRAY_ZL).contains(code)) {
					title = "选择种类";
					mainCodestr = "5000";
				} else if (Arrays.asList(BossReportCode.CODE_ARRAY_DW).contains(code)) {
					title = "选择单位";
					if (code.equals("300") || code.equals("301")) {
						mainCodestr = "1122";
					} else if (code.equals("302")) {
						mainCodestr = "1221";
					} else if (code.equals("303") || code.equals("304")) {
						mainCodestr = "2202";
					} else if (code.equals("305")) {
						mainCodestr = "2241";
					}
				} else if (Arrays.asList(BossReportCode.CODE_ARRAY_QX).contains(code)) {
					title = "选择期限";
					if (code.equals("400")) {
						mainCodestr = "6000";
					} else if (code.equals("401")) {
						mainCodestr = "7000";
					}
				}
				intent5.putExtra("titleContent", title);
				intent5.putExtra("mainCode", mainCodestr);
				startActivityForResult(intent5, 10);
				break;
			case R.id.btn_reportfilter_filter:// 筛选
				// 日期
				mParameter.setStartTime(mSizer.mTvReportfilterItem1StartTime.getText().toString().trim());
				mParameter.setEndTime(mSizer.mTvReportfilterItem1EndTime.getText().toString().trim());

				showProgressDialog(mContext.getResources().getString(R.string.loading));
				// With no menu pick pending, this reloads the current report with the new filters.
				loadReport();
				mSizer.dismiss();
				break;
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data is ignored, so backing out of a picker leaves the filter as it
		// was.
		if (null != data) {
			String ids = "";
			String names = "";
			// Ids are joined with an ASCII comma for the request and names with a full-width comma
			// for display; e.g. departments 3 and 7 named A and B give "3,7" and "A，B", while an
			// empty list leaves the filter unchanged.
			if (requestCode == 20 && resultCode == 20) {
				List<DepartmentBean> departmentBeans = (List<DepartmentBean>) data.getSerializableExtra("departments");
				if (departmentBeans != null && departmentBeans.size() > 0) {
					for (int i = 0; i < departmentBeans.size(); i++) {
						ids += departmentBeans.get(i).getId();
						names += departmentBeans.get(i).getName();
						if (i < departmentBeans.size() - 1) {
							ids += ",";
							names += "，";
						}
					}
					mParameter.setDepartmentIds(ids);
					mSizer.mTvReportfilterItem2text.setText(names);
				}
			} else if (requestCode == 30 && resultCode == 30) {
				List<ProjectBean> projectBeans = (List<ProjectBean>) data.getSerializableExtra("projects");
				if (projectBeans != null && projectBeans.size() > 0) {
					for (int i = 0; i < projectBeans.size(); i++) {
						ids += projectBeans.get(i).getId();
						names += projectBeans.get(i).getName();
						if (i < projectBeans.size() - 1) {
							ids += ",";
							names += "，";
						}
					}
					mParameter.setProjectIds(ids);
					mSizer.mTvReportfilterItem3text.setText(names);
				}
			} else if (requestCode == 40 && resultCode == 40) {
				// The staff picker returns already joined strings, which are used as given.
				ids = data.getStringExtra("ids");
				names = data.getStringExtra("names");
				mParameter.setEmployeeIds(ids);
				mSizer.mTvReportfilterItem4text.setText(names);
			} else if (requestCode == 10 && resultCode == 10) {
				List<SubjectBean> subjectBeans = (List<SubjectBean>) data.getSerializableExtra("subjects");
				if (subjectBeans != null && subjectBeans.size() > 0) {
					for (int i = 0; i < subjectBeans.size(); i++) {
						// Subjects contribute their old code rather than an id.
						ids += subjectBeans.get(i).getOldCode();
						names += subjectBeans.get(i).getName();
						if (i < subjectBeans.size() - 1) {
							ids += ",";
							names += "，";
						}
					}
					mParameter.setCodes(ids);
					mSizer.mTvReportfilterItem5text.setText(names);
				}
			}
		}
	}

	/**
	 * Closes the progress dialog before the toast, so a failed load does not leave it showing.
	 */
	private void showLoadErrMsg() {
		dismissProgressDialog();
		Toast.makeText(mContext, mContext.getResources().getString(R.string.load_error), Toast.LENGTH_SHORT).show();
	}

}
