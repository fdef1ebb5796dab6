/*
 * Queries and deletes the summary entries used in accounting. selectSummary asks for the entries
 * of one classify and type, and deleteSummary removes the entries named in ids. Both post through
 * the inherited client and give their results to the handler.
 */
package com.welnovo.cw.net;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

public class ReportRequestHelper extends BaseRequestHelper {

	/**
	 * Public static holder of the single instance, null until the first getInstance call.
	 */
	public static ReportRequestHelper summaryRequestHelper = null;

	/**
	 * 构造方法(单例请使用getInstance)
	 */
	private ReportRequestHelper() {

	}

	/**
	 * 单例
	 * 
	 * @return
	 */
	public static ReportRequestHelper getInstance() {
		// 初始化请求客户端
		getClientInstance();
		if (summaryRequestHelper == null) {
			summaryRequestHelper = new ReportRequestHelper();
		}
		return summaryRequestHelper;
	}

	/**
	 * 查询摘要
	 * 
	 * classify :0.无1.日志2.版本3.凭证摘要4.资产卡6.单据摘要7.合同摘要; type: 0.常用 1.全部
	 * 
	 * @param token
	 * @param classify
	 * @param type
	 * @param textHttpResponseHandler
	 */
	public void selectSummary(String token, int classify, int type,
			TextHttpResponseHandler textHttpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// classify and type are sent as the integers passed, with no range check here.
		params.put("classify", classify);
		params.put("type", type);
		client.post("http://api.example/Akk/accountVoucherRest/getAccBs.json", params, textHttpResponseHandler);
	}

	/**
	 * 删除摘要
	 * 
	 * @param token
	 * @param ids
	 * @param textHttpResponseHandler
	 */
	public void deleteSummary(String token, String ids,
			TextHttpResponseHandler textHttpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("ids", ids);
		// Set on the shared client object before the post; selectSummary does not set it.
		client.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		client.post("http://api.example/Akk/accountVoucherRest/updateAccBus.json", params,
				textHttpResponseHandler);
	}

}
