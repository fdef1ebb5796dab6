/*
 * Small stand-in replacement for WeChat's open SDK (com.tencent.mm.sdk), written from the
 * app's calls: WeChat is never installed here, so nothing is sent; what the app asks to
 * send is kept (StandInWXAPI.getSentRequests) for tests to read.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.ConstantsAPI;

/**
 * Sign-in through WeChat: the request asks for a scope, the answer carries a code.
 */
public final class SendAuth {

	private SendAuth() {
	}

	public static class Req extends BaseReq {

		public String scope;
		public String state;

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SENDAUTH;
		}

		@Override
		public boolean checkArgs() {
			return scope != null && scope.length() > 0;
		}
	}

	public static class Resp extends BaseResp {

		public String code;
		public String state;

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SENDAUTH;
		}
	}
}
