/*
 * Posts reason requests (list, add or edit, and delete) as form parameters through the inherited
 * client. Each method returns at once and answers through the given handler, and getInstance hands
 * out one shared helper.
 */
package com.welnovo.cw.net;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * 事目(事由)管理
 */
public class ReasonRequestHelper extends BaseRequestHelper {

	private static ReasonRequestHelper reasonRequestHelper = null;

	private ReasonRequestHelper() {

	}

	public static ReasonRequestHelper getInstance() {
		getClientInstance();
		if (reasonRequestHelper == null) {
			reasonRequestHelper = new ReasonRequestHelper();
		}
		return reasonRequestHelper;
	}

	/**
	 * 查询事目列表
	 * 
	 * @param token
	 * @param handler
	 */
	public void SelectReason(String token, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		client.post(SELECT_REASON, params, handler);
	}

	/**
	 * 添加(或修改)事目
	 * 
	 * @param token
	 * @param name 事目内容
	 * @param id 事目ID,新增时为空
	 * @param handler
	 */
	public void AddReason(String token, String name, String id, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("name", name);
		// A null or empty id omits the field, which the method's doc treats as adding a new entry.
		if (id != null && !"".equals(id)) {
			params.put("id", id);
		}
		client.post(ADD_REASON, params, handler);
	}

	/**
	 * 删除事目
	 * 
	 * @param context
	 * @param token
	 * @param ids 事目ID数组,如 [id1, id2]
	 * @param handler
	 */
	public void DeleteReason(Context context, String token, String ids, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// ids is sent as one string that the caller has already formatted. Nothing here builds or
		// checks it.
		params.put("ids", ids);
		// Posting with a context lets this request be cancelled by that context.
		client.post(context, DELETE_REASON, params, handler);
	}

}
