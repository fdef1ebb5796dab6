/*
 * Posts organization and department requests through the client inherited from BaseRequestHelper,
 * and each reply goes asynchronously to a TextHttpResponseHandler. The helper is a lazily created
 * singleton whose getInstance calls getClientInstance() on every call. Most methods send the token
 * plus a few IDs. Optional values are left out entirely when null or empty, and the detail lookup
 * places the department ID in the URL path.
 */
package com.welnovo.cw.net;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * @explain 组织架构
 * 
 */
public class AdminRequestHelper extends BaseRequestHelper {

	private static final String TAG = AdminRequestHelper.class.getSimpleName();
	// 组织架构请求帮助类单例
	private static AdminRequestHelper mAdminRequestHelper = null;
	
	/**
	 * Private so that getInstance is the only way to obtain the helper.
	 */
	private AdminRequestHelper() {
	}
	
	public static AdminRequestHelper getInstance() {
		getClientInstance();
		// Created on first use and shared by every later caller.
		if (null == mAdminRequestHelper) {
			mAdminRequestHelper = new AdminRequestHelper();
		}
		return mAdminRequestHelper;
	}
	
	/**
	 * 获取部门列表
	 * @param token
	 * @param handler
	 */
	public void getDepartmentList(String token, TextHttpResponseHandler handler) {
		// Only the token is sent, with no parent filter.
		RequestParams params = new RequestParams();
        params.put("token", token);
        client.post("http://backend.example/UserCenter/organization/department/list.json", params, handler);
	}
	
	/**
	 * 获取部门列表
	 * @param token
	 * @param parentId 父部门ID
	 * @param isGetSubProject 是否仅仅获取该节点的子节点
	 * @param handler
	 */
	public void getDepartmentList(String token, String parentId, boolean isGetSubProject, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
        params.put("token", token);
        // When isGetSubProject is false, parentId is ignored and the request matches the
        // two-argument overload, which sends the token only.
        if (isGetSubProject) {
        	params.put("parentDepartment.id", parentId);
		}
        client.post("http://backend.example/UserCenter/organization/department/list.json", params, handler);
	}
	
	/**
	 * 添加部门
	 * @param token
	 * @param id 部门ID
	 * @param parentDepartmentId 父部门ID
	 * @param name 部门名称
	 * @param handler
	 */
	public void saveOrUpdateDepartment(String token, String id, String parentDepartmentId, String name, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
        params.put("token", token);
        // Each of id, parentDepartmentId and name is sent only when non-null and non-empty; the
        // "".equals test comes first, but it cannot throw on null, so the order is harmless.
        if (!("".equals(id)) && id != null) {
        	params.put("id", id);
        } 
        if (!("".equals(parentDepartmentId)) && parentDepartmentId != null) {
        	params.put("parentDepartmentId", parentDepartmentId);
        }
        if (!("".equals(name)) && name != null) {
        	params.put("name", name);
        }
        // The form content-type header is set on the shared client rather than on params.
        client.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        client.post("http://backend.example/UserCenter/organization/department/saveOrUpdate.json", params, handler);
	}
	
	/**
	 * 删除部门
	 * @param token
	 * @param departmentId 部门ID
	 * @param handler
	 */
	public void deleteDepartment(String token, String departmentId, TextHttpResponseHandler handler){
		RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("departmentId", departmentId);
        client.post("http://backend.example/UserCenter/organization/department/delete.json", params, handler);
	}
	/**
	 * 修改上层部门
	 * @param token
	 * @param departmentId
	 * @param parentDepartmentId
	 * @param handler
	 */
	public void updateParentDepartment(String token, String departmentId, String parentDepartmentId, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("departmentId", departmentId);
        // A null or empty parentDepartmentId sends no parent key at all.
        if (parentDepartmentId != null && !"".equals(parentDepartmentId)) {
            params.put("parentDepartmentId", parentDepartmentId);	
		}
        client.post("http://backend.example/UserCenter/organization/department/updateParentDepartment.json", params, handler);
	}

	/**
	 * 获取部门详情
	 * @param token
	 * @param departmentId 部门ID
	 * @param handler
	 */
	public void getDepartmentDetail(String token, String departmentId, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
        params.put("token", token);
        // The ID goes into the path, so "5" yields department/5.json, and a null ID becomes the
        // text "null".
        String url = "http://backend.example/UserCenter/organization/department/" + departmentId + ".json";
        // The token still travels in the form body of the POST.
        client.post(url, params, handler);
	}
	
	/**
	 * 设置部门负责人
	 * @param token
	 * @param departmentId 部门ID
	 * @param userInfoId 部门的新领导ID
	 * @param isLeader 是否为负责人
	 * @param handler
	 */
	public void updateLeader(String token, String departmentId, String userInfoId, 
			String isLeader, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("departmentId", departmentId);
        params.put("userInfoId", userInfoId);
        // isLeader is sent as the caller's string, unconverted.
        params.put("isLeader", isLeader);
        client.post("http://backend.example/UserCenter/organization/department/updateLeader.json", params, handler);
	}
	
	/**
	 * 更改部门成员
	 * @param token 
	 * @param add true为添加，false为删除
	 * @param departmentId 部门ID
	 * @param userInfoIds 用户ID以逗号相隔的字符串
	 * @param handler
	 */
	public void updateDeptMember(String token, boolean add, String departmentId, 
			String userInfoIds, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
        params.put("token", token);
        // The flag is boxed into a Boolean before it is added to params.
        params.put("add", Boolean.valueOf(add));
        params.put("departmentId", departmentId);
        params.put("userInfoIds", userInfoIds);
        client.post("http://backend.example/UserCenter/organization/department/emlopyee/update.json", params, handler);
	}
	
}
