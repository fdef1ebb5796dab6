/*
 * Fetches a report from the URL passed in the "url" extra and lists its rows through an adapter
 * that also receives the report's result format. Tapping a row whose detail exists opens another
 * instance of this same screen on that row's URL, so reports can be drilled into level by level. A
 * progress dialog is shown before the request and is dismissed on every outcome of the reply,
 * either directly or through showLoadErrMsg.
 */
package com.welnovo.cw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.BossReportDetailAdapter;
import com.welnovo.cw.bean.BossReportItemBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.BossHelper;
import com.welnovo.cw.response.BossReportResponse;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class BossReportDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private final static String TAG = BossReportDetailActivity.class
			.getSimpleName();
	private Button mBtnGoBack;
	private TextView mTvTitle;
	private ListView mListView;
	private BossHelper mHelper;
	private BossReportDetailAdapter mAdapter;
	private List<BossReportItemBean> mDatas;
	private String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bossreport_detail);
		// Views are bound before initDatas starts the request, because the reply callback sets the
		// adapter on mListView.
		initViews();
		initDatas();
		initEvents();
	}

	private void initViews() {
		mBtnGoBack = (Button) findViewById(R.id.go_back);
		mTvTitle = (TextView) findViewById(R.id.title);
		mListView = (ListView) findViewById(R.id.lv_bossreport_detail_list);
		initTitle();
	}

	/**
	 * 头部标题
	 */
	private void initTitle() {
		mTvTitle.setText(getResources().getString(R.string.particulars));
	}

	private void initDatas() {
		mUrl = getIntent().getStringExtra("url");
		mHelper = BossHelper.getInstance();
		// The dialog is dismissed at the end of onSuccess whatever branch runs, and in onFailure
		// through showLoadErrMsg.
		showProgressDialog(getResources().getString(R.string.loading));
		loadReportDetail();
	}

	private void loadReportDetail() {
		mHelper.getBossReportDetailData(mUrl, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] header, String result) {
				BossReportResponse response = JsonUtils
						.fromJson(result, BossReportResponse.class);
				if (response.isSuccess()) {
					// A missing or empty row list leaves the ListView without an adapter and only
					// shows a no-data toast.
					if (response.getDatas().getDataList() != null
							&& response.getDatas().getDataList().size() > 0) {
						// The rows are copied into a new list, so mDatas holds exactly the rows
						// the adapter shows and the click handler reads by position.
						mDatas = new ArrayList<BossReportItemBean>();
						mDatas.addAll(response.getDatas().getDataList());
						mAdapter = new BossReportDetailAdapter(
								BossReportDetailActivity.this, mDatas, response
										.getDatas().getResultFormat());
						mListView.setAdapter(mAdapter);
					} else {
						Toast.makeText(
								BossReportDetailActivity.this,
								getResources().getString(R.string.no_data),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					showLoadErrMsg();
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] header,
					String result, Throwable throwable) {
				showLoadErrMsg();
			}
		});
	}

	/**
	 * 设置事件
	 */
	private void initEvents() {
		mBtnGoBack.setOnClickListener(this);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only rows whose detail reports isExist open a deeper level, and taps on
						// other rows do nothing. mDatas is filled before the adapter is set, so
						// any tapped position indexes it.
						if (mDatas.get(position).getDetail().isExist()) {
							Intent intent = new Intent(
									BossReportDetailActivity.this,
									BossReportDetailActivity.class);
							intent.putExtra("url", mDatas.get(position)
									.getDetail().getUrl());
							startActivity(intent);
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.go_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void showLoadErrMsg() {
		// This also closes the progress dialog, so onFailure needs no separate dismiss call.
		dismissProgressDialog();
		Toast.makeText(this, getResources().getString(R.string.load_error),
				Toast.LENGTH_SHORT).show();
	}
}
