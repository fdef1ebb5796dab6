/*
 * Screen with a list view and an OK button; it registers itself as the button's click listener.
 * onCreate binds the views first and then creates the preference helper. onResume hands mType to
 * getDataFromServer, whose switch has only an empty default branch.
 */
package com.welnovo.cw.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.welnovo.cw.net.AdminRequestHelper;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;

/**
 * 描述：通用选项界面
 */
public class CommonSelectActivity extends Activity implements View.OnClickListener {

	private Sharedpreferences mSharedpreferences;
	private Context mContext;
	private ListView mListView;
	private Button mBtnOK;
	private AdminRequestHelper mAdminHelper;
	private int mType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_select);

		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the foreground, not only after onCreate, so whatever it
		// loads is re-requested each time the screen is resumed.
		getDataFromServer(mType);
	}
	
	
	private void getDataFromServer(int type) {
		switch (type) {
		
		default:
			break;
		}
	}

	private void initData() {
		mContext = this;
		mSharedpreferences = new Sharedpreferences();
	}
	
	private void initView() {
		mListView = (ListView)findViewById(R.id.lv_items);

		mBtnOK = (Button)findViewById(R.id.btn_ok);
		mBtnOK.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		default:
			break;
		}
		
		
	}

	
}
