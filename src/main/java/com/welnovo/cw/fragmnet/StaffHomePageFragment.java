/*
 * Shows the staff home page: the user's avatar, name and organization, and a paged,
 * pull-to-refresh list of bills. The list is filtered by a title-bar switch (mType 0 or 1) and a
 * status bar (mStatus -1, 0, 1 or 2). All views are looked up on the host activity, not on the
 * fragment's own view, so they must exist in the activity's hierarchy by onActivityCreated. Every
 * load goes through loadListDatas, which reads mType, mStatus, mCurrentPage and mIsRefresh, so
 * callers set those first. A successful response adds that page to the list and advances
 * mCurrentPage. The bill-detail and new-bill screens start with request code 104, and a result
 * that carries isRefresh reloads the list from page one.
 */
package com.welnovo.cw.fragmnet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welnovo.cw.activity.BillDetailActivity;
import com.welnovo.cw.activity.ExpenseReimbursementActivity;
import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.adapter.StaffHomeAdapter;
import com.welnovo.cw.bean.BillBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.StaffRequestHelper;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshBase;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshListView;
import com.welnovo.cw.response.BillResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.CircleImageView;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Description: 员工首页
 */
public class StaffHomePageFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Static reference to the most recently created instance, assigned in onActivityCreated.
	 */
	public static StaffHomePageFragment getInstance;
	private static final String TAG = StaffHomePageFragment.class.getSimpleName();
	private TextView mTvTitle;
	private RadioGroup mRgTitleSwitch;
	/**
	 * Applied by child index to the title switch, so the switch must have no more children than
	 * this array has entries.
	 */
	private String[] mTitleSwitchTxts = {"报销管理", "借款管理"};
	private RadioGroup mRgState;
	private PullToRefreshListView mPullToRefreshListView;
	private CircleImageView mCivHeadPhoto;
	private TextView mTvUserName;
	private TextView mTvCompanyName;
	private ImageButton mIbSettings;
	private Button mBtnBorrowMoney;
	private Button mBtnReimbursement;
	/**
	 * The next page to request, counting from 1. It is reset to 1 on every full reload and is
	 * incremented only after a successful response.
	 */
	private int mCurrentPage = 1;
	private int mPageSize = 10;
	private Context mContext;
	private Activity mActivity;
	/**
	 * When true, the next successful response replaces the list contents instead of being appended
	 * to them.
	 */
	private boolean mIsRefresh;
	private List<BillBean> mDatas;
	private StaffHomeAdapter mAdapter;
	private Sharedpreferences mSharedpreferences;
	private StaffRequestHelper mStaffRequestHelper;
	/**
	 * 0 for the left title button and 1 for the right one; mStatus -1 is the "all" status button.
	 */
	private int mType = 0;
	private int mStatus = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_staff_home_page, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Both fields refer to the same host activity.
		mContext = mActivity = getActivity();
		getInstance = this;
		mStaffRequestHelper = StaffRequestHelper.getInstance();
		if (mSharedpreferences == null)
		{
			mSharedpreferences = new Sharedpreferences();
		}
		// initViews checks the left title button before initEvents attaches the switch listener,
		// so that default selection does not fire a second load on top of the one started by
		// initDatas.
		initViews();
		initDatas();
		initEvents();

	}

	private void initViews()
	{
		mTvTitle = (TextView) mActivity.findViewById(R.id.title);
		mRgTitleSwitch = (RadioGroup) mActivity.findViewById(R.id.title_switch);
		mCivHeadPhoto = (CircleImageView) mActivity.findViewById(R.id.staff_home_head_photo);
		mTvUserName = (TextView) mActivity.findViewById(R.id.staff_home_user_name);
		mTvCompanyName = (TextView) mActivity.findViewById(R.id.staff_home_company_name);
		mIbSettings = (ImageButton) mActivity.findViewById(R.id.staff_home_settings);
		mRgState = (RadioGroup) mActivity.findViewById(R.id.staff_home_status_bar);
		//设置默认选中
		((RadioButton)getActivity().findViewById(R.id.title_group_left_btn)).setChecked(true);


		mPullToRefreshListView = (PullToRefreshListView) mActivity.findViewById(R.id.staff_home_lv);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mBtnBorrowMoney = (Button) mActivity.findViewById(R.id.staff_home_bottom_btn_borrow_money);
		mBtnReimbursement = (Button) mActivity.findViewById(R.id.staff_home_bottom_btn_reimbursement);

	}

	private void initDatas()
	{
		// Replaces the plain activity title with the two-button switch; onDestroy reverses this.
		mTvTitle.setVisibility(View.GONE);
		mRgTitleSwitch.setVisibility(View.VISIBLE);
		for (int i = 0; i < mRgTitleSwitch.getChildCount(); i++)
		{
			((RadioButton) mRgTitleSwitch.getChildAt(i)).setText(mTitleSwitchTxts[i]);
		}
		ImageLoader.getInstance().displayImage(mSharedpreferences.getDatas(mContext).getUserInfo().getIconUrl(), mCivHeadPhoto);
		mTvUserName.setText(mSharedpreferences.getDatas(mContext).getUserInfo().getName());
		mTvCompanyName.setText(mSharedpreferences.getDatas(mContext).getOrganization().getOrgName());
		// The adapter is built on this same list, and later changes are pushed to it through
		// setDatas.
		mDatas = new ArrayList<BillBean>();
		mAdapter = new StaffHomeAdapter(mContext, mDatas);
		mPullToRefreshListView.setAdapter(mAdapter);
		// Dismissed by whichever callback of loadListDatas runs.
		showProgressDialog(mContext.getResources().getString(R.string.loading));
		loadListDatas();
	}

	private void initEvents()
	{
		mRgTitleSwitch.setOnCheckedChangeListener(mTitleSwitchChangeListener);
		mIbSettings.setOnClickListener(this);
		mRgState.setOnCheckedChangeListener(mStateChangeListener);
		mPullToRefreshListView.setOnRefreshListener(onRefreshListener2);
		mPullToRefreshListView.setOnItemClickListener(onItemClickListener);
		mBtnBorrowMoney.setOnClickListener(this);
		mBtnReimbursement.setOnClickListener(this);

	}

	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>()
	{
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			// A pull-down restarts at page 1 and sets mIsRefresh so that the response replaces the
			// old rows.
			mCurrentPage = 1;
			mIsRefresh = true;
			loadListDatas();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			// A pull-up keeps mCurrentPage, which already points past the last page that loaded.
			mIsRefresh = false;
			loadListDatas();
		}
	};

	private void loadListDatas()
	{
		// The token is read from a fresh Sharedpreferences on every call. For example, mType 1,
		// mStatus 0 and mCurrentPage 3 request the third page of 10 rows for that type and status.
		mStaffRequestHelper.getStaffHomePageList(new Sharedpreferences().getUserToken(mContext), mType, mStatus, mCurrentPage, mPageSize, new TextHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] header, String response)
			{
				BillResponse billResponse = JsonUtils.fromJson(response, BillResponse.class);
				if (billResponse.isSuccess())
				{
					List<BillBean> bills = billResponse.getDatas().getList();
					// Trace: a pull-down sets page 1, so the list is cleared, page 1 is added, and
					// the page becomes 2. A pull-up then appends page 2, and the page becomes 3.
					// An empty page still advances the counter.
					if (mIsRefresh)
					{
						mDatas.clear();
					}
					mDatas.addAll(bills);
					mAdapter.setDatas(mDatas);
					mCurrentPage++;
				}
				// Both callbacks end the refresh animation and dismiss the dialog. When the
				// response is unsuccessful, the list is left as it was.
				mPullToRefreshListView.onRefreshComplete();
				dismissProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] header, String response, Throwable throwable)
			{
				mPullToRefreshListView.onRefreshComplete();
				dismissProgressDialog();
			}
		});
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// 列表带有下拉刷新头部，位置需减一
			mDatas.get(position - 1).setChecked(true);
			// Marks only the tapped bill as checked; for example, position 3 checks index 2 and
			// unchecks every other bill.
			for (int i = 0; i < mDatas.size(); i++)
			{
				if (i != position - 1)
					mDatas.get(i).setChecked(false);
			}
			mAdapter.setDatas(mDatas);
			Intent intent = new Intent(mContext, BillDetailActivity.class);
			intent.putExtra("bill_id", mDatas.get(position - 1).getId());
			intent.putExtra("operate", "check");
			intent.putExtra("source", "staff_home");
			// Request code 104 is the one onActivityResult checks before deciding whether to
			// reload.
			startActivityForResult(intent, 104);

		}
	};
	private RadioGroup.OnCheckedChangeListener mTitleSwitchChangeListener = new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			// Clears the rows immediately and reloads page 1 for the new type, keeping the current
			// mStatus.
			mDatas.clear();
			mCurrentPage = 1;
			mIsRefresh = true;
			switch (checkedId)
			{
				case R.id.title_group_left_btn:
					mType = 0;
					break;
				case R.id.title_group_right_btn:
					mType = 1;
					break;
			}
			showProgressDialog(mContext.getResources().getString(R.string.loading));
			loadListDatas();
		}
	};

	private RadioGroup.OnCheckedChangeListener mStateChangeListener = new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			// Same reload pattern as the title switch, but it changes mStatus and keeps mType.
			mDatas.clear();
			mCurrentPage = 1;
			mIsRefresh = true;
			switch (checkedId)
			{
				case R.id.staff_home_status_bar_all:
					mStatus = -1;
					break;
				case R.id.staff_home_status_bar_uncommitted:
					mStatus = 0;
					break;
				case R.id.staff_home_status_bar_just_examine:
					mStatus = 1;
					break;
				case R.id.staff_home_status_bar_completed:
					mStatus = 2;
					break;
			}
			showProgressDialog(mContext.getResources().getString(R.string.loading));
			loadListDatas();
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Asks the host HomePageActivity to replace the content with a new SettingsFragment,
			// passing the settings title and the value 10.
			case R.id.staff_home_settings:
				((HomePageActivity) getActivity()).switchConent(new SettingsFragment(), getString(R.string.settings), 10);
				break;
			case R.id.staff_home_bottom_btn_borrow_money:
				Intent intentBorrow = new Intent(mContext, ExpenseReimbursementActivity.class);
				// Type 1 is sent for the borrow button and type 0 for reimbursement, the same
				// values mType takes for the right and left title buttons.
				intentBorrow.putExtra("type", 1);
				intentBorrow.putExtra("operate", "add");
				startActivityForResult(intentBorrow, 104);
				break;
			case R.id.staff_home_bottom_btn_reimbursement:
				Intent intentReimbursement = new Intent(mContext, ExpenseReimbursementActivity.class);
				intentReimbursement.putExtra("type", 0);
				intentReimbursement.putExtra("operate", "add");
				startActivityForResult(intentReimbursement, 104);
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null)
		{
			// Only result code 104 with isRefresh true reloads the list from page 1; any other
			// result leaves the list untouched.
			if (requestCode == 104 && resultCode == 104)
			{
				if (data != null)
				{
					boolean isRefresh = data.getBooleanExtra("isRefresh", false);
					if (isRefresh)
					{
						mDatas.clear();
						mCurrentPage = 1;
						mIsRefresh = true;
						showProgressDialog(mContext.getResources().getString(R.string.loading));
						loadListDatas();
					}
				}
			}
		}
	}

	@Override
	public void onDestroy()
	{
		// Reverses initDatas and initEvents on the shared activity title bar so the next screen
		// sees the plain title instead of the switch, and the switch no longer calls this fragment.
		mTvTitle.setVisibility(View.VISIBLE);
		mRgTitleSwitch.setVisibility(View.GONE);
		mRgTitleSwitch.setOnCheckedChangeListener(null);
		super.onDestroy();
	}
}
