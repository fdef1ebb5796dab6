/*
 * Wraps the server calls for account items (subjects): fetching them by classification, code or
 * last update time, renaming one, uploading changes, updating opening balances, running the trial
 * balance, reading a page-jump status and following or unfollowing items. Every method builds a
 * RequestParams with the caller's token plus its own fields and posts it through the inherited
 * client, leaving all response parsing to the handler. One lazily created instance is shared
 * through getInstance, which calls getClientInstance before returning it.
 */
package com.welnovo.cw.net;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

	/**
	 * 科目列表
	 */
public class SubjectRequestHelper extends BaseRequestHelper {
	public static SubjectRequestHelper subjectRequestHelper = null;

	private SubjectRequestHelper() {

	}

	public static SubjectRequestHelper getInstance() {
		// getClientInstance is called before the null check, so it runs on every getInstance call.
		getClientInstance();
		if (subjectRequestHelper == null) {
			subjectRequestHelper = new SubjectRequestHelper();
		}
		return subjectRequestHelper;
	}

	//获取科目接口   明细科目从此接口获取
	public void getSelectSubject(String token,String accId,String classify,
			TextHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("classify", classify);
		// A null or empty accId is left out of the request instead of being sent as an empty
		// field. Because equals is called on the literal, a null accId does not throw before the
		// null test is reached.
		if(!"".equals(accId) && accId != null){
			 params.put("accId",accId);
		}
		client.post("http://accounting.example/Akk/accountItemRest/getSubAccountItems.json", params,
				responseHandler);
	}
	
	//修改单个科目的名称
	public void addSubject(String token,String parentId,String objectName,
			AsyncHttpResponseHandler responseHandler) {
		// Despite the method name, this renames one existing item: parentId is sent as
		// accountItemId and objectName as accountItemName.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("accountItemId", parentId);
		params.put("accountItemName", objectName);
		client.addHeader("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
	client.post("http://accounting.example/Akk/accountItemRest/updateSingleAccountItem.json", 
				params, responseHandler);
	}
	
	
	/**
	 * 上传科目信息
	 * @param token
	 * @param handler
	 */
	public void uploadSujectInfo(String token,String datas,TextHttpResponseHandler handler){
		// This posts to the same endpoint as getSubjectFromServer, but sends a datas field instead
		// of classify and date.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("datas", datas);
		client.addHeader("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
		client.post("http://accounting.example/Akk/accRest/getOrgAcc.json", params, handler);
	}
	
	//from server to get the suject to local
	/**
	 * 
	 * @param token 用户token
	 * @param type 分类
	 * @param date 最后更新时间
	 * @param handler
	 */
	public void getSubjectFromServer(String token,int type,String date,TextHttpResponseHandler handler){
		RequestParams params = new RequestParams();
		params.put("token", token);
		// The int type is sent under the key classify, the same key getSelectSubject fills from a
		// String.
		params.put("classify", type);
		// date is the last update time, passed through unchanged as a string.
		params.put("date", date);
		client.addHeader("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
		client.post("http://accounting.example/Akk/accRest/getOrgAcc.json", params, handler);
	}
	
	//update the suject to server 上传 修改和新建
	/**
	 * token && accountItems
	 * @param token
	 * @param accountItems 科目信息JSON字符串
	 * @param handler
	 */
	public void uploadSubject(String token,String accountItems,TextHttpResponseHandler handler){
		RequestParams params = new RequestParams();
		params.put("token", token);
		// accountItems is one JSON string holding both new and modified items, sent as a single
		// form field.
		params.put("accountItems", accountItems);
		client.addHeader("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
		client.post("http://accounting.example/Akk/accountItemRest/updateAccountItems.json", params, handler);
	}
	
	/**
	 * 获取科目期初余额,专门为科目期初余额提供
	 * @param token 用户token参数
	 * @param handler
	 */
	public void getSubjectOpiningBalance(String token,AsyncHttpResponseHandler handler){
		// Only the token is sent; the server decides which items come back.
		RequestParams params = new RequestParams();
		params.put("token", token);
		client.post("http://accounting.example/Akk/accountItemRest/getStairAccountItems.json", params, handler);
	}
	
	/**
	 * 获取跳转界面的标示
	 * @param token
	 * @param handler
	 */
	public void gotoPagesatus(String token,AsyncHttpResponseHandler handler){
		RequestParams params = new RequestParams();
		params.put("token", token);
		client.post("http://accounting.example/Akk/accountItemRest/getGoToPageStatus.json", params, handler);
	}
	
	/**
	 * 期初余额更新
	 * @param token
	 * @param accountItem [json数组]
	 * @param handler
	 */
	public void updataAccounyt(String token,String accountItem,AsyncHttpResponseHandler handler){
		RequestParams params = new RequestParams();
		// RequestParams.add takes only String values, which fits these two string fields.
		params.add("token", token);
		// accountItem is a JSON array string sent as one field.
		params.add("accountItem", accountItem);
		client.addHeader("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
		client.post("http://accounting.example/Akk/accountItemRest/updateAccountItemBalance.json", params, 
				handler);
	}
	
	/**
	 * 试算平衡
	 * @param token
	 * @param handler
	 */
	public void updataTrialBalance(String token,AsyncHttpResponseHandler handler){
		RequestParams params = new RequestParams();
		// The trial balance call carries nothing but the token.
		params.add("token", token);
		client.post("http://accounting.example/Akk/accountItemRest/getTrialBalancingMsg.json", params, handler);
	}
	//根据科目号获取科目信息
	public void getSubAccountItemsByCode(String token,String code,AsyncHttpResponseHandler handler){
		RequestParams params = new RequestParams();
		params.add("token", token);
		// code is sent as given; no empty or null check is made here.
		params.add("code", code);
		client.post("http://accounting.example/Akk/accountItemRest/getSubAccountItemsByCode.json", params, 
				handler);
	}
	
	/**
	 * 保存或取消关注科目
	 * @param token
	 * @param add true关注 false取消关注
	 * @param accountItemIds 科目ID,逗号分隔
	 * @param handler
	 */
	public void saveOrDelAttentionItem(String token,boolean add,String accountItemIds,TextHttpResponseHandler handler){
		RequestParams params = new RequestParams();
		params.put("token", token);
		// The single boolean add chooses between following (true) and unfollowing (false) on the
		// same endpoint.
		params.put("add", add);
		// accountItemIds may list several comma-separated ids, so one call can change many items.
		params.put("accountItemIds", accountItemIds);
		client.post("http://accounting.example/Akk/accountItemRest/saveOrDelAttentionItem.json", params, handler);
	}
}
