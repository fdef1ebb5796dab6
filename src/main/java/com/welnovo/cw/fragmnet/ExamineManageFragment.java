/*
 * Shows the staff user's approval list as a paged pull-to-refresh list that switches between
 * expense claims and loans, narrows by approval status and by an optional filter popup, and
 * approves or rejects selected rows in one batch. Every reload goes through loadListDatas, which
 * reads the shared fields mCurrentPage, mIsRefresh, mType and mStatus, plus mParams once filtering
 * has been applied. Callers reset paging to page 1 and set mIsRefresh before calling it. Row
 * selection is stored on the BillProcessBean objects in mDatas, and doSelectAll keeps the
 * select-all checkbox in step with them. Pickers started from the filter popup, and detail screens
 * started from list rows, report back through onActivityResult, keyed by request code.
 */
package com.welnovo.cw.fragmnet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.activity.AccountExpenseDetailActivity;
import com.welnovo.cw.activity.AccountSelectSummaryActivity;
import com.welnovo.cw.activity.AccountVoucherActivity;
import com.welnovo.cw.activity.AddContactActivity;
import com.welnovo.cw.activity.BillDetailActivity;
import com.welnovo.cw.activity.DepartmentItemActivity;
import com.welnovo.cw.activity.ProjectItemActivity;
import com.welnovo.cw.adapter.ExamineAdapter;
import com.welnovo.cw.bean.AllListItem;
import com.welnovo.cw.bean.BillProcessBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.StaffRequestHelper;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshBase;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshListView;
import com.welnovo.cw.request.ExamineRequest;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.ContactListResponse;
import com.welnovo.cw.response.ExamineResponse;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.ExamineFilterPopupWindow;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工端 - 我审批的 管理 -> bottom bar 报销审批<br>
 * -> bottom bar 借贷审批
 */

public class ExamineManageFragment extends BaseFragment implements
		View.OnClickListener {

	private static final String TAG = ExamineManageFragment.class
			.getSimpleName();

	private Context mContext;
	private Activity mActivity;

	/**
	 * Applied in order to the title switch buttons, so index 0 pairs with mType 0 and index 1 with
	 * mType 1.
	 */
	private String[] mTitleSwitchTxts = { "报销审批", "借款审批" };

	private ExamineFilterPopupWindow mFilterMenu;

	private TextView mTvTitle;
	private RadioGroup mRgTitleSwitch;
	private ImageView mSearchIcon;
	private RelativeLayout mLayer;
	private PullToRefreshListView mPullToRefreshListView;

	/**
	 * Next page to request; it starts at 1 and is advanced only after a successful load.
	 */
	private int mCurrentPage = 1;
	private int mPageSize = 10;
	/**
	 * When true, the next successful response replaces mDatas instead of appending to it.
	 */
	private boolean mIsRefresh;
	private int mType = 0; // 0报销， 1借款
	private int mStatus = 1; // 1未审批，2已审批 -1 全部
	private LinearLayout mBottomBar;
	private RadioGroup mRgState;
	private CheckBox mCbSelectAll;
	private Button mBtnReject;
	private Button mBtnAgree;

	private StaffRequestHelper mStaffRequestHelper;

	/**
	 * The same list object is handed to ExamineAdapter and to every setDatas call; per-row select
	 * and checked flags live on its items.
	 */
	private List<BillProcessBean> mDatas;
	private Sharedpreferences mSharedpreferences;

	private ExamineAdapter mAdapter;
	/**
	 * Filter criteria filled in by the popup and by picker results; it is sent to the server only
	 * after isFilter has been set.
	 */
	private ExamineRequest mParams;
	private ContactListResponse.Role role;
	/**
	 * 操作类型 2:同意 3:驳回
	 */
	private int mOperationType = -1;

	/**
	 * True only while the "all" status tab is chosen; it is passed to the adapter with every data
	 * update.
	 */
	private boolean isAll = false;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_examine_manage, container,
				false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The context and the activity are the same object.
		mContext = mActivity = getActivity();
		if (mStaffRequestHelper == null) {
			mStaffRequestHelper = StaffRequestHelper.getInstance();
		}
		if (mSharedpreferences == null) {
			mSharedpreferences = new Sharedpreferences();
		}
		// Created before the views are wired so that popup clicks and picker results always have a
		// request object to write into.
		mParams = new ExamineRequest();
		initViews();
		initDatas();
		initEvents();
	}

	private void initViews() {
		// Views are looked up on the activity rather than on the fragment root; this works because
		// onActivityCreated runs after onCreateView has attached the fragment layout. The
		// title-bar views changed here are restored in onDestroy.
		mLayer = (RelativeLayout) mActivity
				.findViewById(R.id.examine_manage_layer);
		mTvTitle = (TextView) mActivity.findViewById(R.id.title);
		mRgTitleSwitch = (RadioGroup) mActivity.findViewById(R.id.title_switch);
		mSearchIcon = (ImageView) mActivity.findViewById(R.id.menu_icon);
		mPullToRefreshListView = (PullToRefreshListView) mActivity
				.findViewById(R.id.staff_homeexamine_manage_lv);
		// BOTH enables pull-down (reload page 1) and pull-up (fetch the next page).
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		mBottomBar = (LinearLayout) mActivity
				.findViewById(R.id.examine_manage_bottom_bar);
		mRgState = (RadioGroup) mActivity
				.findViewById(R.id.examine_manage_status_bar);
		mCbSelectAll = (CheckBox) mActivity
				.findViewById(R.id.examine_manage_bottom_btn_selectall);
		mBtnReject = (Button) mActivity
				.findViewById(R.id.examine_manage_bottom_btn_reject);
		mBtnAgree = (Button) mActivity
				.findViewById(R.id.examine_manage_bottom_btn_agree);
	}

	private void initDatas() {
		mTvTitle.setVisibility(View.GONE);
		mRgTitleSwitch.setVisibility(View.VISIBLE);
		// Each child must be a RadioButton, and there may be no more than two children, or the
		// text array index goes out of range.
		for (int i = 0; i < mRgTitleSwitch.getChildCount(); i++) {
			((RadioButton) mRgTitleSwitch.getChildAt(i))
					.setText(mTitleSwitchTxts[i]);
		}
		mSearchIcon.setVisibility(View.VISIBLE);
		mSearchIcon.setImageResource(R.drawable.title_search);
		mSearchIcon.setClickable(true);
		mDatas = new ArrayList<BillProcessBean>();
		mAdapter = new ExamineAdapter(mContext, mDatas,
				new ExamineAdapter.SelectedCallBack() {

					// Called when a row's selection changes; the flag is stored on the bean and
					// the select-all box is recomputed.
					public void doSelect(int position, boolean isSelected) {
						mDatas.get(position).setSelect(isSelected);
						doSelectAll();
					}
				}, isAll);
		mPullToRefreshListView.setAdapter(mAdapter);
		// The first load uses the field defaults: expense claims (type 0), pending status (1),
		// page 1.
		showProgressDialog(mContext.getResources().getString(R.string.loading));
		loadListDatas();
	}

	private void initEvents() {
		mSearchIcon.setOnClickListener(this);
		mRgTitleSwitch.setOnCheckedChangeListener(mTitleSwitchChangeListener);
		mRgState.setOnCheckedChangeListener(mStateChangeListener);
		mPullToRefreshListView.setOnRefreshListener(onRefreshListener2);
		mPullToRefreshListView.setOnItemClickListener(onItemClickListener);
		mCbSelectAll.setOnCheckedChangeListener(mSelectAllChangeListener);
		mCbSelectAll.setOnTouchListener(mSelectAllTouchListener);
		mBtnReject.setOnClickListener(this);
		mBtnAgree.setOnClickListener(this);
	}

	private void loadListDatas() {
		// Filter criteria go along only once the filter button has been pressed; otherwise null is
		// passed.
		mStaffRequestHelper.getExamineList(new Sharedpreferences()
				.getUserToken(mContext), mType, mStatus, mCurrentPage,
				mPageSize, isFilter ? mParams : null,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						// On failure mDatas and mCurrentPage stay as they were, so the next
						// pull-up asks for the same page again.
						mPullToRefreshListView.onRefreshComplete();
						doSelectAll();
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						ExamineResponse response = JsonUtils
								.fromJson(arg2, ExamineResponse.class);
						if (response.isSuccess()) {
							List<BillProcessBean> billProcessBeans = response
									.getDatas().getList();
							// Example: with 10 rows shown, a pull-up leaves mIsRefresh false, so
							// page 2's rows are appended. A pull-down keeps the old rows visible
							// until this clear runs on arrival.
							if (mIsRefresh) {
								mDatas.clear();
							}
							mDatas.addAll(billProcessBeans);
							mAdapter.setDatas(mDatas, isAll);
							// Paging advances only here, so after a page-1 load the next pull-up
							// asks for page 2.
							mCurrentPage++;
						}
						// The refresh indicator and the dialog are ended whether or not the
						// response reported success.
						mPullToRefreshListView.onRefreshComplete();
						doSelectAll();
						dismissProgressDialog();
					}
				});
	}

	/**
	 * 是否显示全部选中
	 */
	private void doSelectAll() {
		// Example: 3 rows with 2 selected leaves the box unchecked, 3 of 3 checks it, and an empty
		// or null list always unchecks it.
		int selectedSum = 0;
		if (mDatas != null && mDatas.size() > 0) {
			for (BillProcessBean bill : mDatas) {
				if (bill.isSelect()) {
					selectedSum++;
				}
			}
			if (selectedSum == mDatas.size()) {
				mCbSelectAll.setChecked(true);
			} else {
				mCbSelectAll.setChecked(false);
			}
		} else {
			mCbSelectAll.setChecked(false);
		}
	}

	/**
	 * Handles clicks inside the filter popup; pickers return through onActivityResult with codes
	 * 500, DEPARTMENT_CODE, PROJECT_CODE and PERSONNEL_CODE.
	 */
	private View.OnClickListener mFilterMenuItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 起始时间
				case R.id.tv_examinefilter_start_time:
					// The start and end text views are read back as the time range when the filter
					// button is pressed.
					DateUtil.setTextViewDate(mContext,
							mFilterMenu.mTvStartTime);
					break;

				// 截止时间
				case R.id.tv_examinefilter_end_time:
					DateUtil.setTextViewDate(mContext, mFilterMenu.mTvEndTime);
					break;

				// 分类选择
				case R.id.ll_examinefilter_classify:
					Intent intent1 = new Intent(mContext,
							AccountSelectSummaryActivity.class);
					intent1.putExtra("type", mType);
					startActivityForResult(intent1, 500);
					break;

				// 部门选择
				case R.id.ll_examinefilter_department:
					Intent intent2 = new Intent(mContext,
							DepartmentItemActivity.class);
					intent2.putExtra("isSelect", true);
					startActivityForResult(intent2, AccountVoucherActivity.DEPARTMENT_CODE);
					break;

				// 项目选择
				case R.id.ll_examinefilter_project:
					Intent intent3 = new Intent(mContext,
							ProjectItemActivity.class);
					intent3.putExtra("isSelect", true);
					startActivityForResult(intent3, AccountVoucherActivity.PROJECT_CODE);
					break;

				// 人员选择
				case R.id.ll_examinefilter_person:
					Intent intent4 = new Intent(mContext,
							AddContactActivity.class);
					intent4.putExtra("type", 6);
					intent4.putExtra("isSelect", "single");
					// Passes whatever department id mParams holds at this moment, set by an
					// earlier department pick.
					intent4.putExtra("deptIds", mParams.getDepartmentId());
					startActivityForResult(intent4, AccountVoucherActivity.PERSONNEL_CODE);
					break;

				// 筛选
				case R.id.btn_examinefilter_filter:
					// No shown code sets isFilter back to false, so every later load, including
					// tab switches and pull-to-refresh, sends mParams.
					isFilter = true;
					mParams.setStartTime(mFilterMenu.mTvStartTime.getText()
							.toString());
					mParams.setEndTime(mFilterMenu.mTvEndTime.getText()
							.toString());
					mParams.setMaxMoney(mFilterMenu.mEtMaxMoney.getText()
							.toString());
					mParams.setMinMoney(mFilterMenu.mEtMinMoney.getText()
							.toString());
					if (mFilterMenu != null) {
						mFilterMenu.dismiss();
					}
					// Filtering restarts paging from page 1 with an emptied list.
					mDatas.clear();
					mCurrentPage = 1;
					mIsRefresh = true;
					showProgressDialog(mContext.getResources().getString(
							R.string.loading));
					loadListDatas();
					break;
			}
		}
	};
	private boolean isFilter;

	private RadioGroup.OnCheckedChangeListener mTitleSwitchChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Switching between claims and loans empties the list immediately and reloads page 1;
			// status and filter settings are kept.
			mDatas.clear();
			mCurrentPage = 1;
			mIsRefresh = true;
			switch (checkedId) {
				case R.id.title_group_left_btn:
					mType = 0;
					break;
				case R.id.title_group_right_btn:
					mType = 1;
					break;
			}
			showProgressDialog(mContext.getResources().getString(
					R.string.loading));
			loadListDatas();
		}
	};

	/**
	 * Marks that the next checked change on the select-all box came from a user touch.
	 */
	private boolean isTouched = false;
	private View.OnTouchListener mSelectAllTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns false so the checkbox still receives the touch and toggles itself.
			isTouched = true;
			return false;
		}
	};

	private CompoundButton.OnCheckedChangeListener mSelectAllChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// doSelectAll's setChecked also fires this listener. Without the flag, unchecking the
			// box because one row was deselected would clear every row. Example: 3 rows all
			// selected, the user deselects one, doSelectAll sets the box false, this runs with
			// isTouched false, and the rows are left alone.
			if (isTouched) {
				for (int i = 0; i < mDatas.size(); i++) {
					mDatas.get(i).setSelect(isChecked);
				}
				isTouched = false;
			}
			mAdapter.setDatas(mDatas, isAll);
		}
	};
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// List positions are treated as offset by one, so position 1 maps to mDatas index 0;
			// the tapped row is marked checked and all others unchecked.
			mDatas.get(position - 1).setChecked(true);
			for (int i = 0; i < mDatas.size(); i++) {
				if (i != position - 1) {
					mDatas.get(i).setChecked(false);
				}
			}
			mAdapter.setDatas(mDatas, isAll);
			// With no stored user info or no role, a tap only highlights the row.
			if (mSharedpreferences.getDatas(mContext).getUserInfo() != null) {
				if (mSharedpreferences.getDatas(mContext).getUserInfo()
						.getRole() == null) {

				} else {
					role = mSharedpreferences.getDatas(mContext).getUserInfo()
							.getRole();
					// Accounting role 1 opens AccountExpenseDetailActivity, any other value opens
					// BillDetailActivity; both use request code 104, so a returned isRefresh
					// reloads the list.
					if (role.getAccounting() == 1) {
						Intent intent = new Intent(mContext,
								AccountExpenseDetailActivity.class);
						intent.putExtra("id", mDatas.get(position - 1).getId());
						intent.putExtra("type", mType);
						intent.putExtra("bill_id",
								mDatas.get(position - 1).getBillBean().getId());
						startActivityForResult(intent, 104);
					} else {
						String billId = mDatas.get(position - 1).getBillBean()
								.getId();
						Intent intent2 = new Intent(mContext,
								BillDetailActivity.class);
						intent2.putExtra("examine_id", mDatas.get(position - 1)
								.getId());
						intent2.putExtra("bill_id", mDatas.get(position - 1)
								.getBillBean().getId());
						intent2.putExtra("source", "examine_manage");
						startActivityForResult(intent2, 104);
					}
				}

			}

		}
	};

	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Unlike tab switches, this does not clear mDatas first; clearing happens when the
			// response arrives.
			mCurrentPage = 1;
			mIsRefresh = true;
			loadListDatas();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// mCurrentPage is kept, since it already points at the next page to fetch.
			mIsRefresh = false;
			loadListDatas();
		}
	};

	private RadioGroup.OnCheckedChangeListener mStateChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			mDatas.clear();
			mCurrentPage = 1;
			mIsRefresh = true;
			switch (checkedId) {
				// The bottom bar (select-all, reject, agree) is visible only on the pending tab,
				// and isAll is true only on the "all" tab.
				case R.id.examine_manage_status_bar_not_examine:
					mStatus = 1;
					mBottomBar.setVisibility(View.VISIBLE);
					isAll = false;
					break;
				case R.id.examine_manage_status_bar_already_examine:
					mStatus = 2;
					mBottomBar.setVisibility(View.GONE);
					isAll = false;
					break;
				case R.id.examine_manage_status_bar_all:
					mStatus = -1;
					mBottomBar.setVisibility(View.GONE);
					isAll = true;
					break;
			}
			showProgressDialog(mContext.getResources().getString(
					R.string.loading));
			loadListDatas();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.menu_icon:
				showFilterMenu(v);
				break;

			case R.id.examine_manage_bottom_btn_reject:
				// The operation type is set before submitBatch and is read again later, inside the
				// dialog's confirm callback.
				mOperationType = 3;
				submitBatch();
				break;

			case R.id.examine_manage_bottom_btn_agree:
				mOperationType = 2;
				submitBatch();
				break;
			default:
				break;
		}
	}

	/**
	 * 获取所有被选中的item ids 的字符串，逗号隔开
	 */
	private String getSelectedItemIdsStr() {
		// Example: selected rows with ids a and b give "a,b"; no selected rows give an empty
		// string.
		String result = "";
		for (BillProcessBean billn : mDatas) {
			if (billn.isSelect()) {
				if (!TextUtils.isEmpty(result)) {
					result += ",";
				}
				result += billn.getId();
			}
		}
		return result;
	}

	private void submitBatch() {
		final String ids = getSelectedItemIdsStr();
		// With nothing selected, a toast names the bill kind for the current type and no request
		// is made.
		if (ids == null || ids.length() < 1) {
			Toast.makeText(mContext,
					"请先选择需要审批的" + (mType == 0 ? "报销单" : "借款单"),
					Toast.LENGTH_SHORT).show();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		StringBuilder sb = new StringBuilder();
		// Any value other than 2 is labelled as a rejection.
		String operation = mOperationType == 2 ? "同意" : "驳回";
		sb.append("是否立即").append(operation).append("？");
		builder.setMessage(sb.toString());
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				showProgressDialog("正在处理，请稍后...");
				// Sends the comma-joined ids together with the operation type chosen by the
				// button.
				mStaffRequestHelper.submitBatch(mSharedpreferences.getUserToken(mContext),
						ids, mOperationType, new TextHttpResponseHandler() {
							@Override
							public void onFailure(int arg0, Header[] arg1,
									String arg2, Throwable arg3) {
								dismissProgressDialog();
								Toast.makeText(mContext, "网络请求失败，请稍后重试",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									String arg2) {
								BaseStringResponse response;
								try {
									response = JsonUtils
											.fromJson(arg2,
													BaseStringResponse.class);
									JSONObject obj = new JSONObject(arg2);
									boolean success = response.isSuccess();
									// On success the list is reloaded from page 1 so it matches
									// the server state; on a reported failure the server's message
									// is shown.
									if (success) {
										mDatas.clear();
										mCurrentPage = 1;
										mIsRefresh = true;
										showProgressDialog(mContext
												.getResources().getString(
														R.string.loading));
										loadListDatas();
									} else {
										String message = response.getMessage();
										dismissProgressDialog();
										Toast.makeText(mContext, message,
												Toast.LENGTH_SHORT).show();

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});
			}
		});
		builder.show();
	}

	private void showFilterMenu(View v) {
		// A new popup is built on every open, while mParams keeps the values set by earlier
		// filtering and picks.
		mFilterMenu = new ExamineFilterPopupWindow(mActivity);
		// The overlay layer is shown while the popup is open and hidden again by the dismiss
		// listener below.
		mLayer.setVisibility(View.VISIBLE);
		mFilterMenu.showAsDropDown(
				v,
				0,
				(int) getResources().getDimension(
						R.dimen.pop_examine_filter_yoff));
		mFilterMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mLayer.setVisibility(View.GONE);
			}
		});

		// 设置监听
		mFilterMenu.mTvStartTime.setOnClickListener(mFilterMenuItemClickListener);
		mFilterMenu.mTvEndTime.setOnClickListener(mFilterMenuItemClickListener);
		mFilterMenu.mLlClassify.setOnClickListener(mFilterMenuItemClickListener);
		mFilterMenu.mLlDepartment
				.setOnClickListener(mFilterMenuItemClickListener);
		mFilterMenu.mLlProject.setOnClickListener(mFilterMenuItemClickListener);
		mFilterMenu.mLlPerson.setOnClickListener(mFilterMenuItemClickListener);
		mFilterMenu.mBtnFilter.setOnClickListener(mFilterMenuItemClickListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent, such as from a cancelled picker, ends handling here for every
		// request code.
		if (data == null) {
			return;
		}
		// Code 104 comes from the detail screens opened in onItemClick; a reload happens only when
		// they return isRefresh true.
		if (requestCode == 104) {
			if (resultCode == 104) {
				if (data != null && data.getBooleanExtra("isRefresh", false)) {
					mDatas.clear();
					mCurrentPage = 1;
					mIsRefresh = true;
					showProgressDialog(mContext.getResources().getString(
							R.string.loading));
					loadListDatas();
				}
			}
		}
		// The id and name extras are read for the picker codes and used by the branches below.
		String resultId = "", resultName = "";
		if (requestCode == 101
				|| requestCode == AccountVoucherActivity.PROJECT_CODE
				|| requestCode == AccountVoucherActivity.DEPARTMENT_CODE
				|| requestCode == AccountVoucherActivity.PERSONNEL_CODE) {
			resultId = data.getStringExtra("id");
			resultName = data.getStringExtra("name");
		}
		// For each picker, the result code must equal the request code. The label is written into
		// the current popup and the id into mParams, which is sent on the next filter press.
		if (requestCode == 500
				&& resultCode == 500
				&& data != null) {
			AllListItem item = (AllListItem) data
					.getSerializableExtra("allListItem");
			// 设置接收回的值
			mFilterMenu.mTvClassify.setText(item.getName());
			mParams.setClassifyId(item.getId());
		}
		if (requestCode == AccountVoucherActivity.PROJECT_CODE
				&& resultCode == AccountVoucherActivity.PROJECT_CODE
				&& data != null) {
			mFilterMenu.mTvProject.setText(resultName);
			mParams.setProjectId(resultId);

		}
		if (requestCode == AccountVoucherActivity.DEPARTMENT_CODE
				&& resultCode == AccountVoucherActivity.DEPARTMENT_CODE
				&& data != null) {
			mFilterMenu.mTvDepartment.setText(resultName);
			mParams.setDepartmentId(resultId);
		}
		if (requestCode == AccountVoucherActivity.PERSONNEL_CODE
				&& resultCode == AccountVoucherActivity.PERSONNEL_CODE && data != null) {
			mFilterMenu.mTvPerson.setText(resultName);
			mParams.setUserId(resultId);
		}

	}

	@Override
	public void onDestroy() {
		// Undoes the title-bar changes made in initDatas, so the title text returns and the switch
		// and search icon are hidden.
		mTvTitle.setVisibility(View.VISIBLE);
		mRgTitleSwitch.setVisibility(View.GONE);
		mSearchIcon.setVisibility(View.GONE);
		mSearchIcon.setClickable(false);
		super.onDestroy();
	}
}
