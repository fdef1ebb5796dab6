/*
 * Small stand-in replacement for WeChat's open SDK (com.tencent.mm.sdk), written from the
 * app's calls: WeChat is never installed here, so nothing is sent; what the app asks to
 * send is kept (StandInWXAPI.getSentRequests) for tests to read.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * A web page link as the content of a message.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;

	public WXWebpageObject() {
	}

	public WXWebpageObject(String url) {
		this.webpageUrl = url;
	}

	@Override
	public boolean checkArgs() {
		// No upper length limit here, unlike the SDK's check.
		return webpageUrl != null && webpageUrl.length() > 0;
	}
}
