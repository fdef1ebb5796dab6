/*
 * Sends POST requests for the voucher and approval-form endpoints of a backend. Each method packs
 * a token and its own fields into request parameters and gives them, with the caller's response
 * handler, to the shared asynchronous `client`. Results arrive only through that handler, and no
 * method returns a value. Callers reach the one instance through getInstance. Photo upload works
 * differently: it builds a multipart body, sends it through a separate xUtils HttpUtils, and
 * passes its callbacks on to the caller's TextHttpResponseHandler. The three approval-list methods
 * copy optional filters from an ExamineRequest, adding each only when it is non-empty.
 */
package com.welnovo.cw.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.request.ExamineRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * Inherits the `client` field and getClientInstance from BaseRequestHelper, since neither is
 * declared in this class.
 */
public class AccountVoucherRequestHelper extends BaseRequestHelper {

	private static final String TAG = AccountVoucherRequestHelper.class.getSimpleName();
	// 账目请求帮助类单例
	private static AccountVoucherRequestHelper mAccountVoucherRequestHelper = null;
	
	/**
	 * The constructor is private, so getInstance is the only way to get an instance.
	 */
	private AccountVoucherRequestHelper() {
	}
	
	public static AccountVoucherRequestHelper getInstance() {
		// This runs on every call, before the null check, so it still runs after the instance
		// exists.
		getClientInstance();
		// The first call creates the helper, and every later call returns that same object.
		if (null == mAccountVoucherRequestHelper) {
			mAccountVoucherRequestHelper = new AccountVoucherRequestHelper();
		}
		return mAccountVoucherRequestHelper;
	}
	
	/**
	 * 根据ID得到凭证信息  
	 * @param token
	 * @param accVId 凭证ID
	 * @param textHttpResponseHandler
	 */
	public void getAccountVoucher(String token, String accVId, AsyncHttpResponseHandler textHttpResponseHandler) {
		RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("accVId", accVId);
        // This sends exactly the same endpoint and parameter names as getVoucherById, so the two
        // methods build identical requests.
        client.post("http://backend.example/Akk/accountVoucherRest/getAccountVoucherVById.json", params, textHttpResponseHandler);
	}

	/**
	 * 获取当前用户提交的相应的业务凭证
	 * @param token
	 * @param accountingBusinessId
	 * @param textHttpResponseHandler
	 */
	public void getAnnouncementsByBusiness(String token, String accountingBusinessId, AsyncHttpResponseHandler textHttpResponseHandler){
		RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("accountingBusinessId", accountingBusinessId);
        client.post("http://backend.example/Akk/accountVoucherRest/getAnnouncementsByBusiness.json", params, textHttpResponseHandler);
	}
	/**
	 * 获取当前日期下凭证的编号
	 * @param token
	 * @param date 凭证日期
	 * @param textHttpResponseHandler
	 */
	public void getAccCode(String token, String date, AsyncHttpResponseHandler textHttpResponseHandler) {
		RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("date", date);
        client.post("http://backend.example/Akk/accountVoucherRest/getAccVCode.json", params, textHttpResponseHandler);
	}

	/**
	 * 获取凭证列表
	 * @param token
	 * @param pageIndex 当前页
	 * @param startTime 开始日期
	 * @param endTime 结束日期
	 * @param startMoney 最小金额
	 * @param endMoney 最大金额
	 * @param keyword 关键字
	 * @param textHttpResponseHandler
	 */
	public void getVoucherByFilter(String token, int pageIndex, String startTime, String endTime, String startMoney,
			String endMoney, String keyword, AsyncHttpResponseHandler textHttpResponseHandler) {
		RequestParams params = new RequestParams();
        params.put("token", token);	
        // The page number is always sent as passed, with no check on its range.
        params.put("currentPage", pageIndex);	
        // Each filter is added only when it is non-null and non-empty. For example, startTime ""
        // and keyword null leave both out, so the server gets only token, currentPage and any
        // other filled filters.
        if (startTime != null && !"".equals(startTime)) {
            params.put("startTime", startTime);	
		}
        if (endTime != null && !"".equals(endTime)) {
            params.put("endTime", endTime);	
		}
        if (startMoney != null && !"".equals(startMoney)) {
            params.put("startMoney", startMoney);	
		}
        if (endMoney != null && !"".equals(endMoney)) {
            params.put("endMoney", endMoney);	
		}
		if (keyword != null && !"".equals(keyword)) {
            params.put("keyword", keyword);	
		}	
        // The header is set on the shared client rather than on this request, so it stays on the
        // client for the calls that follow.
        client.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        client.post("http://backend.example/Akk/accountVoucherRest/getAccountVouchers.json", params, textHttpResponseHandler);
	}
	
	/**
	 * 根据ID得到一个凭证信息
	 * @param token
	 * @param id 凭证ID
	 * @param textHttpResponseHandler
	 */
	public void getVoucherById(String token, String id, AsyncHttpResponseHandler textHttpResponseHandler) {
		RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("accVId", id);
        // This posts the id under "accVId", the same name getAccountVoucher uses.
        client.post("http://backend.example/Akk/accountVoucherRest/getAccountVoucherVById.json", params, textHttpResponseHandler);
	}
	
	/**
	 * 新增凭证
	 * @param token
	 * @param accVDatas 凭证数据
	 * @param textHttpResponseHandler
	 */
	public void addAcc(String token, String accVDatas, AsyncHttpResponseHandler textHttpResponseHandler) {
		RequestParams params = new RequestParams();
        params.put("token", token);
        // The voucher arrives as one string that the caller has already serialized. addAcc and
        // updateAcc send the same fields and differ only in the endpoint.
        params.put("accountVoucher", accVDatas);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        client.post("http://backend.example/Akk/accountVoucherRest/updateAccV.json", params, textHttpResponseHandler);
	}

	/**
	 * 修改一个凭证
	 * @param token
	 * @param accVDatas 凭证数据
	 * @param textHttpResponseHandler
	 */
	public void updateAcc(String token, String accVDatas, AsyncHttpResponseHandler textHttpResponseHandler) {
		RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("accountVoucher", accVDatas);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        client.post("http://backend.example/Akk/accountVoucherRest/modifyAccountVoucher.json", params, textHttpResponseHandler);
	}
	
	/**
	 * 添加凭证图片
	 * @param context
	 * @param token
	 * @param fileList 凭证图片
	 * @param textHttpResponseHandler
	 */
	public void addAccImg(final Context context, String token, List<File> fileList, final TextHttpResponseHandler textHttpResponseHandler) {
		// fileList must be non-null, because its size is read first. An empty list gives a body
		// that holds only the token part.
		Log.e(TAG, fileList.size()+"");
		// The xUtils RequestParams is fully qualified because the loopj RequestParams imported
		// above has the same simple name.
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setCharset(Charset.forName("UTF-8"));
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		// Every file goes under the same part name "files", so the server gets one repeated part
		// per file, in list order, each sent with its own file name.
		for(File file : fileList) {
			builder.addBinaryBody("files", file, ContentType.create("image/*"), file.getName());
		}
		// The token goes as a text part after the files, not as a form parameter as in the other
		// methods.
		builder.addTextBody("token", token);
		HttpEntity entity = builder.build();
		params.setBodyEntity(entity);
		
		// Each call makes a new HttpUtils instead of using the shared client. The timeout of 60000
		// ms is 60 seconds.
		HttpUtils utils = new HttpUtils();
		utils.configTimeout(60000);
		utils.send(HttpRequest.HttpMethod.POST, "http://backend.example/Akk/accountVoucherRest/savePhotos.json", params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Passes the xUtils failure on to the loopj handler: the exception code stands in
				// the status-code slot, headers are null, the message becomes the response string,
				// and the exception's cause is the throwable.
				textHttpResponseHandler.onFailure(arg0.getExceptionCode(), null, arg1, arg0.getCause());
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Passes on the status code, every response header and the body string, so callers
				// handle the upload like any other text response.
				textHttpResponseHandler.onSuccess(arg0.statusCode, arg0.getAllHeaders(), arg0.result);
			}
		});
	}
	/**
	 * 获取打印地址(根据凭证id数组)
	 * @param token
	 * @param accountVoucherIds 凭证ID
	 * @param textHttpResponseHandler
	 */
	public void getAccountVoucherPreviewUrlOne(String token, String accountVoucherIds, AsyncHttpResponseHandler textHttpResponseHandler) {
		RequestParams params = new RequestParams();
        params.put("token", token);
        // The single id is wrapped in a one-element list and serialized through JsonUtils, so the
        // server gets it in list form rather than as a bare string.
        List<String> list= new ArrayList<String>();
		list.add(accountVoucherIds);
		params.put("accountVoucherIds", JsonUtils.toJson(list, List.class).toString());
        client.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        client.post("http://backend.example/Akk/accountVoucherRest/accountVoucherPreviewWayOne.json", params, textHttpResponseHandler);
	}
	
	/**
	 * 获取打印地址(根据凭证前端修改过的凭证项目对象数组)
	 * @param token
	 * @param accountVoucherDatas 
	 * @param textHttpResponseHandler
	 */
	public void getAccountVoucherPreviewUrlTwo(String token, String accountVoucherDatas, AsyncHttpResponseHandler textHttpResponseHandler) {
		RequestParams params = new RequestParams();
        params.put("token", token);
        // The edited voucher data is sent as the caller supplied it, with no serialization here.
        params.put("accountVoucherDatas", accountVoucherDatas);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        client.post("http://backend.example/Akk/accountVoucherRest/accountVoucherPreviewWayTwo.json", params, textHttpResponseHandler);
	}
	/**
	 * 删除凭证
	 * @param token
	 * @param id 凭证ID
	 * @param asyncHttpResponseHandler
	 */
	public void deleteVoucher(String token, String id, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		RequestParams params = new RequestParams();
        params.put("token", token);
       	// The id is sent under "accountVoucherId", while the fetch methods use "accVId".
       	params.put("accountVoucherId",id);
       	client.post("http://backend.example/Akk/accountVoucherRest/deleteAccountVoucher.json" ,params, asyncHttpResponseHandler);
	}
	
	/**
	 * 获取计算公式的结果
	 * @param formula
	 * @param variableMap
	 * @param textHttpResponseHandler
	 */
	public void getFormulaResult(String formula, Map<String, String> variableMap,
			AsyncHttpResponseHandler textHttpResponseHandler) {
        // Unlike every other request here, this one sends no token.
        RequestParams params = new RequestParams();
        // The variable map is serialized through JsonUtils into one string field, so the server
        // receives it as a single parameter.
        String j = JsonUtils.toJson(variableMap, Map.class);
        params.put("formula", formula);
        params.put("variableMap", j);
        client.post("http://backend.example/Akk/accountVoucherRest/getCalculateResult.json", params, textHttpResponseHandler);
	}
	
	/**
	 * 获取公式帮助提示网址
	 * @param token
	 * @param oldCode
	 * @param textHttpResponseHandler
	 */
	public void getFormulaHelpUrl(String token, String oldCode, AsyncHttpResponseHandler textHttpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// The caller's oldCode is sent under the name "code", and this endpoint sits under the
		// accountItemRest path, not accountVoucherRest.
		params.put("code", oldCode);
		client.post("http://backend.example/Akk/accountItemRest/getFormulaHelpUrl.json", params, textHttpResponseHandler);
	}
	
	/**
	 * 获取时间状态
	 * @param token
	 * @param handler
	 */
	public void getTimeStatus(String token, AsyncHttpResponseHandler handler) {
		RequestParams params =  new RequestParams();
		params.put("token", token);
		// The only parameter is the token.
		client.post("http://backend.example/Akk/accountVoucherRest/getOccurDateByTimeStatus.json", params, handler);
	}

	//审批
	/**
	 * 获取审批
	 * @param token
	 * @param handler
	 */
	public void getApplication(String token, int type, int approvalStatus, int currentPage, int pageSize, ExamineRequest r, AsyncHttpResponseHandler handler){
		// type, approvalStatus, currentPage and pageSize are always sent. Everything after them is
		// optional.
		RequestParams params =  new RequestParams();
		params.put("token", token);
		params.put("type", type);
		params.put("approvalStatus", approvalStatus);
		params.put("currentPage", currentPage);
		params.put("pageSize", pageSize);
		
		// A null request object sends no filters, and each getter that returns null or "" is
		// skipped.
		if(r != null) {
			if(!TextUtils.isEmpty(r.getStartTime())) {
				params.put("startTime", r.getStartTime());
			}
			
			if(!TextUtils.isEmpty(r.getEndTime())) {
				params.put("endTime", r.getEndTime());
			}
			if(!TextUtils.isEmpty(r.getMinMoney())) {
				// The min and max money values go out as startMoney and endMoney, the same names
				// getVoucherByFilter uses.
				params.put("startMoney", r.getMinMoney());
			}
			
			if(!TextUtils.isEmpty(r.getMaxMoney())) {
				params.put("endMoney", r.getMaxMoney());
			}
			
			if(!TextUtils.isEmpty(r.getClassifyId())) {
				// Here and in getApplicationFromDetail, the classify id is sent as
				// "applicationFormClassify.id". ApplicationFormVouthers sends it as
				// "accountingBusiness.id".
				params.put("applicationFormClassify.id", r.getClassifyId());
			}
			
			if(!TextUtils.isEmpty(r.getDepartmentId())) {
				params.put("departmentId", r.getDepartmentId());
			}
			
			if(!TextUtils.isEmpty(r.getProjectId())) {
				params.put("projectId", r.getProjectId());
			}
			
			if(!TextUtils.isEmpty(r.getUserId())) {
				params.put("userId", r.getUserId());
			}
			if(!TextUtils.isEmpty(r.getResonId())) {
				// The getResonId value is sent under the name "particularsMatter.id".
				params.put("particularsMatter.id", r.getResonId());
			}
		}
		
		client.post("http://backend.example/Akk/applicationForm/change/list.json", params, handler);
	}
	
	

	/**
	 * Posts approval forms to the vouchers endpoint, using the same filters as getApplication. It
	 * sends no paging fields and maps the classify id to "accountingBusiness.id".
	 */
	public void ApplicationFormVouthers(String token, int mType, int mStatus, String ids, ExamineRequest r, int isCheckAll,
			AsyncHttpResponseHandler handler) {
		RequestParams params =  new RequestParams();
		params.put("token", token);
		params.put("type", mType);
		params.put("approvalStatus", mStatus);
		if(r != null) {
			if(!TextUtils.isEmpty(r.getStartTime())) {
				params.put("startTime", r.getStartTime());
			}	
			if(!TextUtils.isEmpty(r.getEndTime())) {
				params.put("endTime", r.getEndTime());
			}
			if(!TextUtils.isEmpty(r.getMinMoney())) {
				params.put("startMoney", r.getMinMoney());
			}	
			if(!TextUtils.isEmpty(r.getMaxMoney())) {
				params.put("endMoney", r.getMaxMoney());
			}	
			if(!TextUtils.isEmpty(r.getClassifyId())) {
				params.put("accountingBusiness.id", r.getClassifyId());
			}	
			if(!TextUtils.isEmpty(r.getDepartmentId())) {
				params.put("departmentId", r.getDepartmentId());
			}	
			if(!TextUtils.isEmpty(r.getProjectId())) {
				params.put("projectId", r.getProjectId());
			}	
			if(!TextUtils.isEmpty(r.getUserId())) {
				params.put("userId", r.getUserId());
			}
			if(!TextUtils.isEmpty(r.getResonId())) {
				params.put("particularsMatter.id", r.getResonId());
			}
		}
		// A value of 1 sends only the isCheckAll flag and leaves out ids. A value of 2 sends only
		// the ids string as given. Any other value sends neither.
		if(isCheckAll == 1) {
			params.put("isCheckAll", isCheckAll);
		}
		else if(isCheckAll == 2) {
			params.put("ids", ids);
		}
		client.post("http://backend.example/Akk/applicationForm/change/vouthers.json", params, handler);
		
	}

	public void getApplicationFromDetail(String token, String id,int mType, int mStatus, ExamineRequest r, int isNextPage,
			AsyncHttpResponseHandler handler) {
		RequestParams params =  new RequestParams();
		params.put("token", token);
		params.put("type", mType);
		params.put("approvalStatus", mStatus);
		if(r != null) {
			if(!TextUtils.isEmpty(r.getStartTime())) {
				params.put("startTime", r.getStartTime());
			}	
			if(!TextUtils.isEmpty(r.getEndTime())) {
				params.put("endTime", r.getEndTime());
			}
			if(!TextUtils.isEmpty(r.getMinMoney())) {
				params.put("startMoney", r.getMinMoney());
			}	
			if(!TextUtils.isEmpty(r.getMaxMoney())) {
				params.put("endMoney", r.getMaxMoney());
			}	
			if(!TextUtils.isEmpty(r.getClassifyId())) {
				params.put("applicationFormClassify.id", r.getClassifyId());
			}	
			if(!TextUtils.isEmpty(r.getDepartmentId())) {
				params.put("departmentId", r.getDepartmentId());
			}	
			if(!TextUtils.isEmpty(r.getProjectId())) {
				params.put("projectId", r.getProjectId());
			}	
			if(!TextUtils.isEmpty(r.getUserId())) {
				params.put("userId", r.getUserId());
			}
			if(!TextUtils.isEmpty(r.getResonId())) {
				params.put("particularsMatter.id", r.getResonId());
			}
		}
		// isNextPage is always sent, as the caller passes it.
		params.put("isNextPage", isNextPage);
		// The id becomes part of the path, so an id of "17" posts to ".../detail/17.json". This
		// method does no encoding, so a null id would give "null.json".
		client.post("http://backend.example/Akk/applicationForm/change/detail/" + id + ".json", params, handler);
	}
	
	
	//生成凭证
	public void saveApplicationFromForId(String token, String id, String accountingBusinessId, AsyncHttpResponseHandler handler) {
		RequestParams params =  new RequestParams();
		params.put("token", token);
		// The business id is optional and is sent only when it is non-null and non-empty. The form
		// id always goes in the path.
		if(accountingBusinessId != null && !"".equals(accountingBusinessId)) {
			params.put("accountingBusinessId", accountingBusinessId);
		}
		client.post("http://backend.example/Akk/applicationForm/change/vouthers/" + id + ".json", params, handler);
	}

	//提交申请单数据到凭证接口
	public void applicationFromVouter(String token, String id, String applicationFormData,  AsyncHttpResponseHandler handler) {
		RequestParams params =  new RequestParams();
		params.put("token", token);
		params.put("applicationFormData", applicationFormData);
		// The form id goes in the path, and the form data is sent as one string field exactly as
		// the caller supplied it.
		client.post("http://backend.example/Akk/applicationForm/change/vouther/" + id + ".json", params, handler);
	}
	
	
}
