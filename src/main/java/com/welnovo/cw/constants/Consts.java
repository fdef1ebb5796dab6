/*
 * Shared integer codes for exit, network settings and re-login actions, plus an app key string.
 */
package com.welnovo.cw.constants;

public class Consts {
	/**
	 * 退出系统
	 */
	public static final int EXIT_SYSTEM = 1;
	
	/**
	 * 网络设置
	 */
	public static final int SET_NETWORK=0;
	
	/**重新登录
	 */
	public static final int  IS_LOGIN_AGAIN=3;
	
	public static final String APP_KEY = "YOUR_WECHAT_APP_ID";//公众平台
}
