/*
 * Shows a paged list of expense or loan forms from the server, lets the user filter and select
 * rows, and submits the selected ids to generate vouchers in one batch. After onActivityCreated
 * wires views, adapter and listeners, onResume starts loadListDatas, which merges each response
 * into mDatas and advances mCurrentPage. The title switch, status tabs, pull gestures, filter
 * button and detail-screen result all reset the page and refresh flags before a reload, so they
 * share mType, mStatus, mCurrentPage, mIsRefresh and mParams. The select-all box and per-row
 * callbacks keep the rows' select flags and the box in step through doSelectAll, and the agree
 * button sends those rows' ids through submitBatch.
 */
package com.welnovo.cw.fragmnet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.activity.AccountExpenseActivity;
import com.welnovo.cw.activity.AccountSelectSummaryActivity;
import com.welnovo.cw.activity.AccountVoucherActivity;
import com.welnovo.cw.activity.DepartmentItemActivity;
import com.welnovo.cw.activity.ProjectItemActivity;
import com.welnovo.cw.activity.SelectReasonActivity;
import com.welnovo.cw.adapter.AccountExamineAdapter;
import com.welnovo.cw.bean.AllListItem;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.AccountVoucherRequestHelper;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshBase;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshListView;
import com.welnovo.cw.request.ExamineRequest;
import com.welnovo.cw.response.AccountExamineResponse;
import com.welnovo.cw.response.StringResponse;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.ExamineFilterPopupWindow;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AccountExamineFragment extends BaseFragment implements View.OnClickListener {

	private TextView mTvTitle;
	private RadioGroup mRgTitleSwitch;
	/**
	 * initDatas writes these labels into the title switch by child index, so that group must have
	 * no more than two children.
	 */
	private String[] mTitleSwitchTxts = new String[] {"报销单","借款单"};

	private ImageView mSearchIcon;
	private Context mContext;
	private Activity mActivity;

	private RelativeLayout mLayer;

	private PullToRefreshListView mPullToRefreshListView;

	private LinearLayout mBottomBar;
	private RadioGroup mRgState;
	private CheckBox mCbSelectAll;
	private Button mBtnReject;
	private Button mBtnAgree;

	private AccountExamineAdapter mAdapter;
	/**
	 * Read and changed by the adapter callback, every listener and both network callbacks; its
	 * indexes match the adapter's rows, one lower than list-view click positions.
	 */
	private ArrayList<AccountExamineResponse.DatasList> mDatas = new ArrayList<AccountExamineResponse.DatasList>();
	/**
	 * Reset to 1 by every refresh path and incremented only after a successful response, so it
	 * always names the next page to fetch.
	 */
	private int mCurrentPage = 1;// 当前页码
	private int mPageSize = 10;// 每页显示个数
	private boolean mIsRefresh;// 是否为刷新
	private ExamineRequest mParams;
	private int mType = 0;// 0:报销单 1:借款单
	/**
	 * Also sent with the batch request; only status 2 shows the bottom bar that holds the generate
	 * button.
	 */
	private int mStatus = 2;// 0:全部 2：待生成 6：已生成
	/**
	 * Stays true until the first successful response, so a failed first load is retried on the
	 * next onResume.
	 */
	private boolean isFirst = true;
	/**
	 * Passed to the adapter with every data update; only the "all" status tab sets it true.
	 */
	private boolean isAll = false;
	/**
	 * Updated by the select-all listener on every change, including programmatic ones from
	 * doSelectAll.
	 */
	private int isCheckAll = 2;  //2表示默认情况下checkbox不全选而生成凭证  1为全选
	
	private String goBack;
	/**
	 * Once the filter button sets it, mParams goes with every later list load; this class never
	 * sets it back to false.
	 */
	private boolean isFilter;
	private Sharedpreferences shared;
	private ExamineFilterPopupWindow mFilterMenu;
	private AccountVoucherRequestHelper helper;
	private String token;
	private Sharedpreferences mSharedpreferences;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_examine_manage, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both fields hold the same host activity; the views looked up below live in its layout,
		// not in the fragment's inflated view.
		mContext = mActivity = getActivity();
		shared = new Sharedpreferences();
		// The helper is fetched only when the field is still null, so a recreated view reuses it.
		if (helper == null) {
			helper = AccountVoucherRequestHelper.getInstance();
		}
		if (mSharedpreferences == null) {
			mSharedpreferences = new Sharedpreferences();
		}
		// Filter dates, amounts and picker ids collect in this object until the filter button
		// sends it.
		mParams = new ExamineRequest();
		// Read once here and used by submitBatch, while loadListDatas reads the token again on
		// each call.
		token = shared.getUserToken(mContext);


		// initViews must find the views before initDatas uses them, and initEvents comes last so
		// the initial checked states set earlier trigger no listener.
		initViews();
		initDatas();
		initEvents();
	}

	@Override
	public void onResume() {
		// On resuming, the list loads only for its first load and after a refresh result (page 1
		// with the current type, status and filter); coming back from a picker keeps the rows.
		if (isFirst || mIsRefresh) {
			loadListDatas();
		}
		super.onResume();
	}

	private void initViews() {

		mLayer = (RelativeLayout) mActivity.findViewById(R.id.examine_manage_layer);
		mTvTitle = (TextView) mActivity.findViewById(R.id.title);
		mRgTitleSwitch = (RadioGroup) mActivity.findViewById(R.id.title_switch);
		((RadioButton) getActivity().findViewById(R.id.title_group_left_btn)).setChecked(true);

		mSearchIcon = (ImageView) mActivity.findViewById(R.id.menu_icon);
		mPullToRefreshListView = (PullToRefreshListView) mActivity.findViewById(R.id.staff_homeexamine_manage_lv);
		// BOTH enables the pull-down and pull-up callbacks in onRefreshListener2.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mBottomBar = (LinearLayout) mActivity.findViewById(R.id.examine_manage_bottom_bar);
		mRgState = (RadioGroup) mActivity.findViewById(R.id.examine_manage_status_bar);
		// 修改state的text
		((RadioButton) mRgState.getChildAt(0)).setText("待生成");
		((RadioButton) mRgState.getChildAt(3)).setText("已生成");
		mCbSelectAll = (CheckBox) mActivity.findViewById(R.id.examine_manage_bottom_btn_selectall);
		
		mBtnReject = (Button) mActivity.findViewById(R.id.examine_manage_bottom_btn_reject);
		// Only the agree button remains on the bottom bar, relabelled below as the
		// report-generating action.
		mBtnReject.setVisibility(View.GONE);
		mBtnAgree =(Button)mActivity.findViewById(R.id.examine_manage_bottom_btn_agree);
		mBtnAgree.setText(mContext.getResources().getString(R.string.home_create_report));
	}

	private void initDatas() {
		mTvTitle.setVisibility(View.GONE);
		mRgTitleSwitch.setVisibility(View.VISIBLE);
		for (int i = 0; i < mRgTitleSwitch.getChildCount(); i++) {
			((RadioButton) mRgTitleSwitch.getChildAt(i)).setText(mTitleSwitchTxts[i]);
		}
		mSearchIcon.setVisibility(View.VISIBLE);
		mSearchIcon.setImageResource(R.drawable.title_search);
		mSearchIcon.setClickable(true);


		mDatas = new ArrayList<AccountExamineResponse.DatasList>();
		mAdapter = new AccountExamineAdapter(mContext, new AccountExamineAdapter.SelectedCallBack() {
			@Override
			public void doSelect(int position, boolean view) {

				// The adapter reports positions that index mDatas directly; doSelectAll then
				// updates the select-all box to match.
				mDatas.get(position).setSelect(view);
				doSelectAll();
			}
		},isAll);
		mPullToRefreshListView.setAdapter(mAdapter);
		
		// The dialog stays until the first load in onResume finishes and dismisses it.
		showProgressDialog(getString(R.string.loading));
	}

	private void initEvents() {
		mSearchIcon.setOnClickListener(this);
		mRgTitleSwitch.setOnCheckedChangeListener(mTitleSwitchChangeListener);
		mRgState.setOnCheckedChangeListener(mStateChangeListener);
		mPullToRefreshListView.setOnRefreshListener(onRefreshListener2);
		mPullToRefreshListView.setOnItemClickListener(onItemClickListener);
		mCbSelectAll.setOnCheckedChangeListener(mSelectAllChangeListener);
		mCbSelectAll.setOnTouchListener(mSelectAllTouchListener);
		mBtnAgree.setOnClickListener(this);
	}

	private void loadListDatas() {
		Sharedpreferences shared = new Sharedpreferences();
		// Filter parameters are sent only after the filter button has been pressed; before that
		// null is passed.
		helper.getApplication(shared.getUserToken(mContext),
				mType, mStatus, mCurrentPage, mPageSize,
				(isFilter ? mParams : null), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				AccountExamineResponse response = JsonUtils.fromJson(responseString, AccountExamineResponse.class);
				if (response.isSuccess()) {
					List<AccountExamineResponse.DatasList> billProcessBeans = response.getDatas().getList();
					// Merge rules: the first load and a load-more append; a refresh replaces the
					// whole list and ends refresh mode. Each load advances the page, so a pull-up
					// fetches the next one.
					if (isFirst) {
						mDatas.addAll(billProcessBeans);
						isFirst = false;
					} else if (mIsRefresh) {
						mDatas.clear();
						mDatas.addAll(billProcessBeans);
						mIsRefresh = false;
					} else {
						mDatas.addAll(billProcessBeans);
					}
					// After a refresh of page 1 this becomes 2, so the next pull-up fetches page 2
					// and appends it, leaving 3.
					mCurrentPage++;
					mAdapter.setDatas(mDatas, isAll);
				} else {
					// On an error message nothing is merged, the page does not advance and the
					// refresh flags stay set.
					Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
				// Both outcomes stop the pull animation, resync the select-all box and dismiss the
				// progress dialog.
				mPullToRefreshListView.onRefreshComplete();
				doSelectAll();
				dismissProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// isFirst and mIsRefresh are left as they were, so the next onResume repeats the
				// same load.
				Toast.makeText(mContext, mContext.getString(R.string.response_field), Toast.LENGTH_SHORT).show();
				mPullToRefreshListView.onRefreshComplete();
				doSelectAll();
				dismissProgressDialog();
			}
		});

	}

	/**
	 * Checks the select-all box only when the list is non-empty and every row is selected; with 10
	 * rows and 9 selected it is unchecked. setChecked fires mSelectAllChangeListener only when the
	 * state changes, and because isTouched is false then, the rows are not altered.
	 */
	private void doSelectAll() {
		if (mDatas!=null&&(mDatas.size()>0)) {
			int selectedSum = 0;
			for (AccountExamineResponse.DatasList iterable_element : mDatas) {
				if (iterable_element.isSelect()) {
					selectedSum += 1;
				}
			}
			if (selectedSum == mDatas.size()) {
				mCbSelectAll.setChecked(true);
			} else {
				mCbSelectAll.setChecked(false);
			}
		}else {
			mCbSelectAll.setChecked(false);
		}
	}

	/*************************Listener Methods************************************/
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		// Pulling down resets to page 1 and replaces the list. Pulling up fetches the page the
		// last load advanced to and appends it.
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			mCurrentPage = 1;
			mIsRefresh = true;
			loadListDatas();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			mIsRefresh = false;
			loadListDatas();
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// List-view positions are one larger than mDatas indexes, hence the subtraction; the
			// tapped row becomes the only checked one.
			mDatas.get(position - 1).setChecked(true);
			for (int i = 0; i < mDatas.size(); i++) {
				if (i != position - 1) {
					mDatas.get(i).setChecked(false);
				}
			}

			mAdapter.setDatas(mDatas, isAll);

			Intent intent = new Intent(mContext, AccountExpenseActivity.class);
			intent.putExtra("id",mDatas.get(position-1).getId());
			intent.putExtra("type", mType);
			intent.putExtra("mStatus", mStatus);
			intent.putExtra("mParams",mParams);
			// onActivityResult handles request code 104 with result code 104 to decide whether to
			// refresh.
			startActivityForResult(intent, 104);
		}
	};

	private RadioGroup.OnCheckedChangeListener mTitleSwitchChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Clearing first and setting refresh mode makes the response replace the rows from
			// page 1; an unknown id leaves mType unchanged.
			mDatas.clear();
			mCurrentPage = 1;
			mIsRefresh = true;
			switch (checkedId) {
			case R.id.title_group_left_btn:
				// 报销单
				mType = 0;
				break;
			case R.id.title_group_right_btn:
				// 借款单
				mType = 1;
				break;
			default:
				break;
			}
			showProgressDialog("正在加载，请稍候...");
			loadListDatas();
		}
	};
	
	/**
	 * Set by a touch on the select-all box so its change listener can tell a user tap from a
	 * setChecked call made by doSelectAll.
	 */
	private boolean isTouched=false;
	private View.OnTouchListener mSelectAllTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			isTouched=true;
			// Returning false leaves the touch to the checkbox so it still toggles.
			return false;
		}
	};

	private CompoundButton.OnCheckedChangeListener mSelectAllChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				isCheckAll = 1;
			}else{
				isCheckAll = 2;
			}
			
			// Only a user tap copies the box state to every row; when doSelectAll checks the box
			// because the last row was selected, no row flags change.
			if(isTouched){
				for (int i = 0; i < mDatas.size(); i++) {
					mDatas.get(i).setSelect(isChecked);
				}
				isTouched=false;
			}

			mAdapter.setDatas(mDatas, isAll);
		}
	};

	private RadioGroup.OnCheckedChangeListener mStateChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			mDatas.clear();
			mCurrentPage = 1;
			mIsRefresh = true;
			switch (checkedId) {
			// 根据你的选择刷新加载页面
			case R.id.examine_manage_status_bar_not_examine:
				// Only the pending tab shows the bottom bar, so batch generation is offered only
				// for status 2.
				mStatus = 2;
				mBottomBar.setVisibility(View.VISIBLE);
				isAll = false;
				break;
			case R.id.examine_manage_status_bar_already_examine:
				mStatus = 6;
				mBottomBar.setVisibility(View.GONE);
				isAll = false;
				break;
			case R.id.examine_manage_status_bar_all:
				mStatus = 0;
				mBottomBar.setVisibility(View.GONE);
				isAll = true;
				break;
			default:
				break;
			}
			showProgressDialog("正在加载，请稍候...");
			loadListDatas();
		}
	};

	private View.OnClickListener mFilterMenuItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			// DateUtil writes the chosen date into the popup's text view, which the filter button
			// reads later.
			case R.id.tv_examinefilter_start_time:
				DateUtil.setTextViewDate(mContext, mFilterMenu.mTvStartTime);
				break;
			case R.id.tv_examinefilter_end_time:
				DateUtil.setTextViewDate(mContext, mFilterMenu.mTvEndTime);
				break;
			case R.id.ll_examinefilter_classify:
				// Request code 500 is matched in onActivityResult with result code 500.
				intent = new Intent(mContext, AccountSelectSummaryActivity.class);
				intent.putExtra("type", mType);
				startActivityForResult(intent, 500);
				break;
			case R.id.ll_examinefilter_project:
				intent = new Intent(mContext, ProjectItemActivity.class);
				// true为筛选项目
				intent.putExtra("isSelect", true);
				startActivityForResult(intent, AccountVoucherActivity.PROJECT_CODE);
				break;
			case R.id.ll_examinefilter_department:
				intent = new Intent(mContext, DepartmentItemActivity.class);
				intent.putExtra("isSelect", true);
				startActivityForResult(intent, AccountVoucherActivity.DEPARTMENT_CODE);
				break;
			case R.id.btn_examinefilter_filter:
				isFilter = true;
				// The popup's text fields are read into mParams before it is dismissed.
				mParams.setStartTime(mFilterMenu.mTvStartTime.getText().toString());
				mParams.setEndTime(mFilterMenu.mTvEndTime.getText().toString());
				mParams.setMaxMoney(mFilterMenu.mEtMaxMoney.getText().toString());
				mParams.setMinMoney(mFilterMenu.mEtMinMoney.getText().toString());
				if (mFilterMenu != null) {
					mFilterMenu.dismiss();
				}
				// The same reset as the tab listeners, so the filtered response replaces the rows
				// from page 1.
				mDatas.clear();
				mCurrentPage = 1;
				mIsRefresh = true;
				showProgressDialog("正在加载，请稍候...");
				loadListDatas();
				break;
			case R.id.tv_reason:
				//选择事由
				intent = new Intent(mContext, SelectReasonActivity.class);
				startActivityForResult(intent, AccountVoucherActivity.MATTER_CODE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	case R.id.examine_manage_bottom_btn_agree:
				// The ids come from rows whose select flag is set, which the select-all box and the
				// adapter callback set. The row-tap handler sets the separate checked flag on a
				// single row instead.
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < mDatas.size(); i++) {
					if (mDatas.get(i).isSelect()) {
						list.add(mDatas.get(i).getId());
					}
				}

				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < list.size(); i++) {
					builder.append(list.get(i));
					if (i != list.size() - 1) {
						builder.append(",");
					}
				}
				String ids = builder.toString();
				// The joined string is empty when no row has its select flag set, so nothing is
				// submitted.
				if(ids==null||ids.length()<1){
					Toast.makeText(mContext, "请先选择需要审批的"+(mType==0?"报销单":"借款单"), Toast.LENGTH_SHORT).show();
					break;
				}
				
				
				// A stored value of 0 submits at once; any other value shows the confirmation
				// dialog first.
				if(shared.ReadIsHide(mContext)==0){
					submitBatch(builder.toString());
				}else{
					confirmBatch(builder.toString());
				}
				
				break;
	case R.id.menu_icon:
		showFilterMenu(v);
				break;
		default:
			break;
	}
	}

	private void confirmBatch(final String ids) {
		// Both dialog buttons submit the ids; they differ only in the preference they store.
		final Dialog dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		Window window = dialog.getWindow();
		dialog.setContentView(R.layout.dialog_confirm_batch);
		TextView dialogTitle = (TextView) window.findViewById(R.id.dialog_title);
		dialogTitle.setText(mContext.getString(R.string.reminder));
		EditText editName = (EditText) window.findViewById(R.id.edit_email);
		editName.setEnabled(false);
		// The disabled text field displays a fixed message instead of taking input.
		editName.setText("一键生成所有凭证");
		editName.setInputType(InputType.TYPE_CLASS_TEXT);
		final TextView cancel = (TextView) window.findViewById(R.id.cancel);
		final TextView confirm = (TextView) window.findViewById(R.id.confirm);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitBatch(ids);
				// Storing 1 keeps the dialog showing on later submissions.
				shared.writeIsHide(mContext, 1);
				dialog.cancel();

			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitBatch(ids);
				// Storing 0 makes later submissions skip the dialog.
				shared.writeIsHide(mContext, 0);
				dialog.cancel();
			}
		});

		// Touching outside does not close the dialog; the back key still can, and that submits
		// nothing.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
	}

	private void submitBatch(String ids) {
		
		showProgressDialog(getString(R.string.generating_document));
		
		// Sends mParams even when isFilter is false, together with the current type, status and
		// isCheckAll.
		helper.ApplicationFormVouthers(token, mType, mStatus, ids,
				mParams, this.isCheckAll, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						dismissProgressDialog();
						StringResponse response = JsonUtils.fromJson(responseString, StringResponse.class);
						if (response.isSuccess()) {
							Toast.makeText(mContext,mContext.getString(R.string.generates_voucher) + mContext.getString(R.string.success), Toast.LENGTH_SHORT).show();
							// A successful batch reloads page 1 and replaces the rows so generated
							// items drop out of the pending tab.
							mCurrentPage = 1;
							mIsRefresh = true;
							loadListDatas();
							// The response arrives after this line runs, so clearing isFirst makes
							// it take the replace branch instead of appending.
							isFirst = false;
						} else {
							Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						dismissProgressDialog();
						Toast.makeText(mContext, mContext.getString(R.string.generates_voucher) + mContext.getString(R.string.failed), Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void showFilterMenu(View v) {
		// A new popup is built on each open, so earlier picks no longer show in it, though their
		// ids stay in mParams.
		mFilterMenu = new ExamineFilterPopupWindow(mActivity);
		// The dim layer is shown while the popup is open and hidden again by the dismiss listener.
		mLayer.setVisibility(View.VISIBLE);
		mFilterMenu.showAsDropDown(v, 0, (int) getResources().getDimension(R.dimen.pop_examine_filter_yoff));
		mFilterMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mLayer.setVisibility(View.GONE);
			}
		});

		mFilterMenu.mTvStartTime.setOnClickListener(mFilterMenuItemClickListener);
		mFilterMenu.mTvEndTime.setOnClickListener(mFilterMenuItemClickListener);
		mFilterMenu.mLlClassify.setOnClickListener(mFilterMenuItemClickListener);
		mFilterMenu.mLlDepartment.setOnClickListener(mFilterMenuItemClickListener);
		mFilterMenu.mLlProject.setOnClickListener(mFilterMenuItemClickListener);
		mFilterMenu.mLlPerson.setOnClickListener(mFilterMenuItemClickListener);
		mFilterMenu.mBtnFilter.setOnClickListener(mFilterMenuItemClickListener);
		//报销单添加事由选择筛选
		mFilterMenu.ll_reson.setVisibility(View.VISIBLE);
		mFilterMenu.view_bottom.setVisibility(View.VISIBLE);
		mFilterMenu.mTvReason.setOnClickListener(mFilterMenuItemClickListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// A refresh result clears the rows and switches to refresh mode from page 1 but starts
			// no load here; the load comes from onResume when the fragment becomes visible again.
			if (requestCode == 104 && resultCode == 104) {

				if (data != null) {
					boolean boolExtra = data.getBooleanExtra("isRefresh", false);
					if (boolExtra) {
						mDatas.clear();
						mCurrentPage = 1;
						mIsRefresh = true;
						showProgressDialog("正在加载，请稍候...");
						goBack=data.getStringExtra("goBack");
					}
				}

			}
			String resultId = "";
			String resultName = "";
			// For these request codes the blocks below show the picked name as text and store the
			// picked id as the parameter.
			if (requestCode == 101 || requestCode == AccountVoucherActivity.PROJECT_CODE || requestCode == AccountVoucherActivity.DEPARTMENT_CODE||requestCode==AccountVoucherActivity.MATTER_CODE) {
				// For request code 101 these values are read, but no block below uses them.
				resultId = data.getStringExtra("id");
				resultName = data.getStringExtra("name");
			}

		
			if (requestCode == 500 && resultCode == 500 && data != null) {
				AllListItem item = (AllListItem) data.getSerializableExtra("allListItem");
				// mFilterMenu is used without a null check; these pickers are only launched from
				// the popup, which sets it.
				mFilterMenu.mTvClassify.setText(item.getName());
				mParams.setClassifyId(item.getId());
			}
				// 选择项目
			if (requestCode == AccountVoucherActivity.PROJECT_CODE && resultCode == AccountVoucherActivity.PROJECT_CODE && data != null) {
				mFilterMenu.mTvProject.setText(resultName);
				mParams.setProjectId(resultId);
			}
				
				// 选择部门
			if (requestCode == AccountVoucherActivity.DEPARTMENT_CODE && resultCode == AccountVoucherActivity.DEPARTMENT_CODE && data != null) {
				mFilterMenu.mTvDepartment.setText(resultName);
				mParams.setDepartmentId(resultId);
			}
			
			if(requestCode==AccountVoucherActivity.MATTER_CODE && resultCode==AccountVoucherActivity.MATTER_CODE && data!=null){
				mFilterMenu.mTvReason.setText(resultName);
				mParams.setResonId(resultId);
			}
			
		}
	}

	@Override
	public void onDestroy() {

		// The title views belong to the host activity, so their visibility is restored here for
		// other screens sharing that title bar.
		mTvTitle.setVisibility(View.VISIBLE);
		mRgTitleSwitch.setVisibility(View.GONE);
		mSearchIcon.setVisibility(View.GONE);
		mSearchIcon.setClickable(false);
		super.onDestroy();
	}
}
