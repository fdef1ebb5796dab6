/*
 * Wraps a web page link in a WeChat message, with a title built from the inviter's name and a
 * fixed description, and sends it through the already registered API object in a single request.
 */
package com.welnovo.cw.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 微信分享: 把邀请链接以网页的形式分享给微信好友或朋友圈
 */
public class ShareShareWeChatUtils {

	/**
	 * 分享网页到微信
	 * 
	 * @param context
	 * @param flag 0分享给微信好友, 1分享到朋友圈
	 * @param target 邀请链接的目标标识(拼在邀请地址后面的部分), 作为本次分享的标识
	 * @param userName 邀请人姓名, 显示在分享标题中
	 * @param webUrl 分享的网页地址
	 * @param wxApi 已注册的微信接口
	 */
	public static void wechatShareWeb(Context context, int flag, String target, String userName,
			String webUrl, IWXAPI wxApi) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = userName + "邀请您加入公司财务管理";
		msg.description = "点击链接完成注册";

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// 用邀请目标标识本次分享, 微信回调时据此对应
		req.transaction = target;
		req.message = msg;
		// Only flag 0 goes to a chat; any other value posts to the timeline.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

}
