/*
 * Shows the users who hold the permission kind passed as the permission_type extra, and opens a
 * contact picker to add more. onCreate builds the views and the adapter, then onResume fetches the
 * list from the server, so the list reloads whenever the activity returns to the foreground,
 * including after the picker. Pull-down refresh runs the same fetch. The result either fills the
 * adapter or, when it is null or empty, replaces the list with a no-data label.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.ContactListAdapter;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.PermissionRequestHelper;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshBase;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshListView;
import com.welnovo.cw.response.ContactListResponse;
import com.welnovo.cw.response.PermissionResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class PermissionManageActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;
	private TextView mTvTitle;
	private LinearLayout mLLRightMenu;
	private TextView mTvAddContact;
	private Button mBtnBack;
	private PullToRefreshListView mListView;
	private ContactListAdapter mAdapter;
	private TextView mTvNoData;
	// 1为报销权限设置，2为借款权限设置，3为项目权限设置
	private int mPermissionType = 1;

	private PermissionRequestHelper mHelper;
	private Sharedpreferences mSharedpreferences;
	private ArrayList<ContactListResponse.Datas> mUserLists = new ArrayList<ContactListResponse.Datas>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission_manage);
		// Defaults to 1 when the extra is absent; the value picks the title and is passed to the
		// adapter, the server request and the picker.
		mPermissionType = getIntent().getIntExtra("permission_type", 1);
		// Views are looked up first because initData attaches the adapter and refresh listener to
		// mListView.
		initView();
		initData();
	}

	private void initTitle() {
		mTvTitle = (TextView) findViewById(R.id.title);
		mLLRightMenu = (LinearLayout) findViewById(R.id.right_menu);
		mTvAddContact = (TextView) findViewById(R.id.right_text);
		mLLRightMenu.setVisibility(View.VISIBLE);
		mTvAddContact.setVisibility(View.VISIBLE);
		mTvAddContact.setText(getString(R.string.add));

		mBtnBack = (Button) findViewById(R.id.go_back);
		mBtnBack.setOnClickListener(this);
		mTvAddContact.setOnClickListener(this);

		switch (mPermissionType) {
		case 1:
			mTvTitle.setText(getString(R.string.permission_of_reimbursement));
			break;
		case 2:
			mTvTitle.setText(getString(R.string.permission_of_loan));
			break;
		case 3:
			mTvTitle.setText(getString(R.string.permission_of_project));
			break;

		// Any type other than 1, 2 or 3 falls back to a generic settings title.
		default:
			mTvTitle.setText(getString(R.string.permission_setting));
			break;
		}
	}

	@Override
	public void onResume() {
		super
				.onResume();
		// Fetching here rather than in onCreate also refreshes the list after returning from
		// AddContactActivity.
		getContactList();
	}

	private void initView() {
		initTitle();
		mListView = (PullToRefreshListView) findViewById(R.id.lv_contact);
		mTvNoData = (TextView) findViewById(R.id.tv_no_data);
	}

	private void initData() {
		// Assigned before any request, since onResume and its fetch run only after onCreate has
		// finished.
		mContext = this;
		mHelper = PermissionRequestHelper.getInstance();
		mSharedpreferences = new Sharedpreferences();
		mAdapter = new ContactListAdapter(mContext, mPermissionType);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getContactList();
			}

			// Pull-up does nothing, so only pull-down refreshes the list.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

		});
	}

	/**
	 * Both callbacks dismiss the progress dialog and end the pull-to-refresh state, so a pull-down
	 * stops spinning whether the request succeeds or fails.
	 */
	private void getContactList() {
		showProgressDialog(getString(R.string.loading));
		mHelper.getUsersWithPermission(mSharedpreferences.getUserToken(mContext), mPermissionType,
				new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						PermissionResponse response = JsonUtils.fromJson(result, PermissionResponse.class);
						if (response.isSuccess()) {
							mUserLists = response.getDatas();
							// On an empty result the adapter is not given new data; it keeps any
							// earlier rows, but the list is hidden.
							if (mUserLists == null || mUserLists.size() == 0) {
								mTvNoData.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							} else {
								mListView.setVisibility(View.VISIBLE);
								mTvNoData.setVisibility(View.GONE);
								mAdapter.setData(mUserLists);
							}
							dismissProgressDialog();
						} else {
							dismissProgressDialog();
							Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
						}
						mListView.onRefreshComplete();
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String result,
							Throwable message) {
						dismissProgressDialog();
						Toast.makeText(mContext, message.getMessage(), Toast.LENGTH_SHORT).show();
						mListView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text:
			Intent intent = new Intent(mContext, AddContactActivity.class);
			intent.putExtra("type", mPermissionType);
			// Passes the permission kind as type and the string "multi" as isSelect to the picker.
			intent.putExtra("isSelect", "multi");
			startActivity(intent);
			break;
		case R.id.go_back:
			finish();
			break;

		}

	}

}
