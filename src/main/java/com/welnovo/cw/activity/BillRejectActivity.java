/*
 * Shows a list of common rejection reasons fetched from the server with the user's token, and
 * returns the one the user taps to the calling screen. The list is reloaded on every onResume,
 * which replaces both the reason list and the adapter. One inner listener handles both the back
 * button and list taps. A tapped reason goes back under the extra key "reason" with result code
 * 100, and then the screen closes.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.RejectReasonsItemAdapter;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.StaffRequestHelper;
import com.welnovo.cw.response.BillCommenRejectResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class BillRejectActivity extends BaseActivity {
	private Button mBtnGoBack;
	private EditText mEdtSearch;
	private ListView mListView;
	private ArrayList<String> mRejectReasons = new ArrayList<String>();
	private RejectReasonsItemAdapter mAdapter;
	private TextView mTvTitle;
	private StaffRequestHelper mHelper;
	private Context mContext;
	private int mRejectCode = 4;
	private int mBillId;
	private Sharedpreferences mSharedpreferences;
	private String mUserToken = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_reject);
		// This must be set before initData, because initData reads the user token through this
		// context.
		mContext = this;
		initData();
		initView();
	}

	private void initData() {
		mHelper = StaffRequestHelper.getInstance();
		mSharedpreferences = new Sharedpreferences();
		mUserToken = mSharedpreferences.getUserToken(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs after onCreate, so mListView already exists when the reply arrives, and each
		// return to this screen starts a fresh fetch.
		getCommonRemarks();
	}

	private void getCommonRemarks() {
		mHelper.getCommonRemarks(mUserToken, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] header, String result) {

				BillCommenRejectResponse response = JsonUtils.fromJson(result,
						BillCommenRejectResponse.class);

				if (response.isSuccess()) {
					// The field is replaced rather than filled, so onItemClick indexes the same
					// list that the new adapter displays.
					mRejectReasons = response.getDatas();
					mAdapter = new RejectReasonsItemAdapter(mContext,
							mRejectReasons);
					mListView.setAdapter(mAdapter);
				} else {
					Toast.makeText(mContext, response.getMessage(),
							Toast.LENGTH_SHORT).show();

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] header, String result,
					Throwable message) {
				// Any HTTP failure shows one generic message, and the list already on screen, if
				// any, stays as it was.
				Toast.makeText(mContext, getString(R.string.response_field),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initView() {

		initTitle();
		mEdtSearch = (EditText) findViewById(R.id.edt_bill_search);
		mListView = (ListView) findViewById(R.id.lv_common_reasons);
		mListView.setOnItemClickListener(new clickListener());
	}

	private void initTitle() {
		mBtnGoBack = (Button) findViewById(R.id.go_back);
		mBtnGoBack.setOnClickListener(new clickListener());
		mTvTitle = (TextView) findViewById(R.id.title);
		mTvTitle.setText(getString(R.string.bill_examination));
	}

	/**
	 * 按钮点击事件
	 * 
	 */
	class clickListener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.go_back:
				BillRejectActivity.this.finish();
				break;

			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position comes from the adapter built on mRejectReasons, so it always lies within
			// that list.
			String reason = mRejectReasons.get(position);
			Intent intent = new Intent();
			intent.putExtra("reason", reason);
			// Result code 100 marks a chosen reason; pressing back instead finishes without
			// setting a result.
			setResult(100, intent);
			BillRejectActivity.this.finish();
		}
	}

}
