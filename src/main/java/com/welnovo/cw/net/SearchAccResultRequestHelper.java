/*
 * Fetches account book reports for a date range, and an integer type chooses the server endpoint.
 * Both methods first put token, startTime and endTime, then a switch picks the URL and, in
 * getAccAccountBook, the key for the account codes. A type with no matching case sends nothing, so
 * the handler is never called.
 */
package com.welnovo.cw.net;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

public class SearchAccResultRequestHelper extends BaseRequestHelper {

	public static SearchAccResultRequestHelper accResultRequestHelper = null;

	/**
	 * 构造方法(单例请使用getInstance)
	 */
	private SearchAccResultRequestHelper() {

	}

	/**
	 * 单例
	 * 
	 * @return
	 */
	public static SearchAccResultRequestHelper getInstance() {
		//初始化请求客户端
		getClientInstance();
		if (accResultRequestHelper == null) {
			accResultRequestHelper = new SearchAccResultRequestHelper();
		}
		return accResultRequestHelper;
	}
	
	/**
	 * 现金日记账账簿和银行日记账账簿及增值税专用账簿
	 * 
	 * @param type
	 * @param token
	 * @param startTime
	 * @param MaxTime
	 * @param textHttpResponseHandler
	 */
	public void getAccDayAndTaxesAndrDeposit(int type, String token, String startTime, String MaxTime,
			TextHttpResponseHandler textHttpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("startTime", startTime);
		// The MaxTime argument goes out under the key endTime.
		params.put("endTime", MaxTime);
		// For example, type 3 posts to payableAppreciationTaxJump.json.
		switch (type) {
		//现金日记账
		case 2:
			client.post("http://api.example/Akk/accountBookJumpRest/cashJournalJump.json", params,
					textHttpResponseHandler);
			break;
		//增值税专用账
		case 3:
			client.post("http://api.example/Akk/accountBookJumpRest/payableAppreciationTaxJump.json", params,
					textHttpResponseHandler);
			break;
		//银行日记账
		case 4:
			client.post("http://api.example/Akk/accountBookJumpRest/cashInBankJournalJump.json", params,
					textHttpResponseHandler);
			break;
		// Any type other than 2, 3 or 4 ends here: the params are built but no request is made.
		default:
			break;
		}
	}
	
	
	/**
	 * 各类账簿
	 * 
	 * @param type
	 * @param token
	 * @param startTime
	 * @param MaxTime
	 * @param parentCodes
	 * @param textHttpResponseHandler
	 */
	public void getAccAccountBook(int type, String token, String startTime, String MaxTime, String parentCodes,
			TextHttpResponseHandler textHttpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("startTime", startTime);
		params.put("endTime", MaxTime);
		switch (type) {
		//日记总账
		case 0:
			// Types 0 and 1 send parentCodes under "code", while types 5 and 6 use "codes".
			params.put("code", parentCodes);
			client.post("http://api.example/Akk/accountBookJumpRest/generalLedgerJump.json", params,
					textHttpResponseHandler);
			break;
		//三栏式账簿
		case 1:
			params.put("code", parentCodes);
			client.post("http://api.example/Akk/accountBookJumpRest/threeColumnAccountsJump.json", params,
					textHttpResponseHandler);
			break;
		//科目汇总表
		case 5:
			params.put("codes", parentCodes);
			client.post("http://api.example/Akk/accountBookJumpRest/accountsSummaryJump.json", params,
					textHttpResponseHandler);
			break;
		//余额表
		case 6:
			params.put("codes", parentCodes);
			client.post("http://api.example/Akk/accountBookJumpRest/accrualAndBalanceJump.json", params,
					textHttpResponseHandler);
			break;

		// Types 2, 3 and 4 belong to getAccDayAndTaxesAndrDeposit. Here they end like any other
		// unmatched type, with no request.
		default:
			break;
		}
	}
	
}
