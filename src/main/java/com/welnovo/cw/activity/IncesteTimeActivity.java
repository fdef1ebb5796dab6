/*
 * Shows how much time a member has put into a project, as a list of entries and a total in hours.
 * onCreate first runs initParams, which reads the project and user ids and the token and builds
 * the adapter. It then runs initTitleBar, and initViews attaches that adapter to the list. Finally
 * loadMemberTime requests the entries, and on success updateTotalTime fills the adapter and writes
 * the summed total.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.MemberTimeAdapter;
import com.welnovo.cw.net.StaffRequestHelper;
import com.welnovo.cw.utils.UserSession;
import com.welnovo.cw.response.IncesteTimeResponse;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.uguan.cw.R;

import org.apache.http.Header;

public class IncesteTimeActivity extends BaseActivity implements OnClickListener {

	private StaffRequestHelper memberService;
	private Context context;
	private UserSession userHelper;
	private String userToken;
	private String projectId;
	/**
	 * The "" default is overwritten by initParams, and getStringExtra gives null when the extra is
	 * absent.
	 */
	private String userId = "";
	private TextView totalTimeView;
	private ListView detailListView;
	private MemberTimeAdapter detailAdapter;

	private Button backButton;
	private TextView titleView;

	/**
	 * Set only by a successful request; updateTotalTime reads its entries.
	 */
	private IncesteTimeResponse timeResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_invested);
		// initParams must run before initViews, which attaches the adapter it creates. It must
		// also run before loadMemberTime, which uses the token and ids it stores.
		initParams();
		initTitleBar();
		initViews();
		loadMemberTime();

	}

	private void initParams() {
		Intent intent = getIntent();
		projectId = intent.getStringExtra("projectId");
		userId = intent.getStringExtra("userId");
		userHelper = new UserSession();
		memberService = StaffRequestHelper.getInstance();
		context = this;
		userToken = userHelper.getUserToken(context);
		detailAdapter = new MemberTimeAdapter(context);
	}

	private void initTitleBar() {
		backButton = (Button) findViewById(R.id.go_back);
		titleView = (TextView) findViewById(R.id.title);

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView.setText(getString(R.string.opened_time));
	}

	private void loadMemberTime() {
		memberService.MemeberTime(userToken, projectId, userId, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				// The fresh instance is replaced at once by the parsed one.
				timeResponse = new IncesteTimeResponse();
				timeResponse = JsonUtils.fromJson(response, IncesteTimeResponse.class);
				if (timeResponse.isSuccess()) {
					updateTotalTime();
				} else {
					Toast.makeText(context, timeResponse.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(context, getString(R.string.response_field), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Every entry whose join and leave times are both non-null and non-empty adds leave minus
	 * join; entries missing either add nothing. The sum is divided by 3,600,000 (milliseconds per
	 * hour) using integer division, so 5,400,000 shows "1小时". Times go through Long.parseLong and
	 * must be plain digit strings.
	 */
	protected void updateTotalTime() {
		detailAdapter.setDatas(timeResponse.getDatas());

		long longtime = 0;
		for (int i = 0; i < timeResponse.getDatas().size(); i++) {
			if (timeResponse.getDatas().get(i).getJoinTime() != null
					&& !"".equals(timeResponse.getDatas().get(i).getJoinTime())
					&& timeResponse.getDatas().get(i).getLeaveTime() != null
					&& !"".equals(timeResponse.getDatas().get(i).getLeaveTime())) {//如果进入时间和离开时间都获得了，再来做计算
				longtime = longtime
						+ (Long.parseLong(timeResponse.getDatas().get(i).getLeaveTime()) - Long.parseLong(timeResponse.getDatas().get(i).getJoinTime()));
			}
		}
		if (longtime != 0) {
			totalTimeView.setText((longtime / (60 * 60 * 1000)) + "小时");
		} else {
			totalTimeView.setText("0小时");
		}
	}

	private void initViews() {
		totalTimeView = (TextView) findViewById(R.id.allInvestTime);
		detailListView = (ListView) findViewById(R.id.investeDetail);
		// detailAdapter already exists at this point because initParams runs first.
		detailListView.setAdapter(detailAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		}
	}
}
