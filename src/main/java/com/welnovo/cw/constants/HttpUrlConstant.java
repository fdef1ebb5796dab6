/*
 * Holds the server base addresses and the endpoint addresses built from them.
 */
package com.welnovo.cw.constants;

public class HttpUrlConstant {
	
	/*************************************************/
	/********************网络切换*********************/
	public static String Base_Url="http://www.app.example";
	
	public static String test_url="http://192.168.1.56:8080";
	
	/**
	 * These static strings are concatenated once, at class initialization. Reassigning test_url or
	 * Base_Url later does not change them.
	 */
	public static String LOGIN_CLIENT=test_url+"/test/cxbuser/user/userLogin.json";//新架构登录
	public static String ABC=Base_Url+"/rest/ministries/listinfo";
	
	//手机修改登录密码
	public static String CHANGE_PWD=test_url+"/UserCenter/userRegist/modifyPwd.json";
}
