/*
 * Lets the user choose which accounting subjects to keep and uploads that choice; the subjects are
 * sorted into five category tabs coded 1, 2, 4, 5 and 6. Creating the view loads all five lists in
 * one request and shows the tab that mType names. Switching tabs writes the shown adapter list
 * back into its category field and marks that category as touched. Saving snapshots the lists,
 * prunes touched categories into level-1 trees of selected items, joins all five into one JSON
 * upload, and restores the snapshots if the server rejects it. The side-menu button and the back
 * key share one path out to the opening-balance screen.
 */
package com.welnovo.cw.fragmnet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.adapter.SubjectListItemAdapter;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.SubjectRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.OpiningBalanceResponse;
import com.welnovo.cw.response.OpiningBalanceResponse.LiabilitiesList;
import com.welnovo.cw.slidingmenu.lib.app.SlidingActivityBase;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.Header;

public class SubjectFragment extends BaseFragment {
	private ListView mListView;
	private RadioGroup mRGSubjectType;
	private Button mBtnSave;
    private CheckBox mCbxSelectAll;
    private RelativeLayout mRLParent;
    private PopupWindow mPopWindow;
	private Sharedpreferences mSharedpreferences;
	/**
	 * Holds the last parsed load response; each successful load replaces it.
	 */
	private OpiningBalanceResponse subjectBean; 
	private TextView mTvNodata;
	/**
	 * Code of the shown tab, as getListOfType maps it: 1 property, 2 liabilities, 4 owners'
	 * equity, 5 cost, 6 profit and loss. It starts at 1, matching the property tab.
	 */
	private int mType = 1;
	private String mDate = "";
	private SubjectListItemAdapter mAdapter;
	private Context mContext;
	private SubjectRequestHelper mHelper;
	
	/**
	 * Scratch list that uncoverList appends to; FilterLists clears it before pruning each
	 * category.
	 */
	private ArrayList<LiabilitiesList> mLists = new ArrayList<LiabilitiesList>();
	private ArrayList<LiabilitiesList> mListProperty = new ArrayList<LiabilitiesList>();
	private ArrayList<LiabilitiesList> mListLiabilities = new ArrayList<LiabilitiesList>();
	private ArrayList<LiabilitiesList> mListOwnersEquity = new ArrayList<LiabilitiesList>();
	private ArrayList<LiabilitiesList> mListCost = new ArrayList<LiabilitiesList>();
    private ArrayList<LiabilitiesList> mListProfitAndLoss = new ArrayList<LiabilitiesList>();

	/**
	 * Payload of one save, built by saveData in the order property, liabilities, owners' equity,
	 * cost, profit and loss.
	 */
	private ArrayList<LiabilitiesList> mSelectedLists = new ArrayList<LiabilitiesList>();

	/**
	 * Set by saveCurrentHostData when a tab's list is stored back. It is passed as the refresh
	 * flag when that tab is shown again, and it is one of two triggers for pruning in FilterLists.
	 */
	private boolean mIsLiabilitiesModify = false;
	private boolean mIsOwnersEquityModify = false;
	private boolean mIsProfitAndLossModify = false;
	private boolean mIsCostModify = false;
	private boolean mIsPropertyModify = false;
	
	/**
	 * Set when a tab is selected; this is the other trigger for pruning in FilterLists.
	 */
	private boolean mIsLiabilitiesMerge = false;
	private boolean mIsOwnersEquityMerge = false;
	private boolean mIsProfitAndLossMerge = false;
	private boolean mIsCostMerge = false;
	private boolean mIsPropertyMerge = false;
	
	private String mUserToken;
	private String type;
	
	/**
	 * Stays true until the user leaves through the close button or back key, or presses save.
	 * While it is true, those two controls exit to the opening-balance screen; after that they
	 * only toggle the sliding menu.
	 */
	private boolean closeSuject = true;
	
	/**
	 * Copies of the five lists taken just before pruning, so that a rejected upload can put the
	 * removed items back.
	 */
	private ArrayList<LiabilitiesList> mTemporaryListProperty = new ArrayList<LiabilitiesList>();
	private ArrayList<LiabilitiesList> mTemporaryListLiabilities = new ArrayList<LiabilitiesList>();
	private ArrayList<LiabilitiesList> mTemporaryListOwnersEquity = new ArrayList<LiabilitiesList>();
	private ArrayList<LiabilitiesList> mTemporaryListCost = new ArrayList<LiabilitiesList>();
	private ArrayList<LiabilitiesList> mTemporaryListProfitAndLoss = new ArrayList<LiabilitiesList>();
	
	private Button left_menu;
	/**
	 * Read from preferences at view creation; when true, a one-time guide overlay is shown.
	 */
	private boolean mIsShowGuide = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_subject_setting_new, null);
		mContext = getActivity();
		// Publishes this instance through the static getInstance field.
		getInstance = this;
		mSharedpreferences = new Sharedpreferences();
		mUserToken = mSharedpreferences.getUserToken(mContext);
		mHelper = SubjectRequestHelper.getInstance();
		mIsShowGuide = mSharedpreferences.getBooleanValue(mContext, "isShowGuide");
		// The load starts before initView runs, but its response handler runs later, after the
		// views it touches have been found.
		getSubjectInfo(mType, mDate, false);
		initView(view);
		return view;
	}
	@Override
	public void onResume() {
		// Re-syncs the select-all box with the shown list on return. This is skipped while no list
		// is shown, because mAdapter is null then.
		if (mAdapter!=null){
			checkedStatus(mAdapter.lists);
			mAdapter.notifyDataSetChanged();
		}
		
		super.onResume();
	}
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guide is posted to the parent view so the popup opens after layout, once the anchor
        // view has a window. The flag is then cleared so the guide appears only once.
        if(mIsShowGuide){
            getActivity().findViewById(R.id.rl_parent).post(new Runnable() {
                @Override
                public void run() {
                    showGuidePopupWindow();
                    mSharedpreferences.setBooleanValue(mContext, "isShowGuide",false);

                }
            });
        }
    }
    /**
     * Shows a full-screen, non-focusable overlay that closes on the first touch anywhere.
     */
    private void showGuidePopupWindow(){
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewPopWindow = inflater.inflate(R.layout.guide_layout, null, false);
        viewPopWindow.setAlpha(70f);
        RadioButton rbGuide = (RadioButton) viewPopWindow.findViewById(R.id.rb_guide);
        RelativeLayout rl_guide_parent = (RelativeLayout) viewPopWindow.findViewById(R.id.rl_guide_parent);
        rl_guide_parent.setBackgroundResource(R.drawable.guide_subject);
        mPopWindow = new PopupWindow(viewPopWindow, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,false);
        // A background drawable is set so the popup reacts to touches outside it.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setTouchable(true);
        mPopWindow.setFocusable(false);
        rbGuide.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        // Any touch dismisses the guide and clears the flag. Returning false lets the touch go on
        // to normal handling.
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                mSharedpreferences.setBooleanValue(mContext, "isShowGuide",false);
                mPopWindow.dismiss();
                return false;
            }
        });
        mPopWindow.showAtLocation(mRLParent, Gravity.TOP, 0, 0);
    }
    /**
     * Asks the server for the page status using the user token. Only a failed result or a failed
     * request shows a toast; success is silent.
     */
    public void getSubjectStatus(){   
    	mHelper.gotoPagesatus(mUserToken,
				new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] header,
							String response) {
						BaseStringResponse baseResponse = JsonUtils.fromJson(response, BaseStringResponse.class);
						if(!baseResponse.isSuccess()){
							Toast.makeText(getActivity(),baseResponse.getMessage(),Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] header,
							String response, Throwable error) {
						Toast.makeText(getActivity(),getString(R.string.response_field),Toast.LENGTH_SHORT).show();
					}
				});
    }
	private void initView(View view) {
		mRLParent = (RelativeLayout) view.findViewById(R.id.rl_parent);
		// The side-menu button and the title belong to the host activity, not to this fragment's
		// layout.
		left_menu = (Button) getActivity().findViewById(R.id.left_menu);  
		TextView title = (TextView) getActivity().findViewById(R.id.title);
		title.setText(getString(R.string.subject_settings));
		type = LeftFragment.type(getActivity());
		// On the opening flow, the side-menu button turns into a text-only close button.
		if("opening".equals(type)){
			left_menu.setText(getString(R.string.close));
			left_menu.setCompoundDrawables(null, null, null,null );
			left_menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The first press leaves for the opening-balance screen, refreshes the left
					// menu's status and restores the back icon. Later presses only toggle the
					// sliding menu.
					if(closeSuject){
						Fragment newContent = new OpeningBalanceFragment();
						String title = getActivity().getString(R.string.begining_amount);
						((HomePageActivity) getActivity()).switchConent(newContent,title,2);
						LeftFragment.getInstance.getSubjectStatus();
						left_menu.setText("");
						Drawable left=getActivity().getResources().getDrawable(R.drawable.navigation_back);
						// Compound drawables need bounds before they are drawn, so the bounds are
						// taken from the drawable's own minimum size.
						left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight()); 
						left_menu.setCompoundDrawables(left, null, null, null);
						closeSuject = false;
					}else{
						((SlidingActivityBase) mContext).toggle();
					}
				}
			});
		}else {
			left_menu.setText("");
			Drawable left=getActivity().getResources().getDrawable(R.drawable.navigation_back);
			left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight()); 
			left_menu.setCompoundDrawables(left, null, null, null);
		}
		mRGSubjectType = (RadioGroup) view.findViewById(R.id.rg_type);
		mListView = (ListView) view.findViewById(R.id.list_detail);
		mBtnSave = (Button) view.findViewById(R.id.btn_save);
		mCbxSelectAll = (CheckBox) view.findViewById(R.id.cbx_select_all);
		mTvNodata = (TextView) view.findViewById(R.id.tv_no_data);
		mRGSubjectType.setOnCheckedChangeListener(new RadioGroupCheckListener());
		mListView.setOnItemLongClickListener(new ClickListener());
		mBtnSave.setOnClickListener(new ClickListener());
		mCbxSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        	
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				// The isPressed check limits the select-all and unselect-all commands to real
				// taps. setChecked calls from setCheckedView, setCheckboxStatus and checkedStatus
				// change only the box, not the rows. The adapter reads the command string when it
				// redraws.
				if (mCbxSelectAll.isPressed() && mAdapter != null) {
					if(isChecked){
						mAdapter.mCommand = "select_all";
						mAdapter.notifyDataSetChanged();
					}else{
						mAdapter.mCommand = "unselect_all";
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * Sets the box once per item, so the last item decides: the box is checked when that item's
	 * status is 0. For example, statuses 0, 1, 0 leave it checked. An empty list leaves the box as
	 * it was.
	 */
	private void setCheckedView(ArrayList<LiabilitiesList> arrayList) {
		for (int i = 0; i < arrayList.size(); i++) {
			if (arrayList.get(i).getStatus() == 0) {
				mCbxSelectAll.setChecked(true);
			} else{
				mCbxSelectAll.setChecked(false);
			}
		}
	}

	/**
	 * Unchecks the box at the first item with status 1 and otherwise checks it. For example,
	 * statuses 0, 0, 1 end unchecked, while 0, 2 end checked. A null or empty list leaves the box
	 * unchanged.
	 */
	private void setCheckboxStatus(ArrayList<LiabilitiesList> lists) {
		if (lists != null) {
			boolean isSelectAll = true;
			for (int i = 0; i < lists.size(); i++) {
				if (lists.get(i).getStatus() == 1) {
					mCbxSelectAll.setChecked(false);
					break;
				}else if(isSelectAll){
					mCbxSelectAll.setChecked(true);
				}
			}
		}
	}

	/**
	 * Handles tab changes; every case follows the same order of steps.
	 */
	class RadioGroupCheckListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			switch (arg1) {
			case R.id.rb_cost:
				// This must run before mType changes, so the outgoing tab's list is stored under
				// its own category.
				saveCurrentHostData();
				if (mListCost != null) {
					mTvNodata.setVisibility(View.GONE);
					setAdapterView(mListCost, mIsCostModify);
				}else{
					mTvNodata.setVisibility(View.VISIBLE);
				}
				mType = 5;
				// The box is cleared here and then set again by setCheckedView. That overrides
				// what setCheckboxStatus chose inside setAdapterView.
				mCbxSelectAll.setChecked(false);
				setCheckedView(mListCost);
				mIsCostMerge = true;
				break;
			case R.id.rb_property:
				saveCurrentHostData();
				if (mListProperty != null) {
					mTvNodata.setVisibility(View.GONE);
					setAdapterView(mListProperty, mIsPropertyModify);
				}else{
					mTvNodata.setVisibility(View.VISIBLE);
				}
				mType = 1;
				mCbxSelectAll.setChecked(false);
				setCheckedView(mListProperty);
                mIsPropertyMerge = true;
				break;
			case R.id.rb_liabilities:
				saveCurrentHostData();
				if (mListLiabilities != null) {
					mTvNodata.setVisibility(View.GONE);
					setAdapterView(mListLiabilities, mIsLiabilitiesModify);
				}else{
					mTvNodata.setVisibility(View.VISIBLE);
				}
				mType = 2;
				mCbxSelectAll.setChecked(false);
				setCheckedView(mListLiabilities);
				mIsLiabilitiesMerge = true;
				break;
			case R.id.rb_owners_equity:
				saveCurrentHostData();
				if (mListOwnersEquity != null) {
					mTvNodata.setVisibility(View.GONE);
					setAdapterView(mListOwnersEquity, mIsOwnersEquityModify);
				}else{
					mTvNodata.setVisibility(View.VISIBLE);
				}
				mType = 4;
				mCbxSelectAll.setChecked(false);
				setCheckedView(mListOwnersEquity);
				mIsOwnersEquityMerge = true;
				break;
			case R.id.rb_profit_loss:
				saveCurrentHostData();
				if (mListProfitAndLoss != null) {
					// Unlike the other cases, this one leaves the no-data text's visibility
					// entirely to setAdapterView.
					setAdapterView(mListProfitAndLoss, mIsProfitAndLossModify);
				}else{
					mTvNodata.setVisibility(View.VISIBLE);
				}
				mType=6;
				mCbxSelectAll.setChecked(false);
				setCheckedView(mListProfitAndLoss);
				mIsProfitAndLossMerge = true;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Stores the adapter's current list, with the user's checks, into the field for mType. It
	 * marks that category modified even when no adapter exists. Codes other than 1, 2, 4, 5 and 6
	 * do nothing.
	 */
	private void saveCurrentHostData(){
		switch (mType) {
			case 1:
				if (mAdapter!=null && mAdapter.lists!=null){
					mListProperty = mAdapter.lists;
				}
				mIsPropertyModify = true;
				break;
			case 2:
				if (mAdapter!=null && mAdapter.lists!=null){
					mListLiabilities = mAdapter.lists;
				}
				mIsLiabilitiesModify = true;
				break;
			case 4:
				if (mAdapter!=null && mAdapter.lists!=null){
					mListOwnersEquity = mAdapter.lists;
				}
				mIsOwnersEquityModify = true;
				break;
			case 5:
				if (mAdapter!=null && mAdapter.lists!=null){
					mListCost = mAdapter.lists;
				}
				mIsCostModify = true;
				break;
			case 6:
				if (mAdapter!=null && mAdapter.lists!=null){
					mListProfitAndLoss = mAdapter.lists;
				}
				mIsProfitAndLossModify = true;
				break;
		}
	}

	/**
	 * Gives the same result as setCheckedView: the last item's status decides, and an empty list
	 * changes nothing.
	 */
	private void checkedStatus(ArrayList<LiabilitiesList> lists) {
		if (lists.size() > 0) {
			for (LiabilitiesList item : lists) {
				if (item.getStatus() != 0){
					mCbxSelectAll.setChecked(false);
				}else{
					mCbxSelectAll.setChecked(true);
				}
			}
		}

	}
	/**
	 * Loads all five lists in one request with the user token behind a progress dialog. Both
	 * callbacks re-enable the save button.
	 */
	private void getSubjectInfo(int type, String date ,final boolean isFirstLoad){
		showProgressDialog(getString(R.string.loading));
		mHelper.getSubjectOpiningBalance(mSharedpreferences
				.getUserToken(mContext), new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				subjectBean = JsonUtils.fromJson(response, OpiningBalanceResponse.class);
				if (subjectBean.isSuccess()) {
					if (subjectBean.getDatas() != null) {
						// The five lists are replaced only when the cost list has items. Otherwise
						// the lists already held stay in place and are shown again.
						if (subjectBean.getDatas().getCostList().size()>0) {
							mListProperty =	subjectBean.getDatas().getPropertyList();
							mListLiabilities = subjectBean.getDatas().getLiabilitiesList();
							mListOwnersEquity = subjectBean.getDatas().getOwnersEquityList();
							mListCost = subjectBean.getDatas().getCostList();
                            mListProfitAndLoss = subjectBean.getDatas().getProfitAndLossList();
						}
					}
					// After a load, the list of the tab that mType names is shown.
					setAdapterView(getListOfType(mType),false);
				}else{
					Toast.makeText(mContext, subjectBean.getMessage(), Toast.LENGTH_SHORT).show();
				}
				dismissProgressDialog();
				mBtnSave.setEnabled(true);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String response,
					Throwable msg) {
				Toast.makeText(mContext, mContext.getString(R.string.response_field), Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
				mBtnSave.setEnabled(true);
			}
		});
	}
	/**
	 * A non-empty list gets a fresh adapter and a synced box. A null or empty list clears
	 * mAdapter, which the other handlers check before using it.
	 */
	private void setAdapterView(ArrayList<LiabilitiesList> list, boolean isRefresh){
		if (list != null && list.size() != 0) {
			mTvNodata.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mAdapter = new SubjectListItemAdapter(mContext, list, isRefresh);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			setCheckboxStatus(list);
		}else{
			mAdapter = null;
			mListView.setVisibility(View.GONE);
			mTvNodata.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Runs while the save button is disabled. Every path re-enables it, either through the upload
	 * callbacks or through the reload's callbacks.
	 */
	private void saveData() {
		// The order matters: the shown list is stored first, snapshotted next, and only then
		// pruned in place. That way the snapshot still holds the items that pruning removes.
		saveCurrentHostData();
		saveUserData();
		FilterLists();
		mSelectedLists.clear();
		mSelectedLists.addAll(mListProperty);
		mSelectedLists.addAll(mListLiabilities);
		mSelectedLists.addAll(mListOwnersEquity);
		mSelectedLists.addAll(mListCost);
		mSelectedLists.addAll(mListProfitAndLoss);
		// If nothing is left after pruning, nothing is uploaded; a toast is shown and the lists
		// are reloaded from the server instead.
		if(mSelectedLists.size()>0){
			uploadSubjects();
		}else{
			Toast.makeText(mContext, "未选择任何科目!", Toast.LENGTH_SHORT).show();
			getSubjectInfo(mType, mDate, false);
		}
	}
	/**
	 * The copies are shallow. The snapshot holds the same item objects, so child links set later
	 * by pruning remain on them.
	 */
	private void saveUserData(){
		mTemporaryListCost.clear();
		mTemporaryListLiabilities.clear();
		mTemporaryListOwnersEquity.clear();
		mTemporaryListProfitAndLoss.clear();
		mTemporaryListProperty.clear();
		mTemporaryListCost.addAll(mListCost);
		mTemporaryListLiabilities.addAll(mListLiabilities);
		mTemporaryListOwnersEquity.addAll(mListOwnersEquity);
		mTemporaryListProfitAndLoss.addAll(mListProfitAndLoss);
		mTemporaryListProperty.addAll(mListProperty);
	}
	/**
	 * Any code other than 2, 4, 5 or 6 falls back to the property list.
	 */
	private ArrayList<LiabilitiesList> getListOfType(int type){
		switch (type) {
		case 2: return mListLiabilities;
		case 4: return mListOwnersEquity;
		case 5: return mListCost;
		case 6: return mListProfitAndLoss;
		default: return mListProperty;
		}
	}
	/**
	 * Prunes each category whose tab was shown or stored during this session; the other categories
	 * are uploaded as loaded. Property is always pruned on a save, because mType starts at 1 and
	 * the first tab switch or save stores it.
	 */
	private void FilterLists(){
		if (mIsCostModify||mIsCostMerge) {
			mLists.clear();
			mergeList(mListCost);
		}
		if (mIsLiabilitiesModify || mIsLiabilitiesMerge) {
			mLists.clear();
			mergeList(mListLiabilities);
		}
		if (mIsOwnersEquityModify || mIsOwnersEquityMerge) {
			mLists.clear();
			mergeList(mListOwnersEquity);
		}
		if (mIsProfitAndLossModify || mIsProfitAndLossMerge) {
			mLists.clear();
			mergeList(mListProfitAndLoss);
		}
		if (mIsPropertyModify || mIsPropertyMerge) {
			mLists.clear();
			mergeList(mListProperty);
		}

	}

	/**
	 * Appends each given item to mLists and prunes the child list of any item that has one. It
	 * returns the shared mLists rather than a new list.
	 */
	protected ArrayList<LiabilitiesList> uncoverList(
			ArrayList<LiabilitiesList> liabilitiesList) {
		if (liabilitiesList != null) {
			for (int i = 0; i < liabilitiesList.size(); i++) {
				mLists.add(liabilitiesList.get(i));
				if (liabilitiesList.get(i).getAccountItems() != null){
					mergeList(liabilitiesList.get(i).getAccountItems());
				}
			}
		}
		return mLists;
	}
	private void uploadSubjects() {
		showProgressDialog(getString(R.string.loading));
		SubjectRequestHelper helper = SubjectRequestHelper.getInstance();
		Gson gson = new Gson();
		// Gson serialises the roots together with their child lists, so each category is sent as
		// nested trees.
		String jsonStr = gson.toJson(mSelectedLists);
		helper.uploadSubject(mSharedpreferences.getUserToken(mContext), jsonStr, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] header, String response) {
				OpiningBalanceResponse subjectBean = JsonUtils.fromJson(response, OpiningBalanceResponse.class);
				if (subjectBean.isSuccess()) {
					Toast.makeText(mContext, mContext.getString(R.string.save_subject_success), Toast.LENGTH_SHORT).show();
					// A fragment left while the request was out no longer leads its screen on.
					if (isAdded()) {
						Fragment newContent = new OpeningBalanceFragment();
						String title = getString(R.string.begining_amount);
						((HomePageActivity) getActivity()).switchConent(newContent,title,2);
						LeftFragment.getInstance.getSubjectStatus();
					}
					mSharedpreferences.setBooleanValue(mContext, "isShowGuide",false);
				}else{
					Toast.makeText(mContext, subjectBean.getMessage(), Toast.LENGTH_SHORT).show();
					// On a rejected save, the five lists are refilled in place from the snapshots
					// so that pruned items return. The shown tab is then redrawn with refresh on.
					mListCost.clear();
					mListLiabilities.clear();
					mListOwnersEquity.clear();
					mListProfitAndLoss.clear();
					mListProperty.clear();
					mListCost.addAll(mTemporaryListCost);
					mListLiabilities.addAll(mTemporaryListLiabilities);
					mListOwnersEquity.addAll(mTemporaryListOwnersEquity);
					mListProfitAndLoss.addAll(mTemporaryListProfitAndLoss);
					mListProperty.addAll(mTemporaryListProperty);
					switch (mType) {
					case 1:
						setAdapterView(mListProperty, true);
						break;
					case 2:
						setAdapterView(mListLiabilities, true);
						break;
					case 4:
						setAdapterView(mListOwnersEquity, true);
						break;
					case 5:
						setAdapterView(mListCost, true);
						break;
					case 6:
						setAdapterView(mListProfitAndLoss, true);
						break;
					}
				}
				dismissProgressDialog();
				mBtnSave.setEnabled(true);
				// The guide flag is cleared whatever the server answered.
				mSharedpreferences.setBooleanValue(mContext, "isShowGuide",false);
			}

			@Override
			public void onFailure(int statusCode, Header[] header, String response,
					Throwable arg3) {
				dismissProgressDialog();
				Toast.makeText(mContext, arg3.toString(), Toast.LENGTH_SHORT).show();
				mSharedpreferences.setBooleanValue(mContext, "isShowGuide",false);
				mBtnSave.setEnabled(true);
			}
		});	
	}
	/**
	 * Links children to parents the same way mergeList does, but keeps items of every status.
	 */
	private void saveSubjectList(ArrayList<LiabilitiesList> lists) {
		for (int i = 0; i < lists.size(); i++) {
			lists.get(i).setAccountItems(null);
		}
		if (lists.size() > 0) {

			for (int i = 0; i < lists.size() - 1; i++) {
				int level = lists.get(i).getLevel();
				String code = lists.get(i).getOldCode();
				for (int j = i; j < lists.size(); j++) {
					if (lists.get(j).getLevel() - level == 1
							&& lists.get(j).getOldCode().startsWith(code)) {
						try {
							lists.get(i).getAccountItems().add(lists.get(j));

						} catch (Exception e) {
							ArrayList<LiabilitiesList> list =  new ArrayList<LiabilitiesList>();
							list.add(lists.get(j));
							lists.get(i).setAccountItems(list);
						}
					}
				}
			}
		}
		for (Iterator<LiabilitiesList> iterator = lists.iterator(); iterator.hasNext();) {
			LiabilitiesList bean = iterator.next();
			if (bean.getLevel() != 1) {
				iterator.remove();
			}
		}
	}

	/**
	 * Turns a flat, ordered category list into level-1 trees of status-0 items, working in place.
	 * For example, 1001 at level 1, 100101 at level 2, 10010101 at level 3 and 1002 at level 1,
	 * all with status 0, end as [1001, 1002]. In that result, 1001 holds 100101 and 100101 holds
	 * 10010101.
	 */
	private void mergeList(ArrayList<LiabilitiesList> lists) {
		for (int i = 0; i < lists.size(); i++) {
			// Clearing the old child links first stops a second pass from adding the same children
			// twice.
			lists.get(i).setAccountItems(null);
		}
		for (Iterator<LiabilitiesList> iter = lists.iterator(); iter.hasNext();) {
			LiabilitiesList bean = iter.next();
			if (bean.getStatus() != 0) {
				iter.remove();
			}
		}
		if (lists.size() > 0) {

			for (int i = 0; i < lists.size() - 1; i++) {
				int level = lists.get(i).getLevel();
				String code = lists.get(i).getOldCode();
				// A child must come after its parent, sit exactly one level deeper, and have a
				// code that starts with the parent's code.
				for (int j = i; j < lists.size(); j++) {
					if (lists.get(j).getLevel() - level == 1
							&&lists.get(j).getOldCode().startsWith(code)) {
						// Adding a parent's first child fails while its child list is still null,
						// and the catch then starts a one-item list.
						try {

							lists.get(i).getAccountItems().add(lists.get(j));

						} catch (Exception e) {
							ArrayList<LiabilitiesList> list =  new ArrayList<LiabilitiesList>();
							list.add(lists.get(j));
							lists.get(i).setAccountItems(list);
						}
					}
				}
			}
		}
		// Children leave the top list but stay reachable through their parents' child lists.
		for (Iterator<LiabilitiesList> iterator = lists.iterator(); iterator.hasNext();) {
			LiabilitiesList bean = iterator.next();
			if (bean.getLevel() != 1) {
				iterator.remove();
			}
		}
	}
	class ClickListener implements View.OnClickListener,AdapterView.OnItemLongClickListener{

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_save:
				// Disabling the button first blocks a second save while this one is in flight.
				mBtnSave.setEnabled(false);
				saveData();
				// After a save, the close button and back key only toggle the sliding menu.
				closeSuject = false;
				break;

			default:
				break;
			}
		}
		@Override
		public boolean onItemLongClick(AdapterView<?> adapter, View view,
				final int position, long id) {
			// Only items with a null id offer a delete dialog. On confirm, the adapter is handed
			// the "renumbered" command and the position, which it reads on redraw. Returning false
			// leaves the long press unconsumed.
			if(mAdapter.lists.get(position).getId()==null){
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						 mAdapter.mCommand = "renumbered";
						  mAdapter.mDeletePostion = position;
						  mAdapter.notifyDataSetChanged();
					}
				});
				builder.show();
			}
			return false;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Leaves the shared side-menu button showing the back icon for whichever screen comes
		// next.
		left_menu.setText("");
		Drawable left=getActivity().getResources().getDrawable(R.drawable.navigation_back);
		left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight()); 
		left_menu.setCompoundDrawables(left, null, null, null);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Mirrors the side-menu close button. A back key press returns true in both branches; any
	 * other key returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(closeSuject){
				Fragment newContent = new OpeningBalanceFragment();
				String title = getActivity().getString(R.string.begining_amount);
				((HomePageActivity) getActivity()).switchConent(newContent,title,2);
				LeftFragment.getInstance.getSubjectStatus();
				left_menu.setText("");
				Drawable left=getActivity().getResources().getDrawable(R.drawable.navigation_back);
				left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight()); 
				left_menu.setCompoundDrawables(left, null, null, null);
				closeSuject = false;
			}else{
				((SlidingActivityBase) mContext).toggle();
			}
			ret = true;
		} 
		return ret;

	}
	/**
	 * Points to the last instance whose view was created; it stays null until then.
	 */
	public static SubjectFragment getInstance = null;
	
}
