/*
 * Shows a paged home list loaded from the server, plus buttons that generate a report, pick a
 * digest category, and switch the active organization (ZT) from a dropdown under the title.
 * onCreateView finds the views, seeds the adapter with one placeholder row and attaches the
 * listeners, and onResume reloads page 1 and may post a guide overlay. loadHomeData is the only
 * path into the list. The pull listener, onResume and a successful ZT switch each set pageIndex
 * and mIsRefresh before calling it, and its callbacks read those two fields to choose between
 * replacing and appending and to roll back a failed page. Tapping the title toggles the ZT menu
 * through isOpen: ShowZT fetches the list, showTopMenu displays it, and picking an item calls
 * selectZT, stores the returned user and reloads page 1.
 */
package com.welnovo.cw.fragmnet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.activity.EditAddBasicActivity;
import com.welnovo.cw.activity.LoginActivity;
import com.welnovo.cw.activity.SelectSummaryActivity;
import com.welnovo.cw.activity.StatementsActivity;
import com.welnovo.cw.adapter.HomeAdapter;
import com.welnovo.cw.bean.BasicUserInfoBean;
import com.welnovo.cw.bean.HomeDataBean;
import com.welnovo.cw.bean.UserBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.http.utils.JsonUtilsLocal;
import com.welnovo.cw.net.AccountVoucherRequestHelper;
import com.welnovo.cw.net.HomeRequestHelper;
import com.welnovo.cw.net.PersonalRequestHelper;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshBase;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshListView;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.HomePageResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.DigestClassifyPopupWindow;
import com.welnovo.cw.view.ZTPopupWindow;
import com.welnovo.uguan.cw.R;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class HomePageFragment extends BaseFragment {
	private PullToRefreshListView mPullToRefreshListView;
	private HomeAdapter mHomeAdapter;
	private List<HomeDataBean> mHomeDatas;
	/**
	 * When true, the next home response replaces the list; when false, it is appended as a further
	 * page. Every caller of loadHomeData sets this first.
	 */
	private boolean mIsRefresh = true;
	private Button mCreateReportBtn;
	private Button mAddProofBtn;
	private TextView mTitle;
	private HomeRequestHelper mHomeRequestHelper;
	private Context mContext;
	/**
	 * Page number starting at 1. Pull-up raises it before the request, and the failure paths of
	 * loadHomeData lower it again, so a failed page is asked for again on the next pull.
	 */
	private int pageIndex = 1;
	private PersonalRequestHelper mPersonHelper;
	private Sharedpreferences mSharedpreferences;
	private ZTPopupWindow mTopMenu;
	private RelativeLayout mHomeLayer_0;
	/**
	 * Filled by ShowZT. Its indexes match the rows of mTopMenu's list, which onItemClick uses to
	 * pick the organization id.
	 */
	private ArrayList<BasicUserInfoBean.Organization> mZTLists;
	private Activity mActivity;
	private DigestClassifyPopupWindow mBottomMenu;
	private RelativeLayout mHomeLayer_1;
	/**
	 * imgs, txts and data are rebuilt on every add-proof click, and their entries pair up by
	 * index.
	 */
	private int[] imgs;
	private String[] txts;
	private List<Map<String, Object>> data;
	/**
	 * Kept so showZTGuide can dismiss a guide still showing and the guide's add button can close
	 * it.
	 */
	private PopupWindow mZTGuidePopWindow;
	private boolean mIsShowGuide = false;

	/**
	 * For example, with pages 1 and 2 on screen, a pull-up sets pageIndex to 3; if that request
	 * fails, the callbacks set it back to 2.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			pageIndex = 1;
			mIsRefresh = true;
			loadHomeData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			mIsRefresh = false;
			pageIndex++;
			loadHomeData();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_page, null);
		// Both fields point to the host activity, and the asynchronous callbacks use them later.
		mContext = mActivity = getActivity();
		mPersonHelper = PersonalRequestHelper.getInstance();
		// The null check keeps one Sharedpreferences instance if the view is created again on the
		// same fragment.
		if (mSharedpreferences == null) {
			mSharedpreferences = new Sharedpreferences();
		}
		mHomeRequestHelper = HomeRequestHelper.getInstance();
		// Order matters here: initDatas and initEvents use views that initViews looks up.
		initViews(view);
		initDatas();
		initEvents();

		return view;
	}
	
	
	/**
	 * Shows a full-screen, non-focusable overlay at the top of the activity's rl_parent, replacing
	 * any guide still showing. Its add button is handled by clickListener's btn_add_zt case, which
	 * opens EditAddBasicActivity and dismisses this window.
	 */
	private void showZTGuide(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View viewPopWindow = inflater.inflate(R.layout.guide_layout, null, false);  
		viewPopWindow.setAlpha(70);
		Button btnAddZT = (Button) viewPopWindow.findViewById(R.id.btn_add_zt);
		LinearLayout llGuide = (LinearLayout) viewPopWindow.findViewById(R.id.ll_zt_guide);
		RelativeLayout rlParent = (RelativeLayout) viewPopWindow.findViewById(R.id.rl_guide_parent);
		llGuide.setVisibility(View.VISIBLE);
		rlParent.setBackgroundResource(R.drawable.guide_zt);
		btnAddZT.setOnClickListener(new clickListener());
		if (mZTGuidePopWindow != null && mZTGuidePopWindow.isShowing()) {
			mZTGuidePopWindow.dismiss();
		}
		mZTGuidePopWindow = new PopupWindow(viewPopWindow,  
				  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,false);
		mZTGuidePopWindow.setBackgroundDrawable(new BitmapDrawable());
		mZTGuidePopWindow.setTouchable(true); // 设置PopupWindow可触摸
	    mZTGuidePopWindow.setFocusable(false); // 设置PopupWindow不获得焦点
	    btnAddZT.setFocusable(true);
	    mZTGuidePopWindow.setOutsideTouchable(false); // 设置非PopupWindow区域不可触摸
	    
		// The anchor comes from the host activity's layout rather than from this fragment's view.
		mZTGuidePopWindow.showAtLocation((View) getActivity().findViewById(R.id.rl_parent),Gravity.TOP,0,0);
	}
	
	@Override
	public void onResume() {
		// This dialog is closed by the loadHomeData callbacks started below.
		showProgressDialog(getString(R.string.loading));
		mIsShowGuide = mSharedpreferences.getBooleanValue(mContext, "isShowGuide");
		String orgName=getString(R.string.homepage);
		// The title falls back to the homepage string when no organization is stored. When
		// getDatas returns null, the title keeps its current text.
		if(mSharedpreferences.getDatas(mContext)!=null){
			if(mSharedpreferences.getDatas(mContext).getOrganization()!=null){
				orgName = mSharedpreferences.getDatas(mContext).getOrganization().getOrgName();
			}
			mTitle.setText(orgName);
		}
		// Home data reloads from page 1 on every resume, replacing what the pulls loaded.
		pageIndex = 1;
		mIsRefresh = true;
		loadHomeData();
		if(mIsShowGuide){
			// Posting to rl_parent delays showZTGuide until that view's queued work runs, since
			// showAtLocation needs the anchor attached to a window.
			getActivity().findViewById(R.id.rl_parent).post(new Runnable() {			
				@Override
				public void run() {
					showZTGuide();		
				}
			});
		}
		super.onResume();
	}

	/**
	 * The title and main_layer belong to the activity layout; the other views come from the
	 * fragment's own view.
	 */
	private void initViews(View view) {
		mTitle = (TextView) getActivity().findViewById(R.id.title);
		mHomeLayer_0 = (RelativeLayout) view.findViewById(R.id.home_layer);
		mHomeLayer_1 = (RelativeLayout) getActivity().findViewById(
				R.id.main_layer);
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.home_list);

		// BOTH turns on pull-down and pull-up, which map to the two callbacks of refreshListener.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mCreateReportBtn = (Button) view
				.findViewById(R.id.home_create_report_btn);
		mAddProofBtn = (Button) view.findViewById(R.id.home_add_proof_btn);
	}

	private void initDatas() {
		try {
			String orgName=getString(R.string.homepage);
			// Any exception in this block, such as getDatas returning null, opens LoginActivity
			// and finishes the host activity.
			if(mSharedpreferences.getDatas(mContext).getOrganization()!=null){
				orgName = mSharedpreferences.getDatas(mContext).getOrganization().getOrgName();
			}
			mTitle.setText(orgName);
			mHomeDatas = new ArrayList<HomeDataBean>();
			// The list always holds an empty HomeDataBean at position 0. loadHomeData puts it back
			// on every refresh, so server rows start at position 1.
			HomeDataBean bean=new HomeDataBean();
			mHomeDatas.add(bean);
			mHomeAdapter = new HomeAdapter(mContext, mHomeDatas,0);
			mPullToRefreshListView.setAdapter(mHomeAdapter);
		} catch (Exception e) {
			e.printStackTrace();
			Intent intent=new Intent(mContext,LoginActivity.class);
			startActivity(intent);
			getActivity().finish();
		}
		

	}

	private void initEvents() {
		mPullToRefreshListView.setOnRefreshListener(refreshListener);
		// Each listener is a fresh clickListener. The class has no fields of its own, so all
		// shared state lives in the fragment.
		mCreateReportBtn.setOnClickListener(new clickListener());
		mAddProofBtn.setOnClickListener(new clickListener());
		mTitle.setOnClickListener(new clickListener());
	}

	/**
	 * 首页
	 * 
	 */
	public void loadHomeData() {

		// Reads the token each time, so a token stored by a ZT switch is used right away.
		String token = mSharedpreferences
				.getUserToken(mContext);

		mHomeRequestHelper.getHomePage(token, pageIndex,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						HomePageResponse response = JsonUtils.fromJson(
								responseString, HomePageResponse.class);
						if (response.isSuccess()) {
							// On pull-down the list is rebuilt from scratch, restoring the
							// single empty placeholder at position 0 first, even when the answer
							// has no rows; on pull-up the new page is appended after the existing
							// rows, so an empty last page keeps what is already shown.
							if (mIsRefresh) {
								mHomeDatas.clear();
								HomeDataBean bean=new HomeDataBean();
								mHomeDatas.add(bean);
							}
							if (response.getDatas() != null) {
								mHomeDatas.addAll(response.getDatas());
							}
							// The adapter receives the same list object on every load.
							mHomeAdapter
									.setHomeDatas(mHomeDatas);
							// onRefreshComplete and dismissProgressDialog run on success, on a
							// server error and on network failure, so both the pull indicator and
							// the dialog from onResume always close.
							mPullToRefreshListView.onRefreshComplete();
							dismissProgressDialog();
						} else {
							// Concatenating with "" makes a null message show as the text "null"
							// instead of passing null to the toast.
							String message = response.getMessage() + "";
							Toast.makeText(mContext, message + "",
									Toast.LENGTH_SHORT).show();
							// Only a pull-up moved the page forward, so only a pull-up rolls it
							// back. A refresh stays at page 1.
							if (!mIsRefresh) {
								pageIndex--;
							}
							mPullToRefreshListView.onRefreshComplete();
							dismissProgressDialog();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (!mIsRefresh) {
							pageIndex--;
						}
						mPullToRefreshListView.onRefreshComplete();
						dismissProgressDialog();
					}
				});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * mTitle belongs to the activity layout and outlives this fragment. Clearing its drawable and
	 * its listener, an inner-class object that holds the fragment, detaches the title from this
	 * fragment.
	 */
	@Override
	public void onDestroy() {
		mTitle.setCompoundDrawables(null, null, null, null);
		mTitle.setOnClickListener(null);
		mTitle.setClickable(false);
		super.onDestroy();
	}

	/**
	 * Handles button clicks by view id and item clicks in the ZT menu, and swallows long clicks on
	 * the ZT menu rows.
	 */
	class clickListener implements View.OnClickListener, AdapterView.OnItemClickListener,
			AdapterView.OnItemLongClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_add_zt:
				Intent intent = new Intent(mContext,EditAddBasicActivity.class);
				intent.putExtra("title_type", "add");
				mContext.startActivity(intent);
				mZTGuidePopWindow.dismiss();
				break;
			case R.id.home_create_report_btn:
				// A report is generated only when ReadIsBalance returns 0. Any other value just
				// shows the not_isBalance toast.
				int balanceStatus = mSharedpreferences.ReadIsBalance(mContext);
				if (balanceStatus == 0) {
					showProgressDialog("正在生成报表，请稍候...");
					// The button stays disabled until one of the two callbacks turns it back on,
					// which blocks duplicate generate requests.
					mCreateReportBtn.setClickable(false);
					mHomeRequestHelper.getGenerate(
							mSharedpreferences.getUserToken(mContext),
							new TextHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, String responseString) {
									BaseStringResponse response = JsonUtils.fromJson(
											responseString,
											BaseStringResponse.class);
									if (response.isSuccess()) {
										Toast.makeText(mContext, getString(R.string.statements_complete), Toast.LENGTH_SHORT).show();
										// After a successful generate, getTimeStatus fetches the
										// period and opens the statements screen.
										getTimeStatus();
									} else {
										Toast.makeText(mContext,
												response.getMessage(),
												Toast.LENGTH_SHORT).show();
									}
									dismissProgressDialog();
									mCreateReportBtn.setClickable(true);
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										String responseString,
										Throwable throwable) {
									Toast.makeText(mContext, mContext.getString(R.string.statements_failed),
											Toast.LENGTH_SHORT).show();
									dismissProgressDialog();
									mCreateReportBtn.setClickable(true);
								}
							});
				} else {
					Toast.makeText(mContext, getString(R.string.not_isBalance),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.home_add_proof_btn:
				// The nine icons pair by index with the nine labels in txts to build the menu
				// rows.
				imgs = new int[] { R.drawable.digest_classify01_normal,
						R.drawable.digest_classify02_normal,
						R.drawable.digest_classify03_normal,
						R.drawable.digest_classify04_normal,
						R.drawable.digest_classify05_normal,
						R.drawable.digest_classify06_normal,
						R.drawable.digest_classify07_normal,
						R.drawable.digest_classify08_normal,
						R.drawable.digest_classify09_normal };
				txts = new String[] { "资金往来", "存货资产", "主营兼营", "成本损益", "薪酬福利","税费附加", "筹资投资", "期末处理", "我的摘要" };
				data = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < imgs.length; i++) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("img", imgs[i]);
					item.put("txt", txts[i]);
					data.add(item);
				}
				SimpleAdapter adapter = new SimpleAdapter(mContext, data,
						R.layout.home_bottom_menu_item, new String[] { "img",
								"txt" }, new int[] {
								R.id.home_bottom_menu_item_img,
								R.id.home_bottom_menu_item_txt });
				mBottomMenu = new DigestClassifyPopupWindow(mActivity, adapter,
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent(mContext,
										SelectSummaryActivity.class);
								// Menu position 0 becomes classify 1, and position 8 becomes 9.
								intent.putExtra("classify", position + 1);//用于证明的摘要id从1开始
								startActivity(intent);
							}
						});
				mBottomMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mBottomMenu
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								mHomeLayer_1.setVisibility(View.GONE);
							}
						});
				// main_layer is shown while the bottom menu is open and hidden again by the
				// dismiss listener set above.
				mHomeLayer_1.setVisibility(View.VISIBLE);
				break;
			case R.id.title:
				// isOpen records whether the ZT menu is meant to be open. It is set to true before
				// ShowZT's asynchronous fetch returns, and the menu itself appears only when that
				// fetch succeeds.
				if (isOpen) {
					Drawable drawable = mActivity.getResources().getDrawable(
							R.drawable.arrow_down_titile);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					mTitle.setCompoundDrawables(null, null, drawable, null);
					if (mTopMenu != null) {
						mTopMenu.dismiss();
					}
					isOpen = false;
				} else {
					ShowZT();
					isOpen = true;
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Turns the server's end value into a period range. startTime is endTime with its last two
		 * characters replaced by "01", so an end ending in "31" gives the same string ending in
		 * "01". Both are passed with dateType 4 to StatementsActivity.
		 */
		private void getTimeStatus() {
			showProgressDialog(getString(R.string.loading));
			AccountVoucherRequestHelper voucherHelper = AccountVoucherRequestHelper.getInstance();
			String token = mSharedpreferences.getUserToken(mContext);
			voucherHelper.getTimeStatus(token, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					dismissProgressDialog();
					BaseStringResponse response = JsonUtils.fromJson(responseString, BaseStringResponse.class);
					if (response.isSuccess()) {
						String endTime = response.getData();
						String startTime = endTime.substring(0, endTime.length() - 2) + "01";
						Intent intent = new Intent(getActivity(), StatementsActivity.class);
						intent.putExtra("dateType", 4);
						intent.putExtra("startTime", startTime);
						intent.putExtra("endTime", endTime);
						startActivity(intent);
					} else {
						Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					dismissProgressDialog();
					Toast.makeText(mContext, mContext.getString(R.string.response_field), Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			// position indexes mZTLists, which ShowZT filled in the same order as the menu rows.
			showProgressDialog(getString(R.string.loading));
			String token = mSharedpreferences.getUserToken(mContext);
			mPersonHelper.selectZT(
					token,
					mZTLists.get(position).getId(),
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] header,
								String responseString) {
							BaseStringResponse response = new BaseStringResponse();
							UserBean bean = null;
							String id = "";
							String mobile = "";
							String token = "";
							response = JsonUtils.fromJson(responseString,
									BaseStringResponse.class);
							if (response.isSuccess()) {
								// The response's data field holds nested JSON, which is parsed
								// separately into a UserBean.
								bean = JsonUtilsLocal.fromJson(response.getData(),UserBean.class);
								mTitle.setText(bean.getOrganization()
										.getOrgName());
								id = bean.getUserInfo().getId();
								mobile = bean.getUserInfo().getMobile();
								token = bean.getUserToken();
								// The new user, id and token are stored before loadHomeData runs
								// below, because loadHomeData reads the token from preferences.
								mSharedpreferences
										.WriteSharedPreferences(
												getActivity(),
												mobile,
												id,
												token,
												bean);
								mSharedpreferences.writeIsBalance(mContext, bean.getOrganization().getIsBalance());
								LeftFragment.getInstance.getSubjectStatus();
								// The switched organization has different data, so the list
								// restarts at page 1 in replace mode.
								pageIndex = 1;
								mIsRefresh = true;
								loadHomeData();
							} else {
								Toast.makeText(getActivity(),
										response.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] header,
								String result, Throwable message) {
							Toast.makeText(getActivity(),
									getString(R.string.select_zt_failed),
									Toast.LENGTH_SHORT).show();
						}
					});
			// The menu closes as soon as the request is sent, without waiting for the answer. Its
			// dismiss listener then restores the down arrow and clears isOpen.
			mTopMenu.dismiss();
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Returning true marks the long press as handled.
			return true;
		}

	}
	private boolean isOpen = false;

	/**
	 * Builds a new ZTPopupWindow from mZTLists on every call and shows it under the title with an
	 * up arrow. home_layer stays visible while the menu is open. The dismiss listener hides that
	 * layer, restores the down arrow and sets isOpen to false, whichever way the menu was closed.
	 */
	private void showTopMenu() {
		Drawable drawable = mActivity.getResources().getDrawable(
				R.drawable.arrow_up_titile);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		mTitle.setCompoundDrawables(null, null, drawable, null);
		mTopMenu = new ZTPopupWindow(mActivity, mZTLists);
		mTopMenu.mListView.setOnItemClickListener(new clickListener());
		mTopMenu.mListView.setOnItemLongClickListener(new clickListener());
		mTopMenu.showAsDropDown(mTitle);
		mTopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mHomeLayer_0.setVisibility(View.GONE);
				Drawable drawable = mActivity.getResources().getDrawable(
						R.drawable.arrow_down_titile);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				mTitle.setCompoundDrawables(null, null, drawable, null);
				isOpen = false;
			}
		});
		mHomeLayer_0.setVisibility(View.VISIBLE);
	}

	/**
	 * Fetches the organization list for the stored token. Only a successful answer fills mZTLists
	 * and opens the menu; otherwise the user sees a toast.
	 */
	private void ShowZT() {
		String token = mSharedpreferences
				.getUserToken(mContext);

		mPersonHelper.getZT(token, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] header, String result) {
				BaseStringResponse response = JsonUtils.fromJson(result,
						BaseStringResponse.class);
				if (response.isSuccess()) {
					// A TypeToken keeps the element type ArrayList<Organization> for parsing,
					// which a plain class literal cannot express.
					Type type = new TypeToken<ArrayList<BasicUserInfoBean.Organization>>() {
					}.getType();
					mZTLists = JsonUtilsLocal.fromJson(response.getData(),
							type);
					showTopMenu();

				} else {
					Toast.makeText(mContext, response.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] header, String result,
					Throwable message) {
				Log.e("errors:", "45613844");
				Toast.makeText(mContext,
						mContext.getString(R.string.parameter_error),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

}
