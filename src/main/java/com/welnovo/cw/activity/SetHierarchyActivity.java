/*
 * Lets the user choose a new parent for one department. The full department list and the current
 * department's index arrive as intent extras. The current department and its descendants are
 * removed, a "none" entry is prepended, the current parent is checked, and the current department
 * is shown in a non-clickable header row. Tapping a row saves that choice on the server; success
 * marks the row and returns result 1001 with mIsRefresh. The back button and back key return the
 * same result and finish.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.HeadGroupAdapter;
import com.welnovo.cw.adapter.SetHierarchyAdapter;
import com.welnovo.cw.bean.DepartmentBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.AdminRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.BanRollGridView;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置部门上下级关系
 *
 */
public class SetHierarchyActivity extends BaseActivity implements View.OnClickListener{


	private Button mBtnGoBack;
	private TextView mTvTitle;
	private ListView mListView;
	private SetHierarchyAdapter mSetHierarchyAdapter;
	private List<DepartmentBean> mDatas;
	/**
	 * Taken from mDatas before reject runs and kept after its removal. Later code dereferences it
	 * unconditionally, so both extras must be supplied.
	 */
	private DepartmentBean mCurrDept;
	private View mHeaderView;
	/**
	 * Index into mDatas of the tapped row, after subtracting the header row.
	 */
	private int mChooseDeptIndex = -1;
	private AdminRequestHelper mHelper;
	/**
	 * False until a save succeeds; it is returned to the caller in every case.
	 */
	private boolean mIsRefresh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sethierarchy);
		if(mHelper == null) {
			mHelper = AdminRequestHelper.getInstance();
		}
		initViews();
		initDatas();
		initEvents();
	}
	
	private void initViews() {
		mBtnGoBack = (Button) findViewById(R.id.go_back);
		mTvTitle = (TextView) findViewById(R.id.title);
		mListView = (ListView) findViewById(R.id.sethierarchy_lv);
		LayoutInflater inflater =(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header uses the same row layout as the list items. Adding it as not selectable keeps
		// it out of clicks, but it still shifts adapter positions by one.
		mHeaderView = inflater.inflate(R.layout.list_item_organization, null, false);
		mHeaderView.setFocusable(false);
		mHeaderView.setClickable(false);
		mListView.addHeaderView(mHeaderView, null, false);
		// The header is added before any adapter is set, as older ListView versions require.
		mListView.setAdapter(null);
	}
	
	@SuppressWarnings("unchecked")
	private void initDatas() {
		mTvTitle.setText(getResources().getString(R.string.set_hierarchy));
		// This is the deserialized list itself; reject and the "none" insertion change it
		// directly.
		mDatas  = (List<DepartmentBean>) getIntent().getSerializableExtra("allDept");
		int currDeptIndex = getIntent().getIntExtra("currDeptIndex", -1);
		if(mDatas != null && currDeptIndex != -1) {
			mCurrDept = mDatas.get(currDeptIndex);
		}
		// reject runs before the "none" entry is inserted, so its indexes refer to the list
		// exactly as passed in. It relies on that list being ordered with a department's children
		// right after it. It removes the current department and the entries that follow it, up to
		// the next entry at the same level or above.
		reject();
		// The header always shows four avatar slots. The icon list is padded with "" up to four
		// and the first four are copied; two icons give [a, b, "", ""]. The padding is added to
		// mCurrDept's own list.
		String[] userIcons = new String[4];
		List<String> list = mCurrDept.getUserIconList();
		int listSize = list.size();
		if(listSize < 4) {
			for (int i = 0; i < 4-listSize; i++) {
				list.add("");
			}
		}
		for (int i = 0; i < 4; i++) {
			userIcons[i] = list.get(i);
		}
		int mRowWidth = mHeaderView.findViewById(R.id.list_item_org_brgv_headgroup).getLayoutParams().width;
		((BanRollGridView)mHeaderView.findViewById(R.id.list_item_org_brgv_headgroup)).setAdapter(new HeadGroupAdapter(this,userIcons,mRowWidth));
		// The header row hides the set-hierarchy link that the shared layout contains.
		mHeaderView.findViewById(R.id.list_item_org_tv_set_hierarchy).setVisibility(View.GONE);
		((TextView)mHeaderView.findViewById(R.id.list_item_org_tv_deptname)).setText(mCurrDept.getName());
		String parentDeptName = "";
		if(mCurrDept.getParentDept() == null) {
			parentDeptName = getResources().getString(R.string.not_have);
		} else {
			parentDeptName = mCurrDept.getParentDept().getName();
		}
		((TextView)mHeaderView.findViewById(R.id.list_item_org_tv_uppername)).setText(getResources().getString(R.string.parent_dept)+parentDeptName);
		if(mDatas == null) {
			mDatas = new ArrayList<DepartmentBean>();
		}
		// The "none" entry has an empty id, so choosing it sends "" as the new parent id. It sits
		// at index 0, which is list position 1 after the header.
		DepartmentBean np = new DepartmentBean();
		np.setId("");
		np.setName(getResources().getString(R.string.not_have));
		mDatas.add(0,np);
		// Checks "none" when there is no parent, otherwise the entry whose id matches the parent.
		// If the parent is not in the list, nothing is checked.
		if(mCurrDept.getParentDept() == null) {
			mDatas.get(0).setChecked(true);
		} else {
			for (int i = 0; i < mDatas.size(); i++) {
				DepartmentBean temp = mDatas.get(i);
				if(temp.getId().equals(mCurrDept.getParentDept().getId())) {
					mDatas.get(i).setChecked(true);
				}
			}
		}
		mSetHierarchyAdapter = new SetHierarchyAdapter(this,mDatas);
		mListView.setAdapter(mSetHierarchyAdapter);
	}
	
	private void initEvents() {
		mBtnGoBack.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header, so position 1 maps to index 0, the "none" entry.
				mChooseDeptIndex = position - 1;
				updateParentDepartment();       //更改上级部门
			}
		});
	}
	
	/**
	 * 剔除自己和自己的子部门
	 */
	private void reject() {
		// Example: [A(1), A1(2), A1a(3), B(1)] with current A1 at index 1, level 2. A1a is
		// removed, B at level 1 stops the loop, then A1 is removed, leaving [A, B].
		int currPostion = 0;
		int currLevel = 0;
		for (int i = 0; i < mDatas.size(); i++) {
			DepartmentBean temp = mDatas.get(i);
			if(temp.getId().equals(mCurrDept.getId())) {
				currPostion = i;
				currLevel = mDatas.get(i).getLevel();
				break;
			}
		}
		for (int i = currPostion+1; i < mDatas.size(); i++) {
			DepartmentBean temp = mDatas.get(i);
			if(temp.getLevel() <= currLevel) {
				break;
			} else {
				mDatas.remove(i);
				// Removal shifts the next entry into slot i, so i is stepped back to examine it.
				i--;
			}
		}
		// The current entry is removed last, so currPostion stays valid while its descendants are
		// removed.
		mDatas.remove(currPostion);
	}
	
	/**
	 * Sends the current id and the chosen id. On success it updates the header's parent name,
	 * leaves only the chosen row checked, sets mIsRefresh and returns to the caller; a rejected
	 * save shows the server message and stays open.
	 */
	private void updateParentDepartment() {
		showProgressDialog(getResources().getString(R.string.saving));
		mHelper.updateParentDepartment(new Sharedpreferences().getUserToken(this),mCurrDept.getId(), mDatas.get(mChooseDeptIndex).getId(),new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				BaseStringResponse response = JsonUtils.fromJson(arg2, BaseStringResponse.class);
				try {
					// The body is parsed a second time only so that a non-JSON body throws
					// JSONException, skipping both the success and error branches.
					new JSONObject(arg2);
					if(response.isSuccess()) {
						((TextView)mHeaderView.findViewById(R.id.list_item_org_tv_uppername)).setText(getResources().getString(R.string.parent_dept)+mDatas.get(mChooseDeptIndex).getName());
						for (int i = 0; i < mDatas.size(); i++) {
							mDatas.get(i).setChecked(false);
						}
						mDatas.get(mChooseDeptIndex).setChecked(true);
						mSetHierarchyAdapter.setDatas(mDatas);
						mIsRefresh = true;
						dismissProgressDialog();
						setReturnValue();
					} else {
						String msg = response.getMessage()+"";
						Toast.makeText(SetHierarchyActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs on every path out of onSuccess, including after setReturnValue.
				dismissProgressDialog();
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				showSaveErrMsg();
			}
		});
	}
	
	/**
	 * The single exit path for success, the back button and the back key: result code 1001 with
	 * mIsRefresh, then finish.
	 */
	private void setReturnValue() {
		Intent intent = new Intent();
		intent.putExtra("mIsRefresh", mIsRefresh);
		setResult(1001, intent);
		finish();
	}
	
	private void showSaveErrMsg() {
		dismissProgressDialog();
		Toast.makeText(this, getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			setReturnValue();
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press returns the result; repeats go to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setReturnValue();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
