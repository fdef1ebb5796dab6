/*
 * Shows the opening balances of accounting subjects one category at a time and lets the user run a
 * trial balance. On view creation it reads the user token, shows the host activity's settings
 * button, wires the radio group and list, and fetches every category at once through
 * SubjectRequestHelper. The parsed response is kept in a field, so switching categories
 * re-flattens the cached data without a new request. mergeList turns the nested subject tree into
 * the shared row list and rebuilds the adapter. Tapping a row opens the detail activity and sets a
 * flag that makes onResume fetch again on return.
 */
package com.welnovo.cw.fragmnet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.activity.OpeningBalanceDetailActivity;
import com.welnovo.cw.adapter.OpeningBalanceAdapter;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.SubjectRequestHelper;
import com.welnovo.cw.response.OpiningBalanceResponse;
import com.welnovo.cw.response.OpiningBalanceSubmitResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.CustomDialog;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 期初余额试算平衡
 */
public class OpeningBalanceFragment extends BaseFragment implements View.OnClickListener {

	private ListView mListView;
	private OpeningBalanceAdapter mAdapter;
	private Button trial_balance;// 试算平衡
	private SubjectRequestHelper helper;
	private String token;
	private Sharedpreferences share;
	private ArrayList<OpiningBalanceResponse.LiabilitiesList> arrayList = new ArrayList<OpiningBalanceResponse.LiabilitiesList>();
	/**
	 * Flattened rows currently shown and handed to the detail screen; each rebuild clears it first
	 * because mergeList only appends.
	 */
	private ArrayList<OpiningBalanceResponse.LiabilitiesList> list = new ArrayList<OpiningBalanceResponse.LiabilitiesList>();
	private RadioGroup mRGSubjectType;// 切换

	/**
	 * Last parsed response; null until the first request returns, which is why the radio listener
	 * checks it before reading a category.
	 */
	private OpiningBalanceResponse response;
	private Context mContext;
	private LinearLayout right_menu;
	private ImageButton right_btn; // 科目设置按钮
	private static String type = "";
	/**
	 * Set true only by a row tap and never reset here, so after the first tap every onResume
	 * refetches.
	 */
	private boolean mIsRefresh = false; // 标记接收刷新动作
	/**
	 * Category tab from 1 to 5: property, liabilities, owners' equity, cost, profit and loss;
	 * starts at 1 to match the property tab.
	 */
	private int mSelectPosition = 1;// 已选的标记的位置

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_subject_opening_balance_new, null);

		mContext = this.getActivity();
		share = new Sharedpreferences();
		token = share.getUserToken(getActivity());
		helper = SubjectRequestHelper.getInstance();
		// initMenu looks up views in the host activity's layout, so it needs the fragment to be
		// attached, which holds inside onCreateView.
		initMenu();
		initView(view);
		initData();

		return view;

	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (mIsRefresh) {
			initData();
		}
	}

	/**
	 * Clears the rows and notifies the adapter so old data disappears while the new request is in
	 * flight.
	 */
	private void initData() {
		if (list != null) {
			list.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}

		loading();
	}

	private void loading() {
		showProgressDialog(getString(R.string.loading));
		helper.getSubjectOpiningBalance(token,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						dismissProgressDialog();
						response=new OpiningBalanceResponse();
						response = JsonUtils.fromJson(responseString,
								OpiningBalanceResponse.class);

						if (response != null) {
							if (response.isSuccess()) {
								// Uses the tab selected when the reply arrives, not when it was
								// sent: switching to cost (4) mid-request shows the cost list.
								switch (mSelectPosition) {
								case 1:
									mergeList(response.getDatas()
											.getPropertyList());
									break;
								case 2:
									mergeList(response.getDatas()
											.getLiabilitiesList());
									break;
								case 3:
									mergeList(response.getDatas()
											.getOwnersEquityList());
									break;
								case 4:
									mergeList(response.getDatas().getCostList());
									break;
								case 5:
									mergeList(response.getDatas()
											.getProfitAndLossList());
									break;
								default:
									break;
								}

							}else {
								Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
							}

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

	private void initView(View view) {
		mListView = (ListView) view.findViewById(R.id.list_detail);
		trial_balance = (Button) view.findViewById(R.id.trial_balance);
		mRGSubjectType = (RadioGroup) view.findViewById(R.id.rg_type);
		mRGSubjectType.setOnCheckedChangeListener(new RadioGroupCheckListener());
		trial_balance.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mIsRefresh = true; // 表示跳转页面后，显示页面的时候自动刷新

				Intent intent=new Intent(getActivity(),OpeningBalanceDetailActivity.class);
				// The whole flattened list goes with the tapped index, so position must index the
				// list after status-1 rows were removed.
				intent.putExtra("datas", list);
				intent.putExtra("position", position);
				intent.putExtra("date", response.getDatas().getDate());
				startActivity(intent);
			}
		});
	}
	
	/** 初始化右侧菜单列表 */
	private void initMenu() {
		// These views belong to the activity and are shared with other screens, so onDestroyView
		// hides them again.
		right_menu = (LinearLayout) getActivity().findViewById(
				R.id.right_menu);
		right_btn = (ImageButton) getActivity().findViewById(R.id.right_btn);

		right_menu.setVisibility(View.VISIBLE);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setBackgroundResource(R.drawable.icon_settings);
		right_btn.setOnClickListener(this);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		right_menu.setVisibility(View.GONE);
		right_btn.setVisibility(View.GONE);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trial_balance:
			showLoadingProgressDialog();
			// On success the server's message is shown in a dialog and its balance flag is stored
			// in shared preferences; on a server-side failure its message is toasted.
			helper.updataTrialBalance(token, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					dismissProgressDialog();
					 Toast.makeText(mContext, mContext.getString(R.string.response_field), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					dismissProgressDialog();
					OpiningBalanceSubmitResponse response = JsonUtils.fromJson(responseString, OpiningBalanceSubmitResponse.class);
					
					if (response.isSuccess()) {
						CustomDialog dialog = new CustomDialog(mContext,
								response.getDatas().getMessage().toString(), "", "");
						dialog.show();
						share.writeIsBalance(mContext, response.getDatas().getIsBalance());
					}else {
						Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
					}

				}
			});

			break;
		case R.id.right_btn:// 跳转科目设置界面
			Fragment newContent = new SubjectFragment();
			String title = getString(R.string.subject_settings);
			// LeftFragment's type is set before the activity switches content to the subject
			// settings screen.
			LeftFragment.setType("opening");
			((HomePageActivity) getActivity()).switchConent(newContent,
					title, 2);

			break;

		default:
			break;
		}
	}

	/**
	 * 单选切换
	 */
	class RadioGroupCheckListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_property:
				list.clear();
				if (response != null) {

					mergeList(response.getDatas().getPropertyList());

				}
				// The tab index is stored even when no response exists yet, so a later reply fills
				// the tab the user chose.
				mSelectPosition = 1;
				break;
			case R.id.rb_liabilities:
				list.clear();
				if (response != null) {
					
					mergeList(response.getDatas().getLiabilitiesList());

				}
				mSelectPosition = 2;

				break;
			case R.id.rb_owners_equity:
				list.clear();
				if (response != null) {
				
						mergeList(response.getDatas().getOwnersEquityList());

				}
				mSelectPosition = 3;

				break;
			case R.id.rb_cost:
				list.clear();
				if (response != null) {
					
						mergeList(response.getDatas().getCostList());

				}
				mSelectPosition = 4;

				break;
			case R.id.rb_profit_loss:
				list.clear();
				if (response != null) {
					
						mergeList(response.getDatas().getProfitAndLossList());

				}
				mSelectPosition = 5;

				break;
			default:
				break;
			}
		}

	}

	
	/**
	 * Depth-first flattening with each parent before its children: A with children A1 and A2
	 * yields A, A1, A2. Each recursive call also runs the status filter and sets an adapter, so
	 * the outermost call's pass produces the final list.
	 */
	private void mergeList(ArrayList<OpiningBalanceResponse.LiabilitiesList> liabilitiesList) {
		for (int i = 0; i < liabilitiesList.size(); i++) {
			list.add(liabilitiesList.get(i));
			if (liabilitiesList.get(i).getAccountItems() != null) {
				mergeList(liabilitiesList.get(i).getAccountItems());
			}

		}
		//去除状态为1的科目
		for (int i = 0; i < list.size(); i++) {
			if ( list.get(i).getStatus() == 1) {
				list.remove(i);
				// Steps back so the element that slid into the removed slot is checked: with
				// statuses [1, 1, 0], both leading rows go and the third stays.
				i--;
			}
		}
		// A fresh adapter is built instead of notifying the old one, so mAdapter always wraps the
		// current list.
		mAdapter = new OpeningBalanceAdapter(getActivity(), list);
		mListView.setAdapter(mAdapter);

	}
}
