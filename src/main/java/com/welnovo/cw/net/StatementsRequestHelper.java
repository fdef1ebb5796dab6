/*
 * Builds form-encoded POST requests that either fetch one of three financial reports or ask the
 * server to email it, and hands each reply to the caller's handler. getInstance returns one lazily
 * created instance and calls getClientInstance every time before it does so; both request methods
 * then use the inherited client. Both methods send the same token, startTime, endTime and dateType
 * fields, and the type code 1, 2 or 3 selects only the endpoint.
 */
package com.welnovo.cw.net;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

public class StatementsRequestHelper extends BaseRequestHelper {
	public static StatementsRequestHelper statementsRequestHelper = null;

	private StatementsRequestHelper() {

	}

	public static StatementsRequestHelper getInstance() {
		// getClientInstance runs on every call, including calls where the helper already exists,
		// so it always runs before the request methods are reached.
		getClientInstance();
		if (statementsRequestHelper == null) {
			statementsRequestHelper = new StatementsRequestHelper();
		}
		return statementsRequestHelper;
	}

	/**
	 * 获得各种报表数据，type:资产负债表：1，利润表：2，现金流量表：3
	 * 
	 * @param token
	 * @param startTime
	 * @param endTime
	 * @param type
	 * @param dateType 统计报表的日期维度
	 * @param responseHandler
	 */
	public void getStatments(String token, String startTime, String endTime,
			int type,int dateType, TextHttpResponseHandler responseHandler) {
		// The parameter set is the same for all three report types; the switch below changes only
		// the endpoint.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		params.put("dateType", dateType);

		client.addHeader("Content-Type",
				"application/x-www-form-urlencoded;charset=UTF-8");
		// The type codes are 1 for the balance sheet, 2 for the income statement and 3 for the
		// cash flow statement. Any other value matches no case, so nothing is posted and
		// responseHandler never gets a callback.
		switch (type) {
		case 1:
			client.post("http://accounting.example/Akk/reportRest/balanceSheetJump.json",
					params, responseHandler);
			break;
		case 2:
			client.post("http://accounting.example/Akk/reportRest/incomeStatementJump.json",
					params, responseHandler);
			break;
		case 3:
			client.post("http://accounting.example/Akk/reportRest/cashflowStatementJump.json",
					params, responseHandler);
			break;
		}

	}

	/**
	 * 发送邮件，type:资产负债表:1; 利润表:2; 现金流量表：3
	 * 
	 * @param token
	 * @param startTime
	 * @param endTime
	 * @param email_content
	 * @param type
	 * @param dateType 统计报表的日期维度
	 * @param handler
	 */
	public void sendEmail(String token, String startTime, String endTime,
			int type, String email_content,int dateType,
			TextHttpResponseHandler handler) {
		String url = "";
		RequestParams params = new RequestParams();

		params.put("token", token);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		// The email_content argument goes out under the form key email.
		params.put("email", email_content);
		params.put("dateType", dateType);

		// These use the same 1/2/3 codes as getStatments, but point at the mailing endpoints; type
		// 3 mails the cash flow accrual balance report.
		switch (type) {
		case 1:
			url = "http://accounting.example/Akk/mailing/report/balanceSheet.json";
			break;
		case 2:
			url = "http://accounting.example/Akk/mailing/report/incomeStatement.json";
			break;
		case 3:
			url = "http://accounting.example/Akk/mailing/report/cashflowAccrualBalance.json";
			break;
		}
		client.post(url, params, handler);
	}
}
