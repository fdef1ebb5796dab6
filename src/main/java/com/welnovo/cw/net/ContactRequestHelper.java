/*
 * Builds and posts the contact and employee requests of the organization service: listing,
 * reading, saving and deleting employees, sending SMS invitations, changing authority, and
 * fetching register URLs and QR codes. Callers take the one instance from getInstance and pass a
 * response handler, and results come back only through that handler. Most methods keep their form
 * in the shared params field and replace it on every call; setContactPermission uses a local
 * variable instead.
 */
package com.welnovo.cw.net;

import com.welnovo.cw.request.SaveContactDetailRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ContactRequestHelper extends BaseRequestHelper {

	/**
	 * Holds the single instance; it stays null until the first getInstance call and is then
	 * reused.
	 */
	private static ContactRequestHelper getContactHelper = null;
	private ContactRequestHelper() {
		
	}

	/**
	 * getClientInstance runs on every call, before the null check, so it runs even when the helper
	 * already exists.
	 */
	public static ContactRequestHelper getInstance() {
		getClientInstance();
		if (getContactHelper == null) {
			getContactHelper = new ContactRequestHelper();
		}
		return getContactHelper;
	}
	
	/**
	 * Shared by most request methods; each one assigns a new RequestParams before filling it, so
	 * no key carries over from an earlier request.
	 */
	private RequestParams params;
	/*
	 * 获取联系人列表
	 */
	public void getContactList(String token, String departmentIds,AsyncHttpResponseHandler helper) {
		params = new RequestParams();
		params.put("token", token);
		// A null departmentIds is skipped too: "".equals(null) is false, and the null test then
		// fails, so the key is sent only for a non-empty value.
		if (!"".equals(departmentIds)&&departmentIds!=null)
       params.put("departmentIds", departmentIds);
		client.post("http://api.example/UserCenter/organization/emlopyee/list.json",params,helper);
		}
	/*
	 * 获取联系人信息
	 */
	public void getContacrDetail(String token,String id,AsyncHttpResponseHandler helper){
		params=new RequestParams();
		params.put("token", token);
		// id goes straight into the path, e.g. id "15" posts to emlopyee/15.json, and a null id
		// becomes the text "null".
		client.post("http://api.example/UserCenter/organization/emlopyee/"+id+".json",params,helper);
	}
	
	 /*
	  *  发送邀请(接入口)
	  */
	public void sendMsg(String token,String parameter,String content,int role,String url,AsyncHttpResponseHandler helper){
		try {
			// Both values are percent-encoded in UTF-8 before they go into params, e.g. a space in
			// content becomes "+". If encoding throws, the trace is printed and any value not yet
			// encoded is sent as passed.
			url=URLEncoder.encode(url,"utf8");
			content=URLEncoder.encode(content,"utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params=new RequestParams();
		params.put("token", token);
		params.put("mobiles", parameter);
		params.put("content", content);
		params.put("role", role);   //邀请角色 1老板2会计
		params.put("url",url); 
		client.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		client.post("http://api.example/UserCenter/invitation/internal/sendSms.json", params, helper);
	}
	
	/*
	 * 保存或更新员工
	 */
	public void saveOrUpdate(SaveContactDetailRequest request,AsyncHttpResponseHandler helper){
		params=new RequestParams();
		params.put("token", request.getToken());//必填
		// id and password are put only when non-null and non-empty; every other field is always
		// put.
		if (request.getId()!=null&&!"".equals(request.getId()))//选填
		   params.put("id", request.getId());
		params.put("mobile", request.getMobile());//必填
		if (request.getPassword()!=null&&!"".equals(request.getPassword()))//选填
		   params.put("password", request.getPassword());                  
		params.put("name", request.getName());                              //必填
		params.put("departmentIds", request.getDepartmentIds()); //必填
		params.put("accounting", request.getAccounting());//必填
		params.put("employee", request.getEmployee());//必填
		params.put("boss", request.getBoss());//必填
		params.put("applyAuthorityType", request.getApplyAuthorityType());//必填
		params.put("debtAuthorityType", request.getDebtAuthorityType());//必填
		params.put("projectAuthorityType", request.getProjectAuthorityType());//必填
		params.put("applyMaxMoney", request.getApplyMaxMoney());//必填 金额必填，没有限额时，填 0
		params.put("debtMaxMoney", request.getDebtMaxMoney());//必填
		client.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		client.post("http://api.example/UserCenter/organization/emlopyee/saveOrUpdate.json", params, helper);
		
	}
	
	/*
	 * 设置联系人权限
	 */
	public void setContactPermission(String token,
			boolean add,
			String users,
			int type,
			String maxMoney,
			TextHttpResponseHandler helper) {
		
		// A local variable that shadows the params field, so this call leaves the field untouched.
		RequestParams params = new RequestParams();
		params.put("token", token);//必填
		params.put("add", add);//必填
		params.put("users", users); //必填
		params.put("type", type);   //必填
		// When type is 3 no maxMoney key is sent at all; for any other type it is sent as passed.
		if (type != 3)
	     params.put("maxMoney", maxMoney);//必填  金额必填，没有限额时，填 0
		client.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		client.post("http://api.example/UserCenter/authority/update.json", params, helper);
	}
	
	
	
	/*
	 * 获取注册URL
	 */
	public void getRegisterURL(String token,int mode,AsyncHttpResponseHandler helper){
		params=new RequestParams();
		params.put("token", token);
		params.put("mode", mode);
		client.post("http://api.example/UserCenter/invitation/internal/registerUrl.json", params, helper);
	}
	
	/*
	 * 获取二维码
	 */
	public void getRoCode(String token,int type,AsyncHttpResponseHandler helper){
		params=new RequestParams();
		params.put("token", token);
		params.put("type", type);
		client.post("http://api.example/UserCenter/invitation/rqCode.json", params, helper);
	}
	
	/*
	 * 删除员工
	 */
	public void deleteEmp(String token,String userInfoId,AsyncHttpResponseHandler helper){
		params=new RequestParams();
		params.put("token", token);
		params.put("userInfoId", userInfoId);
		client.post("http://api.example/UserCenter/organization/emlopyee/delete.json", params, helper);
	}
	
	
}
