/*
 * Wraps the cloud bookkeeping management calls, covering the staff list, enabling and disabling
 * staff, staff details and saving them, the paged customer list, renaming and creating customers,
 * assigning staff to customers, and enabling or disabling customers. Each method puts the token
 * plus its own fields into RequestParams and posts them through the inherited client, and the
 * handler gets the raw reply. getInstance lazily creates the single shared instance after calling
 * getClientInstance. Several methods rename arguments to different server keys, so a field's form
 * name often differs from its Java name.
 */
package com.welnovo.cw.net;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

public class UDaiZhangManagerHelper extends BaseRequestHelper {
	public static UDaiZhangManagerHelper daizhangRequestHelper = null;

	private UDaiZhangManagerHelper() {

	}

	public static UDaiZhangManagerHelper getInstance() {
		// getClientInstance runs before the null check, on every call.
		getClientInstance();
		if (daizhangRequestHelper == null) {
			daizhangRequestHelper = new UDaiZhangManagerHelper();
		}
		return daizhangRequestHelper;
	}

	/**
	 * 云代帐>员工账号管理 1.1)员工账号列表:
	 */
	public void getEmployeeList(String token, String name, String mobile,
			TextHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// The name and mobile filters are optional: a null or empty value leaves the key out
		// instead of sending an empty filter.
		if (!"".equals(name) && name != null) {
			params.put("name", name);
		}
		if (!"".equals(mobile) && mobile != null) {
			params.put("mobile", mobile);
		}
		client.post("http://accounting.example/UserCenter/organization/supplier/employee/list.json",
				params, responseHandler);
	}

	/**
	 * 1.2)启用/禁用员工[修改员工] 云代帐>员工管理
	 * 
	 * @param token
	 * @param userId
	 * @param status 员工状态
	 * @param responseHandler
	 */

	public void reviseEmployee(String token, String userId, int status,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("userId", userId);
		// status is sent as given; its values are set by the server's employee status field.
		params.put("status", status);
		client.post("http://accounting.example/UserCenter/organization/supplier/employee/updateStatus.json",
				params, responseHandler);
	}

	/**
	 * 员工账号管理>添加员工/编辑员工，获得员工的个人资料
	 */
	public void getStaffDetail(String token, String serviceId,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// serviceId is not a form field but the last path segment; for example, serviceId "42"
		// posts to employee/42.json. A null value would be joined as the text "null".
		client.post("http://accounting.example/UserCenter/organization/supplier/employee/" + serviceId
				+ ".json", params, responseHandler);
	}

	/**
	 * 员工账号管理>添加员工>提交新建或提交编辑
	 */
	public void saveStaffDetail(String token, String userId, String mobile,
			String password, String name, int employee, int admin,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// userId goes out under the key id; per the method comment, the same call serves both
		// creating and editing.
		params.put("id", userId);
		params.put("mobile", mobile);
		// A null or empty password is left out entirely instead of being sent as an empty field.
		if (password !=null && !"".equals(password)) {
			params.put("password", password);
		}
		params.put("name", name);
		params.put("employee", employee);
		// employee and admin are int flags sent as is.
		params.put("admin", admin);
		client.addHeader("Content-Type",
				"application/x-www-form-urlencoded;charset=UTF-8");
		client.post("http://accounting.example/UserCenter/organization/supplier/employee/save.json",
				params, responseHandler);
	}

	/**
	 * 云代帐>帐户列表
	 * 
	 * @param token
	 * @param currentPage
	 *            当前页码
	 * @param pageSize
	 *            每页行数
	 */
	public void getOrganizationList(String token, String employId, int status,
			int currentPage, int pageSize,
			TextHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// employId is sent under the key employeeId, and only when it is non-null and non-empty.
		if (!"".equals(employId) && employId != null) {
			params.put("employeeId", employId);
		}
		params.put("status", status);
		// currentPage and pageSize set the page the server returns.
		params.put("currentPage", currentPage);
		params.put("pageSize", pageSize);
		client.post("http://accounting.example/UserCenter/organization/supplier/customer/list.json",
				params, responseHandler);
	}

	/**
	 * 云代帐>帐户修改帐户名称
	 */
	public void modifyOrganizationName(String token, String serviceId,
			String orgId, String orgName, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("serviceId", serviceId);
		// orgId and orgName go out as demanderOrgId and demanderOrgName.
		params.put("demanderOrgId", orgId);
		params.put("demanderOrgName", orgName);
		client.post("http://accounting.example/UserCenter/organization/supplier/customer/updateName.json",
				params, handler);
	}

	/**
	 * 云代帐>添加客户
	 */
	public void addOrganization(String token, String demanderOrgName,
			String serviceId, String serviceSuplierType,
			String serviceSupplierIds, TextHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("demanderOrgName", demanderOrgName);
		params.put("serviceId", serviceId);
		// The argument serviceSuplierType is sent under the correctly spelled key
		// serviceSupplierType.
		params.put("serviceSupplierType", serviceSuplierType);
		// serviceSupplierIds is passed through as one string.
		params.put("serviceSupplierIds", serviceSupplierIds);
		client.post("http://accounting.example/UserCenter/organization/supplier/customer/create.json",
				params, responseHandler);
	}

	/*
	 * 1.6)为客户分配员工
	 */
	public void UpdateSupplier(String token, String relationshipId,
			int numSupplierType, String numSupplierIds,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// relationshipId is sent under the plural key serviceRelationshipIds, so the string may
		// name more than one relationship.
		params.put("serviceRelationshipIds", relationshipId);
		// numSupplierType is an int here, unlike the String type that addOrganization sends.
		params.put("serviceSupplierType", numSupplierType);
		params.put("serviceSupplierIds", numSupplierIds);
		client.post("http://accounting.example/UserCenter/organization/supplier/customer/updateSupplier.json",
				params, handler);
	}

	/*
	 * 云代帐>客户列表 停用和启用客户
	 */
	public void updateStatus(String token, String serviceIds, int status,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// serviceIds, despite its plural name, goes out under the singular key
		// serviceRelationshipId.
		params.put("serviceRelationshipId", serviceIds);
		params.put("status", status);
		client.post("http://accounting.example/UserCenter/organization/supplier/customer/updateStatus.json",
				params, handler);
	}
}
