/*
 * Sends the employee application and approval requests and the project management requests.
 * getInstance calls getClientInstance each time and creates the helper once. Each method builds a
 * fresh RequestParams, or a full URL for the GET calls, and hands it with the caller's handler to
 * the inherited client, so results come back only through that handler. Several methods put an id
 * straight into the URL path, and many set the form content-type header on the shared client
 * before posting.
 */
package com.welnovo.cw.net;

import android.text.TextUtils;

import com.welnovo.cw.request.ExamineRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * 员工申报
 */
public class StaffRequestHelper extends BaseRequestHelper {

	private static final String TAG = StaffRequestHelper.class.getSimpleName();
	/**
	 * Single instance, null until the first getInstance call and reused after that.
	 */
	private static StaffRequestHelper mStaffRequestHelper = null;

	/**
	 * 构造方法(单例请使用getInstance)
	 */
	private StaffRequestHelper() {

	}

	/**
	 * 单例
	 * 
	 * @return
	 */
	public static StaffRequestHelper getInstance() {
		// 初始化请求客户端
		getClientInstance();
		if (mStaffRequestHelper == null) {
			mStaffRequestHelper = new StaffRequestHelper();
		}
		return mStaffRequestHelper;
	}

	/**
	 * 员工申报
	 * 
	 * @param token
	 * @param type 申报类型,1 日常申报，2 借款单，3 还款单（前种两种可以合起来）
	 * @param textHttpResponseHandler
	 */
	public void getStaffHomePageList(String token, 
			                         int type,
			                         int approvalStatus,
			                         int currentPage,
			                         int pageSize,
			                         AsyncHttpResponseHandler textHttpResponseHandler) {
		// All five values are always sent; approvalStatus and the paging values are not checked
		// here.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("type", type); //类型,1 日常申报，2 借款单，3 还款单
		params.put("approvalStatus", approvalStatus); //审批状态,0待提交，1已拒绝，2审批中，3已通过
		params.put("currentPage", currentPage);
		// Paging uses currentPage and pageSize here, while getProjectListNew pages with pageNo
		// instead.
		params.put("pageSize", pageSize);
		client.post("http://api.example/Akk/employee/applicationForm/list.json", params, textHttpResponseHandler);
	}
	
	/**
	 * 获取申报单详细信息
	 * 
	 * @param token
	 * @param id
	 * @param handler
	 */
	public void getBillDetailInfo(String token, 
			                         String id,
			                         TextHttpResponseHandler handler) {
		// id and token are joined into the URL as they are, without URL-encoding, so they must
		// already be URL-safe; e.g. id "8" and token "abc" give detail/8.json?token=abc.
		String url = "http://api.example/Akk/employee/applicationForm/detail/"+id+".json?token="+token;
		// A GET with no body, so the token travels in the query string and not as a form field.
		client.get(url, handler);
	}
	
	/**
	 * 获取审批详细信息
	 * 
	 * @param token
	 * @param id
	 * @param handler
	 */
	public void getExaminationInfo(String token, 
			                         String id,
			                         TextHttpResponseHandler handler) {
		// Builds exactly the same GET URL as getBillDetailInfo, so both methods send the same
		// request for the same id.
		String url = "http://api.example/Akk/employee/applicationForm/detail/"+id+".json?token="+token;
		client.get(url, handler);
	}
	
	/**
	 * 获取员工申报单类型
	 * 
	 * @param token
	 * @param type
	 * @param handler
	 */
	public void getClassifyList(String token, 
			                         int type,
			                         TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("type", type); //类型: 0.常用 1.全部
		client.post("http://api.example/Akk/employee/applicationForm/classify/list.json", params, handler);
	}
	
	/**
	 * 撤回
	 * 
	 * @param token
	 * @param id
	 * @param handler
	 */
	public void revokeBill(String token, 
			                         String id,
			                         TextHttpResponseHandler handler) {
		// The id is part of the path, e.g. revoke/12.json, and the body holds only the token.
		String url = "http://api.example/Akk/employee/applicationForm/revoke/"+id+".json";
		RequestParams params = new RequestParams();
		params.put("token", token);
		client.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		client.post(url, params, handler);
	}

	/**
	 * 获取有权限的用户列表
	 * 
	 * @param token
	 * @param type
	 * @param handler
	 */
	public void getExpensePhoto(String token, String departmentId,
			String projectId, String orgId, int type,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("type", type);
		// Posts to the authority service of UserCenter, not to the employee application service
		// that most methods here use.
		client.post("http://api.example/UserCenter/authority/userList.json", params, handler);
	}

	/**
	 * 保存项目
	 * 
	 * @param token
	 * @param projectInfo
	 * @param handler
	 */
	public void saveProject(String token, String projectInfo,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// projectInfo is sent as one string field, and the caller builds its content.
		params.put("projectInfo", projectInfo);
		client.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		client.post("http://api.example/UserCenter/organization/project/save.json", params, handler);
	}

	/**
	 * 获取项目列表
	 * 
	 * @param token
	 * @param handler
	 */
	public void getProjectList(String token, String parentId,
			boolean isGetSubProject, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// parentId is sent under "parentProject.id" only when isGetSubProject is true. Otherwise
		// it is ignored and no parent filter is sent.
		if (isGetSubProject) {
			params.put("parentProject.id", parentId);
		}
		client.post("http://api.example/UserCenter/organization/project/list.json", params, handler);
	}

	/**
	 * getExamineList 获取审批单
	 * 
	 * @param token
	 * @param type
	 * @param status
	 * @param currentPage
	 * @param pageSize
	 * @param request
	 * @param textHttpResponseHandler
	 */
	public void getExamineList(String token, 
			                         int type,
			                         int status,
			                         int currentPage,
			                         int pageSize,
			                         ExamineRequest request ,
			                         AsyncHttpResponseHandler textHttpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("applicationForm.type", type);//申报种类
		params.put("status", status);//0待提交，1被拒绝，2审批中，3已通过，4已撤回，-1全部
		params.put("currentPage", currentPage);
		params.put("pageSize", pageSize);
		// A null request sends only the five fixed fields. Otherwise each filter is added only
		// when TextUtils.isEmpty is false, meaning it is neither null nor empty, so a blank field
		// means no filter.
		if (request != null) {
			if (!TextUtils.isEmpty(request.getStartTime())) {
				params.put("startTime", request.getStartTime());//开始时间
			}
			if (!TextUtils.isEmpty(request.getEndTime())) {
				params.put("endTime", request.getEndTime());//结束时间
			}
			// The request's minMoney and maxMoney are sent under the names startMoney and
			// endMoney.
			if (!TextUtils.isEmpty(request.getMinMoney())) {				
				params.put("startMoney", request.getMinMoney());//最小的金额
			}
			if (!TextUtils.isEmpty(request.getMaxMoney())) {
				params.put("endMoney", request.getMaxMoney());//最大的金额
			}
			if (!TextUtils.isEmpty(request.getClassifyId())) {
				params.put("applicationForm.applicationFormClassify.id", request.getClassifyId());//申报种类ID
			}
			if (!TextUtils.isEmpty(request.getDepartmentId())) {
				params.put("applicationForm.departmentId", request.getDepartmentId());//部门ID
			}
			if (!TextUtils.isEmpty(request.getProjectId())) {
				params.put("applicationForm.projectId", request.getProjectId());//项目ID
			}
			// The request's userId is sent under the key applicationUserIds.
			if (!TextUtils.isEmpty(request.getUserId())) {
				params.put("applicationUserIds", request.getUserId());//发起人
			}
		}
		client.post("http://api.example/Akk/employee/applicationForm/approval/list.json", params, textHttpResponseHandler);
	}

	/**
	 * 保存申报单
	 * 
	 * @param applicationFormInfo
	 * @param text
	 * @param handler
	 */
	public void saveApplicationForm(String applicationFormInfo, String text,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// The second parameter, text, is the token, so callers pass the form data first and the
		// token second.
		params.put("token", text);
		params.put("applicationFormInfo", applicationFormInfo);
		client.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		client.post("http://api.example/Akk/employee/applicationForm/save.json", params, handler);
	}

	/**
	 * 审批接口
	 * @param token 验证
	 * @param id 
	 * @param status 0拒绝 1通过
	 * @param description 描述
	 */
	public void approveSubmit(String token, int id, int status,
			String description, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// id is an int here, while approvalSubmit posts to the same endpoint with a String id.
		params.put("id", id);
		params.put("status", status);
		params.put("description", description);
		client.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		// Same endpoint as approvalSubmit, which adds type and applicationFormData to these
		// fields.
		client.post("http://api.example/Akk/employee/applicationForm/approval/submit.json", params, handler);
	}

	/**
	 * 新增审批页面获取编码接口
	 * 
	 * @param token
	 * @param type 类型既是ID
	 * @param handler
	 */
	public void getApproveCode(String token, int type,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("type", type);
		client.post("http://api.example/Akk/employee/applicationForm/getCode.json", params, handler);
	}

	/**
	 * 批量审批接口
	 * 
	 * @param token
	 * @param ids 审批单ID，多个用逗号分隔开
	 * @param status 审批状态(1通过 -2拒绝)
	 * @param handler
	 */
	public void submitBatch(String token, String ids, int status,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("ids", ids);
		params.put("status", status);
		client.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		// status is sent as passed; by the docs, rejecting is -2 here but 0 in approveSubmit.
		client.post("http://api.example/Akk/employee/applicationForm/approval/submitBatch.json", params, handler);
	}

	/**
	 * 删除审批单
	 * 
	 * @param token
	 * @param id
	 * @param handler
	 */
	public void deleteApprove(String token, String id,
			TextHttpResponseHandler handler) {
		// The id goes into the path, e.g. delete/5.json, and the body holds only the token.
		String url = "http://api.example/Akk/employee/applicationForm/delete/"+id+".json";
		RequestParams params = new RequestParams();
		params.put("token", token);
		client.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		client.post(url, params, handler);
	}

	/**
	 * 获取审批常用备注
	 * 
	 * @param token
	 * @param handler
	 */
	public void getCommonRemarks(String token, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		client.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		// This is a list call, yet it still sets the form content-type on the shared client before
		// posting.
		client.post("http://api.example/Akk/employee/applicationForm/approval/description/list.json", params, handler);
	}

	/**
	 * 获取申报单详情
	 * 
	 * @param token
	 * @param id 申报单ID
	 * @param handler
	 */
	public void getApprovalDetail(String token, String id,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// Unlike getBillDetailInfo, this POSTs to approval/detail/{id}.json with the token in the
		// form body.
		client.post("http://api.example/Akk/employee/applicationForm/approval/detail/"+id+".json", params, handler);
	}

	/**
	 * 删除项目
	 * 
	 * @param token
	 * @param projectId
	 * @param handler
	 */
	public void deleteProject(String token, String projectId,
			TextHttpResponseHandler handler) {
		// projectId goes into the path, e.g. delete/3.json, and only the token is in the body.
		String url = "http://api.example/UserCenter/organization/project/delete/"+projectId+".json";
		RequestParams params = new RequestParams();
		params.put("token", token);
		client.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		client.post(url, params, handler);
	}

	/**
	 * 提交审批单
	 * 
	 * @param token
	 * @param id
	 * @param type
	 * @param status
	 * @param description
	 * @param applicationFormData
	 * @param handler
	 */
	public void approvalSubmit(String token, String id, int type, int status,
			String description, String applicationFormData,
			TextHttpResponseHandler handler) {
		// All six values are always put, even when empty, and id stays a String here.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("id", id);
		params.put("type", type);
		params.put("status", status);
		params.put("description", description);
		params.put("applicationFormData", applicationFormData);
		client.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		client.post("http://api.example/Akk/employee/applicationForm/approval/submit.json", params, handler);
	}


	/**
	 * 获取项目详情
	 * 
	 * @param token
	 * @param projectId
	 * @param handler
	 */
	public void getProjectInfo(String token, String projectId,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// projectId goes into the path, so a null id becomes "null.json".
		client.post("http://api.example/UserCenter/organization/project/"+projectId+".json", params, handler);
	}

	/**
	 * 新建或修改项目
	 * 
	 * @param token
	 * @param isAdd 0新建 1修改
	 * @param projectId 项目ID,新建时为空
	 * @param name 项目名称
	 * @param departmentIds 关联部门ID,逗号分隔
	 * @param parentProjectId 上一级项目ID
	 * @param state 项目状态 1洽谈 2立项 3进行中 4结束
	 * @param money 项目预算
	 * @param parentId 上级ID
	 * @param createTime 创建时间 yyyy-MM-dd
	 * @param handler
	 */
	public void saveProjectInfo(String token, int isAdd, String projectId, String name,
			String departmentIds, String parentProjectId, int state, String money,
			String parentId, String createTime, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// isAdd is sent as the integer passed; upDateDepartment uses the same key with its own
		// values.
		params.put("isAdd", isAdd);
		// Optional fields are left out when TextUtils.isEmpty is true, while token, isAdd, name,
		// state and money are always sent. When a new project is created, projectId is empty, so
		// no id key goes out.
		if (!TextUtils.isEmpty(projectId)) {
			params.put("id", projectId);
		}
		params.put("name", name);
		if (!TextUtils.isEmpty(departmentIds)) {
			params.put("departmentIds", departmentIds);
		}
		if (!TextUtils.isEmpty(parentProjectId)) {
			// parentProjectId is sent under parentProject.id, and parentId is sent separately
			// under parentId.
			params.put("parentProject.id", parentProjectId);
		}
		params.put("state", state);
		params.put("money", money);
		if (!TextUtils.isEmpty(parentId)) {
			params.put("parentId", parentId);
		}
		if (!TextUtils.isEmpty(createTime)) {
			params.put("createTime", createTime);
		}
		client.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		client.post("http://api.example/UserCenter/organization/project/saveOrUpdate.json", params, handler);
	}

	/**
	 * 项目关联部门的添加或删除
	 * 
	 * @param token
	 * @param isAdd 1添加 2删除
	 * @param projectId
	 * @param departmentIds 部门ID,逗号分隔
	 * @param handler
	 */
	public void upDateDepartment(String token, int isAdd, String projectId,
			String departmentIds, TextHttpResponseHandler handler) {
		// Every value is always sent, and unlike saveProjectInfo no content-type header is set
		// here.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("isAdd", isAdd);
		params.put("projectId", projectId);
		params.put("departmentIds", departmentIds);
		client.post("http://api.example/UserCenter/organization/project/department/update.json", params, handler);
	}

	/**
	 * 按状态获取项目列表(我管理的/我参与的)
	 * 
	 * @param token
	 * @param parentId 上一级项目ID,为空时取全部
	 * @param state 项目状态 1洽谈 2立项 3进行中 4结束
	 * @param pageNo 页码
	 * @param type 0我管理的 1我参与的
	 * @param handler
	 */
	public void getProjectListNew(String token, String parentId, int state, int pageNo,
			int type, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		if (!TextUtils.isEmpty(parentId)) {
			params.put("parentProject.id", parentId);
		}
		params.put("state", state);
		params.put("pageNo", pageNo);
		params.put("type", type);
		// Shares list.json with getProjectList but also sends state, pageNo and type. An empty
		// parentId adds no parent key.
		client.post("http://api.example/UserCenter/organization/project/list.json", params, handler);
	}

	/**
	 * 开启或停止项目计时
	 * 
	 * @param token
	 * @param projectId
	 * @param isOpen 1开启 0停止
	 * @param handler
	 */
	public void UpdateMember(String token, String projectId, int isOpen,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("projectId", projectId);
		// isOpen is sent as given, with no check here that it is 0 or 1.
		params.put("isOpen", isOpen);
		client.post("http://api.example/UserCenter/organization/project/member/update.json", params, handler);
	}

	/**
	 * 修改项目成员的权重、负责人和计时记录
	 * 
	 * @param token
	 * @param projectId
	 * @param userId 成员的用户ID
	 * @param weight 权重
	 * @param leader 0负责人 1非负责人
	 * @param weightStatus 0启用权重 1不启用
	 * @param recordTime 计时记录,"开始~结束"以逗号分隔
	 * @param handler
	 */
	public void UpdateMemberDetail(String token, String projectId, String userId, int weight,
			int leader, int weightStatus, String recordTime, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("projectId", projectId);
		params.put("userId", userId);
		params.put("weight", weight);
		params.put("leader", leader);
		params.put("weightStatus", weightStatus);
		// recordTime is sent as one string; it is not parsed or checked here.
		params.put("recordTime", recordTime);
		client.post("http://api.example/UserCenter/organization/project/member/updateDetail.json", params, handler);
	}

	/**
	 * 项目成员的计时记录
	 * 
	 * @param token
	 * @param projectId
	 * @param userId 成员的用户ID
	 * @param handler
	 */
	public void MemeberTime(String token, String projectId, String userId,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("projectId", projectId);
		params.put("userId", userId);
		// token, projectId and userId are the only fields sent.
		client.post("http://api.example/UserCenter/organization/project/member/time.json", params, handler);
	}

}
