/*
 * Sends the home-page requests: the announcement page, the year-opening and closing status, and
 * the filtered operation log list. Each method builds its own RequestParams and posts it through
 * the inherited client. getInstance calls getClientInstance every time but creates the helper only
 * once.
 */
package com.welnovo.cw.net;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

public class HomeRequestHelper extends BaseRequestHelper {
	private static HomeRequestHelper mHomeRequestHelper = null;

	private HomeRequestHelper() {

	}

	public static HomeRequestHelper getInstance() {
		getClientInstance();
		if (mHomeRequestHelper == null) {
			mHomeRequestHelper = new HomeRequestHelper();
		}
		return mHomeRequestHelper;
	}
	//首页公告列表
	public void getHomePage(String token, int pageIndex, AsyncHttpResponseHandler textHttpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// pageIndex is sent unchanged; only getLogList converts a page number into an offset.
		params.put("pageIndex", pageIndex);
		client.post("http://api.example/Akk/basicUserInfoRest/getHomePage.json", params, textHttpResponseHandler);
	}

	//获取年初开账结账状态
  public void getGenerate(String token, TextHttpResponseHandler textHttpResponseHandler){
		RequestParams params = new RequestParams();
	  params.put("token", token);
	  client.post("http://api.example/Akk/report/generate.json", params, textHttpResponseHandler);
  }
  
  
  
  /** 日志列表
   * @param token
   * @param skip 页码(从1开始)
   * @param limit
   * @param startTime
   * @param endTime
   * @param product
   * @param module
   * @param function 功能
   * @param orgId  组织ID(含隐藏组织)
   * @param userId  用户ID
   * @param textHttpResponseHandler
   */
  public void getLogList(String token, String skip, String limit, String startTime, String endTime, String product, String module,
  		String function, String orgId, String userId, TextHttpResponseHandler textHttpResponseHandler){
		RequestParams params = new RequestParams();
	  // Every filter, token included, is optional: a null or empty value leaves its key out of the
	  // request.
	  if (token != null && !"".equals(token)) {
	  	params.put("token", token);
	  }
	  // For example skip "3" gives (3-1)*10 = 20 and "1" gives 0. A non-numeric skip makes
	  // Integer.valueOf throw before anything is sent. limit is passed through unchanged, so the
	  // factor of 10 does not follow it.
	  if (skip != null && !"".equals(skip)) {
	  	//页码换算为偏移量，每页10条
	  	params.put("skip", (Integer.valueOf(skip)-1)*10);
	  }
	  if (limit != null && !"".equals(limit)) {
	  	params.put("limit", limit);
	  }
	  if (startTime != null && !"".equals(startTime)) {
	  	params.put("startTime", startTime);
	  }
	  if (endTime != null && !"".equals(endTime)) {
	  	params.put("endTime", endTime);
	  }
	  if (product != null && !"".equals(product)) {
	  	params.put("product", product);
	  }
	  if (module != null && !"".equals(module)) {
	  	params.put("module", module);
	  }
	  if (function != null && !"".equals(function)) {
	  	params.put("function", function);
	  }
	  if (orgId != null && !"".equals(orgId)) {
	  	params.put("orgId", orgId);
	  }
	  if (userId != null && !"".equals(userId)) {
	  	params.put("userId", userId);
	  }
	  client.post("http://api.example/UserCenter/log/list.json", params, textHttpResponseHandler);
  }
  
  
  
}
