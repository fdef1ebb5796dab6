/*
 * Issues the boss-dashboard requests: finance trend, report data, report detail, and the AMB
 * combination-condition list, save, delete and chart calls. Each method builds form parameters,
 * adding optional ones only when they are non-empty. It then posts them on the client inherited
 * from BaseRequestHelper, and results arrive asynchronously through the caller's
 * TextHttpResponseHandler. The helper is a lazily created singleton whose getInstance also creates
 * the shared client, so it must be obtained through getInstance before any request. Timeout and
 * Content-Type changes stay on the shared client and carry over to later calls.
 */
package com.welnovo.cw.net;

import android.text.TextUtils;

import com.welnovo.cw.bean.CombinationItemBean;
import com.welnovo.cw.constants.BossReportCode;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.request.BossReportRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

public class BossHelper extends BaseRequestHelper { 
	
	/**
	 * Singleton holder, null until the first getInstance call.
	 */
	private static BossHelper bossHelper = null;

	private BossHelper() {
		super();
	}

	public static BossHelper getInstance() {
		// Runs before the singleton check so that the shared client exists even if nothing created
		// it earlier, since every method here uses client directly.
		getClientInstance();
		if (bossHelper == null) {
			bossHelper = new BossHelper();
		}
		return bossHelper;
	}
	
	
	/**
	 * 获得老板看板首页 趋势图数据
	 */
	public void getHomePageData(String token, String startTime, String endTime, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// Null or empty times are left out of the form instead of being sent as blank values.
		if (startTime != null && !"".equals(startTime))
			params.put("startTime", startTime);
		if (endTime != null && !"".equals(endTime))
			params.put("endTime", endTime);

		// The header is added to the shared client, so it also applies to later requests made by
		// other helpers.
		client.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		// 60000 ms is a 60-second timeout, and it too stays on the shared client.
		client.setTimeout(60000);
		client.post(GET_BOSS_PAGE_DATA, params, handler);
	}
	
	/**
	 * 获取具体的报表数据
	 */
	public void getBossReportData(String token, int moudle, BossReportRequest rq, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// Each filter is sent only when non-empty. With all filters empty, the form carries just
		// token and module.
		if (!TextUtils.isEmpty(rq.getStartTime()))
			params.put("startTime", rq.getStartTime());
		if (!TextUtils.isEmpty(rq.getEndTime()))
			params.put("endTime", rq.getEndTime());
		if (!TextUtils.isEmpty(rq.getCodes()))
			params.put("codes", rq.getCodes());
		if (!TextUtils.isEmpty(rq.getDepartmentIds()))
			params.put("departmentIds", rq.getDepartmentIds());
		if (!TextUtils.isEmpty(rq.getProjectIds()))
			params.put("projectIds", rq.getProjectIds());
		if (!TextUtils.isEmpty(rq.getEmployeeIds()))
			params.put("employeeIds", rq.getEmployeeIds());
		// 报表类型转换为服务端的模块编号
		int module = -1;
		switch (moudle) {
		case BossReportCode.CASH_DEPOSIT_CASH_SUMMARY:
			module = 1;
			break;
		case BossReportCode.CASH_DEPOSIT_CASH_DETAIL:
			module = 2;
			break;
		case BossReportCode.CASH_DEPOSIT_DEPOSIT_SUMMARY:
			module = 3;
			break;
		case BossReportCode.CASH_DEPOSIT_DEPOSIT_DETAIL:
			module = 4;
			break;
		case BossReportCode.REVENUE_EXPENSE_INCOME_SUMMARY:
			module = 5;
			break;
		case BossReportCode.REVENUE_EXPENSE_INCOME_DETAIL:
			module = 6;
			break;
		case BossReportCode.REVENUE_EXPENSE_COST_SUMMARY:
			module = 7;
			break;
		case BossReportCode.REVENUE_EXPENSE_MANAGEMENT_COST_SUMMARY:
			module = 8;
			break;
		case BossReportCode.REVENUE_EXPENSE_SALES_COST_SUMMARY:
			module = 9;
			break;
		case BossReportCode.REVENUE_EXPENSE_FINANCIAL_COST_SUMMARY:
			module = 10;
			break;
		case BossReportCode.REVENUE_EXPENSE_MANAGEMENT_COST_DETAIL:
			module = 11;
			break;
		case BossReportCode.REVENUE_EXPENSE_SALES_COST_DETAIL:
			module = 12;
			break;
		case BossReportCode.REVENUE_EXPENSE_FINANCIAL_COST_DETAIL:
			module = 13;
			break;
		case BossReportCode.REVENUE_EXPENSE_PROFIT:
			module = 14;
			break;
		case BossReportCode.ACCOUNTS_PAYABLE_RECEIVABLE_BALANCE_SUMMARY:
			module = 15;
			break;
		case BossReportCode.ACCOUNTS_PAYABLE_ACCOUNT_RECEIVABLE_DETAIL:
			module = 16;
			break;
		case BossReportCode.ACCOUNTS_PAYABLE_OTHER_RECEIVABLES_DETAIL:
			module = 17;
			break;
		case BossReportCode.ACCOUNTS_PAYABLE_BALANCE_PAYABLE_SUMMARY:
			module = 18;
			break;
		case BossReportCode.ACCOUNTS_PAYABLE_ACCOUNT_PAYABLE_DETAIL:
			module = 19;
			break;
		case BossReportCode.ACCOUNTS_PAYABLE_OTHER_PAYMENT_DETAIL:
			module = 20;
			break;
		case BossReportCode.LOAN_INVESTMENT_BANK_LOAN_APPLICATION:
			module = 21;
			break;
		case BossReportCode.LOAN_INVESTMENT_FOREIGN_INVESTMENT_SITUATION:
			module = 22;
			break;
		default:
			break;
		}
		params.put("module", module);
		client.setTimeout(60000);
		client.post(GET_BOSS_REPORT_DATA, params, handler);
	}
	
	/** 
	 * 获取报表明细数据
	 */
	public void getBossReportDetailData(String url, TextHttpResponseHandler handler) {
		// No form parameters are sent, so everything the server needs must already be in url,
		// which the caller passes complete.
		RequestParams params = null;
		client.setTimeout(60000);
		client.post(url, params, handler);
	}

	/**
	 * 获取阿米巴组合条件列表
	 */
	public void findCondition(String token, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// No timeout is set here, so the request uses whatever value the shared client was last
		// given.
		client.post(AMB_CONDITION_LIST, params, handler);
	}

	/**
	 * 保存阿米巴组合条件(组合以JSON发送)
	 */
	public void saveOrUpdateCondition(String token, CombinationItemBean condition, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// The whole condition bean is serialized to one JSON string and sent as a single form
		// field.
		params.put("conditionInfo", JsonUtils.toJson(condition, CombinationItemBean.class));
		client.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		client.post(AMB_CONDITION_SAVE, params, handler);
	}

	/**
	 * 删除阿米巴组合条件
	 */
	public void deleteCondition(String token, String id, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("id", id);
		client.post(AMB_CONDITION_DELETE, params, handler);
	}

	/**
	 * 获取阿米巴图表数据
	 * 
	 * @param token
	 * @param hierarchy 当前层级,从1开始
	 * @param conditionId 上层选中的组合条件ID
	 * @param identifying 上层选中项的标识
	 * @param handler
	 */
	public void findAmbChartData(String token, String hierarchy, String conditionId, String identifying,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// hierarchy is always sent. conditionId and identifying are added only when non-empty, so
		// a level can be requested with no parent selection.
		params.put("hierarchy", hierarchy);
		if (!TextUtils.isEmpty(conditionId))
			params.put("conditionId", conditionId);
		if (!TextUtils.isEmpty(identifying))
			params.put("identifying", identifying);
		client.setTimeout(60000);
		client.post(AMB_CHART_DATA, params, handler);
	}

}
