/*
 * Fetches and deletes business summaries over form-encoded POSTs, passing each reply to the
 * caller's TextHttpResponseHandler. getInstance lazily creates one shared instance after calling
 * getClientInstance, and both methods post through the inherited client.
 */
package com.welnovo.cw.net;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * 业务摘要
 */
public class SummaryRequestHelper extends BaseRequestHelper {
	public static SummaryRequestHelper summaryRequestHelper = null;

	private SummaryRequestHelper() {

	}

	public static SummaryRequestHelper getInstance() {
		// This call runs every time, before the existing instance is checked.
		getClientInstance();
		if (summaryRequestHelper == null) {
			summaryRequestHelper = new SummaryRequestHelper();
		}
		return summaryRequestHelper;
	}
	public void selectSummary(String token,int classify, int type,TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("classify", classify);
		// classify and type are both sent as ints under their own keys.
		params.put("type", type);
		client.post("http://accounting.example/Akk/accountVoucherRest/getAccBs.json", params,
				handler);
	}
	
	/**
	 * 删除 业务摘要
	 * @param token
	 * @param ids
	 * @param handler
	 */
	
	public void deleteSummary(String token,String ids,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// ids is one string, so a single call can cover several summaries; the deletion goes to an
		// update endpoint.
		params.put("ids", ids);
		client.addHeader("Content-Type",
				"application/x-www-form-urlencoded;charset=UTF-8");
		client.post("http://accounting.example/Akk/accountVoucherRest/updateAccBus.json", params,
				handler);
	}
}
