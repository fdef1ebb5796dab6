/*
 * Small stand-in replacement for WeChat's open SDK (com.tencent.mm.sdk), written from the
 * app's calls: WeChat is never installed here, so nothing is sent; what the app asks to
 * send is kept (StandInWXAPI.getSentRequests) for tests to read.
 */
package com.tencent.mm.sdk.openapi;

/**
 * The kinds of request and answer.
 */
public final class ConstantsAPI {

	/** Sign-in (SendAuth). */
	public static final int COMMAND_SENDAUTH = 1;
	/** Sharing a message (SendMessageToWX). */
	public static final int COMMAND_SENDMESSAGE_TO_WX = 2;

	private ConstantsAPI() {
	}
}
