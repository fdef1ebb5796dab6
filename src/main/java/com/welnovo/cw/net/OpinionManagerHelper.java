/*
 * Reads and submits user feedback: showOpinion fetches one page of earlier feedback and addOpinion
 * posts new text. Both post through the inherited client and report only to the handler.
 */
package com.welnovo.cw.net;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

public class OpinionManagerHelper extends BaseRequestHelper {

	private static OpinionManagerHelper opinionManagerHelper = null;

	private OpinionManagerHelper() {

	}

	public static OpinionManagerHelper getInstance() {
		getClientInstance();
		if (opinionManagerHelper == null) {
			opinionManagerHelper = new OpinionManagerHelper();
		}
		return opinionManagerHelper;
	}

	/*
	 * 意见反馈页面信息
	 */
	public void showOpinion(String token, int page,
			TextHttpResponseHandler helper) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// The page argument is sent unchanged under the key pageIndex.
		params.put("pageIndex",page);
		client.post("http://api.example/Akk/basicUserInfoRest/getUserFeedback.json", params, helper);
	}
	
	/*
	 * 保存反馈意见信息
	 */
	public void addOpinion(String token, String content,
			TextHttpResponseHandler helper) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("content",content);
		// Declares the form body as UTF-8 on the shared client before the free-text content is
		// posted.
		client.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		client.post("http://api.example/Akk/basicUserInfoRest/updateUserFeedback.json", params, helper);
	}

}
