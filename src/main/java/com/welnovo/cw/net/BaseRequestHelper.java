/*
 * Central catalog of the server endpoints the app calls, plus the one asynchronous HTTP client
 * that all request helpers share. Addresses fall under three roots: a web root, an accounting root
 * built on BASE_URL and a user-center root built on BASE_USER_URL. The static constants can be
 * read through the class name. The later non-static final fields can only be reached through a
 * helper object, such as a subclass singleton. Subclasses call getClientInstance before touching
 * the protected client field, then post to one of these addresses, and cancelRequest stops
 * everything queued on that shared client.
 */
package com.welnovo.cw.net;

import com.loopj.android.http.AsyncHttpClient;

/**
 * Superclass for request helpers that holds no per-request state of its own, only endpoint
 * addresses and access to the shared client.
 */
public class BaseRequestHelper {
	public static final String BASE_URL_TITLE = "";
	/**
	 * Root of the web site. BASE_URL and BASE_USER_URL below are separate literals that repeat the
	 * same host rather than being built from this constant.
	 */
	public static final String BASE_WEB_URL = "http://finance-app.example";
	public static final String BASE_URL = "http://finance-app.example/Akk";
	public static final String BASE_USER_URL = "http://finance-app.example/UserCenter";
	/**
	 * The addresses from here through ORG_PREVIEW_URL spell out the host in full instead of
	 * appending to BASE_URL or BASE_USER_URL. A host change must therefore be made in each of them
	 * as well as in the root constants.
	 */
	public static final String APPLICATIONFORM_VOUTHERS = "http://finance-app.example/Akk/applicationForm/change/vouthers.json";
	/**
	 * Ends in a slash with no resource name, so it is only a path prefix, and a further segment
	 * must be appended before a request can be made to it.
	 */
	public static final String APPLICATIONFORM_VOUTHER_ID = "http://finance-app.example/Akk/applicationForm/change/vouthers/";
	/**
	 * Same prefix form as the constant above, but under the singular vouther segment, so the two
	 * reach different resources.
	 */
	public static final String APPLICATION_FORM_VOUTHER = "http://finance-app.example/Akk/applicationForm/change/vouther/";
	public static final String APPLICATIONFORM_DETAIL = "http://finance-app.example/Akk/applicationForm/change/detail/"; //报销单和借款单详情接口
	public static final String GET_BOSS_PAGE_DATA = "http://finance-app.example/Akk/boss/financesTrend.json";
	public static final String GET_BOSS_REPORT_DATA = "http://finance-app.example/Akk/boss/report.json";
	/**
	 * These four AMB addresses are the ones BossHelper posts to for the condition list, save,
	 * delete and chart data.
	 */
	public static final String AMB_CONDITION_LIST = "http://finance-app.example/Akk/boss/amb/condition/list.json"; //阿米巴组合条件列表
	public static final String AMB_CONDITION_SAVE = "http://finance-app.example/Akk/boss/amb/condition/saveOrUpdate.json"; //保存阿米巴组合条件
	public static final String AMB_CONDITION_DELETE = "http://finance-app.example/Akk/boss/amb/condition/delete.json"; //删除阿米巴组合条件
	public static final String AMB_CHART_DATA = "http://finance-app.example/Akk/boss/amb/chart.json"; //阿米巴图表数据
	public static final String RQ_CODE = "http://finance-app.example/UserCenter/invitation/rqCode.json";
	public static final String REGISTER_URL = "http://finance-app.example/UserCenter/invitation/internal/registerUrl.json";
	public static final String SEND_SMS = "http://finance-app.example/UserCenter/invitation/internal/sendSms.json";
	/**
	 * Points at an HTML page outside the Akk and UserCenter roots, unlike the .json service
	 * addresses around it.
	 */
	public static final String ORG_PREVIEW_URL = "http://finance-app.example/ug/common/orgView.html";
	/**
	 * From here on, addresses are built by concatenation. Both operands are compile-time
	 * constants, so each result is itself a constant that the Java compiler inlines into any class
	 * reading it. Classes that use such a constant must be recompiled after it changes.
	 */
	public static final String GET_USER_WITH_PERMISSION = BASE_USER_URL + "/authority/";
	public static final String SET_USER_PERMISSION = BASE_USER_URL + "/authority/update.json";
	public static final String GET_COMMON_RAMRAKS = BASE_URL + "/employee/applicationForm/approval/description/list.json";
	public static final String EMPLOYEE_LIST = BASE_USER_URL + "/organization/supplier/employee/list.json";
	public static final String EMPLOYEE_SAVE = BASE_USER_URL + "/organization/supplier/employee/save.json";
	public static final String EMPLOYEE_UPDATESTATUS = BASE_USER_URL + "/organization/supplier/employee/updateStatus.json";
	/**
	 * Prefix form again: it stops at the employee segment, so an identifier or further path must
	 * be appended.
	 */
	public static final String EMPLOYEE_DETAIL = BASE_USER_URL + "/organization/supplier/employee/";
	
	public static final String GET_TIME_STATUS = BASE_URL + "/accountVoucherRest/getOccurDateByTimeStatus.json";
	/**
	 * A web-root HTML page, not the same address as the instance field GET_FORMULAHELPURL, which
	 * is a .json endpoint under BASE_URL.
	 */
	public static final String GET_FORMULAHELP = BASE_WEB_URL + "/formulaHelp/formulaHelp.html";
	
	

	/******************* 应收管理 *******************************/
	public static final String UDZ_MODIFY_ORGANIZATION_NAME = BASE_USER_URL + "/organization/supplier/customer/updateName.json"; //修改单个组织名称
	/**
	 * The customer addresses in this group all sit under the supplier customer path of the
	 * user-center root.
	 */
	public static final String UDZ_ACCOUNT_LIST = BASE_USER_URL + "/organization/supplier/customer/list.json"; //应收管理帐套列表
	public static final String UDZ_ADD_ORGANIZATION = BASE_USER_URL + "/organization/supplier/customer/create.json"; //新增组织
	public static final String UPDATE_SUPPLIER = BASE_USER_URL + "/organization/supplier/customer/updateSupplier.json";
	public static final String UPDATE_STATUS = BASE_USER_URL + "/organization/supplier/customer/updateStatus.json";
	
	/********************* 雇员管理 ******************************/
	public static final String EMLPYEE_LIST = BASE_USER_URL + "/organization/emlopyee/list.json";
	public static final String EMLOPYEE_DETAIL = BASE_USER_URL + "/organization/emlopyee/";
	public static final String EMLOPYEE_DELETE = BASE_USER_URL + "/organization/emlopyee/delete.json";
	public static final String SAVE_UPDATE = BASE_USER_URL + "/organization/emlopyee/saveOrUpdate.json";

	/**
	 * One client for the whole process, shared by every subclass. It stays null until
	 * getClientInstance runs. Any header or timeout a helper sets on it stays in force for later
	 * requests from all helpers.
	 */
	protected static AsyncHttpClient client = null;

	/**
	 * Unlike the constants above, these are instance members. Every helper object holds its own
	 * copies, and they can only be read through an instance, not through the class name.
	 */
	public final String GET_HOMEPAGE_URL = BASE_URL + "/basicUserInfoRest/getHomePage.json";
	public final String GET_VOUCHER = BASE_URL + "/accountVoucherRest/getAccountVouchers.json";
	public final String LOG_LIST = BASE_USER_URL + "/log/list.json";

	/********************* 月初建账 ****************************************/
	public final String SUBJECT_OPINING_BALANCE = BASE_URL + "/accountItemRest/getStairAccountItems.json"; // 获取科目初期余额
	public final String GOTO_PAGESATUS = BASE_URL + "/accountItemRest/getGoToPageStatus.json"; // 跳转接口
	public final String UPDATE_ACCOUNT = BASE_URL + "/accountItemRest/updateAccountItemBalance.json"; // 保存科目余额
	public final String TRIAL_BALANCE = BASE_URL + "/accountItemRest/getTrialBalancingMsg.json"; // 试算平衡

	/******************* 应用模块 **********************************/
	public final String ADD_SUBJECT = BASE_URL + "/accountItemRest/updateSingleAccountItem.json"; // 添加会计科目接口

	/******************* 个人中心 **********************************/
	public final String GET_USERBASICINFO_URL = BASE_URL + "/basicUserInfoRest/getUserInfo.json";
	public final String UPDATE_USERBASICINFO_URL = BASE_URL + "/basicUserInfoRest/updateUserInfo.json"; // 修该用户信息
	public final String GET_CODE = BASE_URL + "/basicUserInfoRest/createCode.json";// 验证码
	public final String CHANGE_PWD = BASE_URL + "/basicUserInfoRest/modifyPwd.json";// 修改密码
	public final String DOWNLOAD_SUBJECT = BASE_URL + "/accRest/getOrgAcc.json"; // 账套下载
	public final String UPLOAD_SUBJECT = BASE_URL + "/accountItemRest/updateAccountItems.json"; // 账套上传
	public final String FIND_PWD = BASE_URL + "/basicUserInfoRest/findPwd.json";// 找回密码

	// 记账凭证
	public final String GET_ACCOUNTVOUCHER_URL = BASE_URL + "/accountVoucherRest/getAccountVoucherVById.json"; // 凭证信息
	public final String GET_ACCVCODE_URL = BASE_URL + "/accountVoucherRest/getAccVCode.json"; // 凭证字号
	public final String GET_ANNOUNCEMENTSBYBUSINESS_URL = BASE_URL + "/accountVoucherRest/getAnnouncementsByBusiness.json"; // 公告栏
	public final String DELETE_ACCBUS = BASE_URL + "/accountVoucherRest/updateAccBus.json"; // 修改/删除
	public final String SAVEPHOTOS_URL = BASE_URL + "/accountVoucherRest/savePhotos.json"; // 保存图片
	/**
	 * Adding a voucher posts to updateAccV, while saving changes to an existing one uses
	 * modifyAccountVoucher, a different endpoint.
	 */
	public final String ADD_ACCOUNTVOUCHER_URL = BASE_URL + "/accountVoucherRest/updateAccV.json"; // 添加新凭证
	public final String UPDATE_ACCOUNTVOUCHER_URL = BASE_URL + "/accountVoucherRest/modifyAccountVoucher.json"; // 保存修改
	public final String SELECT_SUMMARY = BASE_URL + "/accountVoucherRest/getAccBs.json"; // 查询摘要
	public final String GET_VOUCHER_ITEM = BASE_URL + "/accountVoucherRest/getAccountVoucherVById.json"; // 查询凭证科目
	public final String ACCOUNTVOUCHER_PREVIEW_ONE_URL = BASE_URL + "/accountVoucherRest/accountVoucherPreviewWayOne.json"; // 预览1
	public final String ACCOUNTVOUCHER_PREVIEW_TWO_URL = BASE_URL + "/accountVoucherRest/accountVoucherPreviewWayTwo.json"; // 预览2
	public final String SELECT_REASON = BASE_URL + "/particularsMatterRest/getParticularsMatter.json"; // 查询事目
	public final String DELETE_REASON = BASE_URL + "/particularsMatterRest/delParticularsMatter.json"; // 删除事目
	public final String ADD_REASON = BASE_URL + "/particularsMatterRest/updateParticularsMatter.json"; // 添加事目
	public final String DELETE_VOUCHER = BASE_URL + "/accountVoucherRest/deleteAccountVoucher.json"; // 删除凭证

	// 公用管理
	public final String USER_LOGOUT = BASE_URL + "/basicUserInfoRest/logout.json"; // 账号注销
	/**
	 * Login and registration sit under the user-center root, while logout and the other account
	 * calls in this group sit under BASE_URL.
	 */
	public final String USER_LOGIN = BASE_USER_URL + "/userLogin/login.json"; // 登录
	public final String USER_REGISTER = BASE_USER_URL + "/userRegist/invitation/external.json"; // 注册
	public final String ADD_OPINION = BASE_URL + "/basicUserInfoRest/updateUserFeedback.json"; // 反馈内容
	public final String SHOW_OPINION = BASE_URL + "/basicUserInfoRest/getUserFeedback.json"; // 查看反馈
	public final String GET_VERSION_INFO = BASE_URL + "/basicUserInfoRest/getVersion.json"; // 查看版本信息
	public final String TAKEN_HEADER = BASE_URL + "/basicUserInfoRest/uploadIcon.json"; // 照片上传

	// 组织
	public final String SELECT_ZT = BASE_URL + "/basicUserInfoRest/updateOrgUseStatus.json"; // 修改组织使用状态
	public final String DELETE_ZT = BASE_URL + "/basicUserInfoRest/deleteOrganization.json"; // 删除组织
	public final String GET_ZT = BASE_URL + "/basicUserInfoRest/getOrganizationList.json"; // 查看组织

	// 财务账簿
	public final String ACC_DAY_RESULT = BASE_URL + "/accountBookJumpRest/cashJournalJump.json"; // 现金日记账
	public final String ACC_TAXES_RESULT = BASE_URL + "/accountBookJumpRest/payableAppreciationTaxJump.json"; // 应交增值税账/总账
	public final String ACC_DEPOSIT_RESULT = BASE_URL + "/accountBookJumpRest/cashInBankJournalJump.json"; // 银行存款日记账/总账
	public final String ACC_SELECT_SUBJECT = BASE_URL + "/accountItemRest/getSubAccountItems.json"; // 科目查询
	public final String ACC_SUBJECT_TOTAL = BASE_URL + "/accountBookJumpRest/accountsSummaryJump.json"; // 科目汇总
	public final String GET_SUBJECT_BYCODE = BASE_URL + "/accountItemRest/getSubAccountItemsByCode.json"; // 通过编码查询科目列表
	public final String ACC_RUAL_BALANCE = BASE_URL + "/accountBookJumpRest/accrualAndBalanceJump.json"; // 借/贷
	public final String ACC_GENERAL_LEDGER = BASE_URL + "/accountBookJumpRest/generalLedgerJump.json"; // 总账
	public final String ACC_THREE_COLUMN = BASE_URL + "/accountBookJumpRest/threeColumnAccountsJump.json"; // 三栏表/总账
	public final String GET_SATELLITE_INFORMATION = BASE_URL + "/basicUserInfoRest/satellitInfoJump.json"; // 获取附属信息

	// 财务报表
	public final String CASH_FLOW = BASE_URL + "/reportRest/cashflowStatementJump.json"; // 现金流量表/权责发生制余额表
	public final String INCOME_TABLE = BASE_URL + "/reportRest/incomeStatementJump.json";
	public final String BALANCE_TABLE = BASE_URL + "/reportRest/balanceSheetJump.json";
	/**
	 * Unlike the three mailing addresses after it, this one is under sendEmailRest and names no
	 * specific report.
	 */
	public final String STATEMENT_EMAIL = BASE_URL + "/sendEmailRest/report.json";
	public final String STATEMENT_CASH_EMAIL = BASE_URL + "/mailing/report/cashflowAccrualBalance.json"; // 现金流量表/权责发生制余额表
	public final String STATEMENT_INCOME_EMAIL = BASE_URL + "/mailing/report/incomeStatement.json"; // 利润表
	public final String STATEMENT_BALANCE_EMAIL = BASE_URL + "/mailing/report/balanceSheet.json"; // 资产负债表
	public final String GENERATE = BASE_URL + "/report/generate.json";

	// 公式计算结果
	public final String FORMULA_RESULT = BASE_URL + "/accountVoucherRest/getCalculateResult.json";

	public final String GET_FORMULAHELPURL = BASE_URL + "/accountItemRest/getFormulaHelpUrl.json"; // 帮助网页接口

	/***************************** 快捷入口 *****************************/

	public final String GET_STAFF_HOMEPAGE_LIST = BASE_URL + "/employee/applicationForm/list.json";
	public final String CLASSIFY_LIST = BASE_URL + "/employee/applicationForm/classify/list.json"; 
	/**
	 * Same address as SUBMIT_BILL further down.
	 */
	public final String APPLICATION_FORM = BASE_URL + "/employee/applicationForm/save.json";
	public final String APPROVAL_SUBMIT = BASE_URL + "/employee/applicationForm/approval/submit.json";
	public final String SUBMIT_BATCH = BASE_URL + "/employee/applicationForm/approval/submitBatch.json";
	public final String GET_APPROVAL_CODE = BASE_URL + "/employee/applicationForm/getCode.json";
	/**
	 * Prefix for detail lookups, so the target record's path must be appended.
	 */
	public final String GET_BILL_DETAIL_INFO = BASE_URL + "/employee/applicationForm/detail/"; //线下报销和借款
	public final String REVOKE_BILL = BASE_URL + "/employee/applicationForm/revoke/";
	public final String SUBMIT_BILL = BASE_URL + "/employee/applicationForm/save.json";
	/**
	 * Although it sits in the application-form group, this resolves to the authority userList
	 * address under the user-center root.
	 */
	public final String APPLICATION_FORM_PHOTO = BASE_USER_URL + "/authority/userList.json";
	public final String APPLICATIONFORM_APPROVAL_DETAIL = BASE_URL + "/employee/applicationForm/approval/detail/";  

	/******************************** 员工组织 *********************************/
	public final String GET_DEPARTMENT_LIST = BASE_USER_URL + "/organization/department/list.json"; 
	public final String SAVE_OR_UPDATE_DEPARTMENT = BASE_USER_URL + "/organization/department/saveOrUpdate.json"; 
	public final String DELETE_DEPARTMENT = BASE_USER_URL + "/organization/department/delete.json";
	public final String UPDATE_PARENT_DEPARTMENT = BASE_USER_URL + "/organization/department/updateParentDepartment.json";
	/**
	 * Prefix, so department detail requests need the rest of the path appended.
	 */
	public final String GET_DEPARTMENT_DETAIL = BASE_USER_URL + "/organization/department/";
	public final String UPDATE_LEADER = BASE_USER_URL + "/organization/department/updateLeader.json";
	public final String UPDATE_DEPT_MEMBER = BASE_USER_URL + "/organization/department/emlopyee/update.json";
	
	public final String GET_PROJECT_LIST = BASE_USER_URL + "/organization/project/list.json"; 
	public final String ADD_PROJECT = BASE_USER_URL + "/organization/project/save.json";
	public final String GET_EXAMINE_LIST = BASE_URL + "/employee/applicationForm/approval/list.json";
	/**
	 * DELETE_PROJECT and DELETE_APPROVE both end in a slash, so each needs a further path segment
	 * appended before use.
	 */
	public final String DELETE_PROJECT = BASE_USER_URL + "/organization/project/delete/";
	public final String DELETE_APPROVE = BASE_URL + "/employee/applicationForm/delete/";

	/**
	 * Creates the client on the first call and returns that same instance on every later call.
	 * Subclasses call it before using the client field so that the field is non-null.
	 */
	protected static AsyncHttpClient getClientInstance() {
		if (client == null) {
			client = new AsyncHttpClient();
		}
		return client;
	}

	/**
	 * Cancels every request on the shared client, not just this helper's. flag is passed as the
	 * library's mayInterruptIfRunning switch, which decides whether requests already running are
	 * interrupted. The client must already exist, so getClientInstance has to have run first.
	 */
	public void cancelRequest(boolean flag) {
		client.cancelAllRequests(flag);
	}

}
