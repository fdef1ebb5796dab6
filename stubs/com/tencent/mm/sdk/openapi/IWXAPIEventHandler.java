/*
 * Small stand-in replacement for WeChat's open SDK (com.tencent.mm.sdk), written from the
 * app's calls: WeChat is never installed here, so nothing is sent; what the app asks to
 * send is kept (StandInWXAPI.getSentRequests) for tests to read.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Gets what WeChat sends back to the app through handleIntent.
 */
public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
