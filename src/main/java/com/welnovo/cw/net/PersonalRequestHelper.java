/*
 * Builds form parameters for the personal-center and organization calls and posts them through the
 * client inherited from BaseRequestHelper, to that class's URL constants. getInstance hands out
 * one shared instance. Every method returns at once and reports through the given
 * TextHttpResponseHandler. Optional values such as the invitation code or the organization id are
 * left out of the form when null or empty, rather than sent blank.
 */
package com.welnovo.cw.net;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 个人中心:登录、注册、密码、注销、头像、账套(组织)
 */
public class PersonalRequestHelper extends BaseRequestHelper {

	private static PersonalRequestHelper personalRequestHelper = null;

	/**
	 * The private constructor makes getInstance the only way to obtain the helper.
	 */
	private PersonalRequestHelper() {

	}

	/**
	 * Calls getClientInstance on every call, then creates the helper only the first time.
	 */
	public static PersonalRequestHelper getInstance() {
		getClientInstance();
		if (personalRequestHelper == null) {
			personalRequestHelper = new PersonalRequestHelper();
		}
		return personalRequestHelper;
	}

	/**
	 * 登录
	 * 
	 * @param mobile 手机号
	 * @param password 密码
	 * @param handler
	 */
	public void login(String mobile, String password, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("password", password);
		client.post(USER_LOGIN, params, handler);
	}

	/**
	 * 注册
	 * 
	 * @param mobile 手机号
	 * @param password 密码
	 * @param code 短信验证码
	 * @param invitationCode 邀请码(可为空)
	 * @param handler
	 */
	public void register(String mobile, String password, String code, String invitationCode,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("code", code);
		// Null and empty both omit the field, so no invitationCode key is sent at all.
		if (invitationCode != null && !"".equals(invitationCode)) {
			params.put("invitationCode", invitationCode);
		}
		client.post(USER_REGISTER, params, handler);
	}

	/**
	 * 找回密码
	 * 
	 * @param mobile 手机号
	 * @param code 短信验证码
	 * @param password 新密码
	 * @param handler
	 */
	public void findPwd(String mobile, String code, String password, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("password", password);
		client.post(FIND_PWD, params, handler);
	}

	/**
	 * 修改密码
	 * 
	 * @param token
	 * @param oldPwd 原密码
	 * @param newPwd 新密码
	 * @param handler
	 */
	public void changePwd(String token, String oldPwd, String newPwd, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("oldPwd", oldPwd);
		params.put("newPwd", newPwd);
		client.post(CHANGE_PWD, params, handler);
	}

	/**
	 * 注销
	 * 
	 * @param token
	 * @param handler
	 */
	public void logout(String token, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		client.post(USER_LOGOUT, params, handler);
	}

	/**
	 * 上传头像
	 * 
	 * @param context
	 * @param token
	 * @param picture 头像图片
	 * @param handler
	 */
	public void takeHeader(Context context, String token, File picture, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		try {
			// Sent as a multipart file part. If put throws FileNotFoundException, the trace is
			// printed and the post still goes out without a file part.
			params.put("file", picture);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 表单请求设置过的Content-Type会覆盖multipart的类型,上传前去掉
		client.removeHeader("Content-Type");
		// The Content-Type header is removed from the shared client, so it stays removed for
		// requests made after this one. Posting with a context lets requests be cancelled by that
		// context.
		client.post(context, TAKEN_HEADER, params, handler);
	}

	/**
	 * 查看组织(账套)列表
	 * 
	 * @param token
	 * @param handler
	 */
	public void getZT(String token, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		client.post(GET_ZT, params, handler);
	}

	/**
	 * 切换当前使用的组织(账套)
	 * 
	 * @param token
	 * @param orgId 组织ID
	 * @param handler
	 */
	public void selectZT(String token, String orgId, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// selectZT and deleteZT send the same two fields and differ only in the URL.
		params.put("orgId", orgId);
		client.post(SELECT_ZT, params, handler);
	}

	/**
	 * 删除组织(账套)
	 * 
	 * @param token
	 * @param orgId 组织ID
	 * @param handler
	 */
	public void deleteZT(String token, String orgId, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("orgId", orgId);
		client.post(DELETE_ZT, params, handler);
	}

	/**
	 * 添加或修改组织(账套)的基本信息
	 * 
	 * @param token
	 * @param orgId 组织ID,添加时为空
	 * @param orgName 单位名称
	 * @param taxpayerType 纳税人类型 1:一般纳税人 2:小规模纳税人
	 * @param handler
	 */
	public void updateOrganization(String token, String orgId, String orgName, int taxpayerType,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// A null or empty orgId omits the field. The method's doc ties this to adding a new
		// organization.
		if (orgId != null && !"".equals(orgId)) {
			params.put("orgId", orgId);
		}
		params.put("orgName", orgName);
		// Sent as a number. BasicinfoFragment shows 1 as a general taxpayer and any other value as
		// a small-scale one.
		params.put("taxpayerType", taxpayerType);
		client.post(UPDATE_USERBASICINFO_URL, params, handler);
	}

}
