/*
 * Shows the system-admin home page: three entries that swap the home activity's content to the
 * organization, permission or contact screen, and a list of the current organization's latest
 * operation logs. onCreateView wires the views and starts one log request. Its callbacks hide the
 * progress dialog and pass the parsed list, or null on any failure, to showLogs, which rebuilds
 * the rows each time. Navigation only happens when the host is HomePageActivity.
 */
package com.welnovo.cw.fragmnet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.bean.UserBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.HomeRequestHelper;
import com.welnovo.cw.response.BaseJsonResponse;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 系统管理首页: 组织架构、权限设置、通讯录的入口, 以及本组织最近的操作日志
 */
public class AdminHomePageFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * 首页显示的日志条数
	 */
	private static final String LOG_LIMIT = "10";
	private Context mContext;
	private HomeRequestHelper mHelper;
	private Sharedpreferences mSharedpreferences;
	private LinearLayout mLLLogList;
	private TextView mTvNoData;
	private LayoutInflater mInflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_admin_home_page, null);
		mContext = getActivity();
		mInflater = inflater;
		// One shared helper instance is reused for every request.
		mHelper = HomeRequestHelper.getInstance();
		mSharedpreferences = new Sharedpreferences();
		mLLLogList = (LinearLayout) view.findViewById(R.id.ll_log_list);
		mTvNoData = (TextView) view.findViewById(R.id.tv_no_data);
		view.findViewById(R.id.tv_admin_organization).setOnClickListener(this);
		view.findViewById(R.id.tv_admin_permission).setOnClickListener(this);
		view.findViewById(R.id.tv_admin_contact).setOnClickListener(this);
		getLogList();
		return view;
	}

	/**
	 * 获取当前组织的第一页操作日志
	 */
	private void getLogList() {
		// Reads the saved login data. The organization is null for a user who has none, and orgId
		// is then sent as null.
		UserBean datas = mSharedpreferences.getDatas(mContext);
		String orgId = datas.getOrganization() == null ? null : datas.getOrganization().getId();
		showProgressDialog(getString(R.string.loading));
		// Asks for page "1" with LOG_LIMIT rows and passes orgId. Every other argument is passed
		// as null.
		mHelper.getLogList(mSharedpreferences.getUserToken(mContext), "1", LOG_LIMIT, null, null, null, null,
				null, orgId, null, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						// Dismissed first in both callbacks, so the dialog never stays up,
						// whatever the reply.
						dismissProgressDialog();
						// A failed business result still parses, and isSuccess then chooses
						// between showing rows and showing the server's message.
						LogListResponse response = JsonUtils.fromJson(responseString, LogListResponse.class);
						if (response.isSuccess()) {
							showLogs(response.getDatas());
						} else {
							// Passing null clears any earlier rows and shows the empty text next
							// to the message toast.
							showLogs(null);
							Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						dismissProgressDialog();
						showLogs(null);
						Toast.makeText(mContext, mContext.getString(R.string.response_field), Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void showLogs(ArrayList<LogItem> logs) {
		// The reply can arrive after the fragment has left its activity. In that case the views
		// are left untouched.
		if (getActivity() == null) {
			return;
		}
		// Rows are rebuilt from scratch on each call, so repeated loads never duplicate entries.
		mLLLogList.removeAllViews();
		if (logs == null || logs.isEmpty()) {
			mTvNoData.setVisibility(View.VISIBLE);
			return;
		}
		mTvNoData.setVisibility(View.GONE);
		for (LogItem log : logs) {
			// Inflating against the parent with attachToRoot false keeps the row's XML layout
			// params. addView then attaches the row.
			View row = mInflater.inflate(R.layout.list_item_admin_log, mLLLogList, false);
			// 如: 张三 组织架构-新增部门
			((TextView) row.findViewById(R.id.tv_log_content)).setText(
					log.getUserName() + " " + log.getModule() + "-" + log.getFunction());
			((TextView) row.findViewById(R.id.tv_log_time)).setText(DateUtil.TimeToDate(log.getCreateTime()));
			mLLLogList.addView(row);
		}
	}

	/**
	 * 与侧滑菜单中的系统管理入口相同
	 */
	@Override
	public void onClick(View v) {
		// titleNum stays 0 for the permission entry, because only the organization and contact
		// cases set it. An unknown id leaves fragment null, and nothing happens.
		Fragment fragment = null;
		String title = null;
		int titleNum = 0;
		switch (v.getId()) {
		case R.id.tv_admin_organization:
			fragment = new OrganizationFragment();
			titleNum = 16;
			title = getString(R.string.organization);
			break;
		case R.id.tv_admin_permission:
			fragment = new PermissionManageFragment();
			title = getString(R.string.permission_setting);
			break;
		case R.id.tv_admin_contact:
			fragment = new ContactFragment();
			titleNum = 17;
			title = getString(R.string.contact);
			break;
		default:
			break;
		}
		// Only HomePageActivity can swap the content, so in any other host the click is ignored.
		if (fragment != null && getActivity() instanceof HomePageActivity) {
			((HomePageActivity) getActivity()).switchConent(fragment, title, titleNum);
		}
	}

	/**
	 * 日志列表响应
	 */
	static class LogListResponse extends BaseJsonResponse {
		/**
		 * Filled by JsonUtils.fromJson from the reply's datas array. Gson leaves it null when the
		 * array is missing, and showLogs treats that as no data.
		 */
		private ArrayList<LogItem> datas;

		public ArrayList<LogItem> getDatas() {
			return datas;
		}
	}

	/**
	 * 一条操作日志
	 */
	static class LogItem {
		/**
		 * 操作人
		 */
		private String userName;
		/**
		 * 模块
		 */
		private String module;
		/**
		 * 功能
		 */
		private String function;
		/**
		 * 操作时间(毫秒)
		 */
		private long createTime;

		public String getUserName() {
			return userName;
		}

		public String getModule() {
			return module;
		}

		public String getFunction() {
			return function;
		}

		/**
		 * Millisecond timestamp, formatted by DateUtil.TimeToDate when a row is built. Gson leaves
		 * it at 0 when the reply has no value.
		 */
		public long getCreateTime() {
			return createTime;
		}
	}

}
