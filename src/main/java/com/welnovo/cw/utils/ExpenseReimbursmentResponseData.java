/*
 * Sends the expense-reimbursement screen's server requests and routes the replies back to the
 * caller. Each method shows a progress dialog on the context, which is cast to BaseActivity, and
 * starts an asynchronous request. The fetch and upload methods then parse the JSON reply and
 * either post a Message with a fixed what code (1, 2, 4 or 5) to the caller's Handler or show a
 * Toast with the server's message. getPhotoUrl keeps the uploaded photos' paths and URLs in
 * mCurrentAccountVoucher, which saveApplicationForm reads, so on one instance the upload has to
 * finish before the save for those photos to be sent. A successful save closes the detail and
 * reimbursement screens.
 */
package com.welnovo.cw.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.activity.BillDetailActivity;
import com.welnovo.cw.activity.ExpenseReimbursementActivity;
import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.bean.AccountVoucherBean;
import com.welnovo.cw.bean.BillPhotoBean;
import com.welnovo.cw.bean.UnderlyingDocumentPhotoBean;
import com.welnovo.cw.fragmnet.StaffHomePageFragment;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.AccountVoucherRequestHelper;
import com.welnovo.cw.net.AdminRequestHelper;
import com.welnovo.cw.net.StaffRequestHelper;
import com.welnovo.cw.request.ExpenseReimbursementRequest;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.ExpenseDepartmentResponse;
import com.welnovo.cw.response.ExpensePhotoResponse;
import com.welnovo.cw.response.ExpenseReimbursmentResponse;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseReimbursmentResponseData {
    private String userToken;
    /**
     * One StaffRequestHelper singleton shared by all instances; getPhotoUrl shadows it with a
     * local AccountVoucherRequestHelper.
     */
    private static StaffRequestHelper helper = StaffRequestHelper.getInstance();
    /**
     * Photos returned by the last upload in getPhotoUrl; null until an upload reply arrives, and
     * read by saveApplicationForm for type 0.
     */
    private AccountVoucherBean mCurrentAccountVoucher;

    /**
     * Fetches the list for classfiy; success posts what = 1 with the response's datas as obj,
     * while a server-reported failure only shows a Toast and the handler gets nothing. Both
     * callbacks dismiss the dialog.
     */
    public void getExpenseType(final Context context, String token, final int classfiy, final Handler mHandler) {
        ((BaseActivity) context).showProgressDialog(context.getString(R.string.loading));
        // The Message is obtained per request and filled in the callback, so each response has
        // its own Message.
        final Message message = mHandler.obtainMessage();
        helper.getClassifyList(token, classfiy, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                ExpenseReimbursmentResponse classifyResponse = JsonUtils.fromJson(response, ExpenseReimbursmentResponse.class);
                if (classifyResponse.isSuccess()) {
                    message.what = 1;
                    message.obj = classifyResponse.getDatas();
                    mHandler.sendMessage(message);
                } else {
                    Toast.makeText(context, classifyResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
                ((BaseActivity) context).dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable msg) {
                // Any transport or HTTP error shows the generic response_field text, whatever the
                // status code.
                Toast.makeText(context, context.getString(R.string.response_field), Toast.LENGTH_SHORT).show();
                ((BaseActivity) context).dismissProgressDialog();
            }
        });
    }

    /**
     * Same pattern as getExpenseType, through the AdminRequestHelper singleton, posting what = 2
     * with the department datas.
     */
    public void getDepartment(final Context context, String token, final Handler mHandler) {
        ((BaseActivity) context).showProgressDialog(context.getString(R.string.loading));
        final Message message = mHandler.obtainMessage();
        AdminRequestHelper ah = AdminRequestHelper.getInstance();
        ah.getDepartmentList(token, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                ExpenseDepartmentResponse department = JsonUtils.fromJson(response, ExpenseDepartmentResponse.class);
                if (department.isSuccess()) {
                    message.what = 2;
                    message.obj = department.getDatas();
                    mHandler.sendMessage(message);
                } else {
                    Toast.makeText(context, department.getMessage(), Toast.LENGTH_SHORT).show();
                }
                ((BaseActivity) context).dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable msg) {
                Toast.makeText(context, context.getString(R.string.response_field), Toast.LENGTH_SHORT).show();
                ((BaseActivity) context).dismissProgressDialog();
            }
        });
    }

    public void getPhotoList(final Context context, String token, int type, final Handler mHandler) {
        ((BaseActivity) context).showProgressDialog(context.getString(R.string.loading));
        final Message message = mHandler.obtainMessage();
        // The three empty strings and type are passed straight through; success posts what = 4
        // with the photo datas.
        helper.getExpensePhoto(token, "", "", "", type, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                ExpensePhotoResponse photoResponse = JsonUtils.fromJson(response, ExpensePhotoResponse.class);
                if (photoResponse.isSuccess()) {
                    message.what = 4;
                    message.obj = photoResponse.getDatas();
                    mHandler.sendMessage(message);
                } else {
                    Toast.makeText(context, photoResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
                ((BaseActivity) context).dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable msg) {
                Toast.makeText(context, context.getString(R.string.response_field), Toast.LENGTH_SHORT).show();
                ((BaseActivity) context).dismissProgressDialog();
            }
        });
    }

    /**
     * Uploads local photos not yet on the server, then posts what = 5 once the returned path and
     * URL pairs are stored in mCurrentAccountVoucher.
     */
    public void getPhotoUrl(final Context context, String token, List<UnderlyingDocumentPhotoBean> datas, final Handler mHandler) {
        final Message message = mHandler.obtainMessage();
        userToken = token;
        ((BaseActivity) context).showProgressDialog(context.getString(R.string.saving));
        List<File> fileList = null;
        // A photo qualifies only if it has a local path and neither a photo path nor a URL: an
        // item with local path "/sdcard/a.jpg" and empty path and URL is sent, one that already
        // has a URL is skipped. With null or empty datas, fileList stays null and null is passed
        // to addAccImg.
        if (datas != null && datas.size() > 0) {
            fileList = new ArrayList<File>();
            for (UnderlyingDocumentPhotoBean item : datas) {
                if (!TextUtils.isEmpty(item.getLocalPath()) && TextUtils.isEmpty(item.getPhotoPath()) && TextUtils.isEmpty(item.getPhotoUrl())) {
                    File file = new File(item.getLocalPath());
                    fileList.add(file);
                }
            }
        }
        // This local helper shadows the static StaffRequestHelper field only inside this method.
        AccountVoucherRequestHelper helper = AccountVoucherRequestHelper.getInstance();
        helper.addAccImg(context, token, fileList, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // The voucher is replaced before success is checked, so any reply reaching
                    // onSuccess, even one reporting failure or failing to parse, drops photos kept
                    // from an earlier upload.
                    mCurrentAccountVoucher = new AccountVoucherBean();
                    JSONObject jo = new JSONObject(responseString);
                    boolean success = jo.getBoolean("success");
                    if (success) {
                        // datas is turned into its string form and parsed again as an array; each
                        // element needs "path" and "url", and a missing key throws JSONException,
                        // which stops the loop with only the earlier entries kept.
                        String data = String.valueOf(jo.get("datas"));
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String path = (String) jsonObject.get("path");
                            String url = (String) jsonObject.get("url");
                            UnderlyingDocumentPhotoBean udpb = new UnderlyingDocumentPhotoBean();
                            udpb.setPhotoPath(path);
                            udpb.setPhotoUrl(url);
                            mCurrentAccountVoucher.getUnderlyingDocumentPhotos().add(udpb);
                        }
                        // No obj is attached; the parsed photos stay in mCurrentAccountVoucher for
                        // saveApplicationForm.
                        message.what = 5;
                        mHandler.sendMessage(message);
                    } else {
                        Toast.makeText(context, String.valueOf(jo.get("message")), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // On a parse error nothing is posted and no Toast appears, but the dialog
                    // below is still dismissed.
                    e.printStackTrace();
                }
                ((BaseActivity) context).dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A status code of 0 is passed when no HTTP response was received, so the timeout
                // text is shown; any other code gets the generic text.
                if (statusCode == 0) {
                    Toast.makeText(context, context.getString(R.string.error_connect_timeout), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.response_field), Toast.LENGTH_SHORT).show();
                }
                ((BaseActivity) context).dismissProgressDialog();
            }
        });
    }

    // 保存
    public void saveApplicationForm(final String page, final Context context, String applicationFormInfo, String token,
                                    ExpenseReimbursementRequest billBean, List<BillPhotoBean> list, int type) {
        ((BaseActivity) context).showProgressDialog(context.getString(R.string.saving));
        // Sends billBean through the StaffRequestHelper; the token sent is the one read from
        // Sharedpreferences when the call is made, and the reply closes screens on success or
        // shows a Toast otherwise.
        ArrayList<UnderlyingDocumentPhotoBean> photoBeans = new ArrayList<UnderlyingDocumentPhotoBean>();
        ArrayList<ExpenseReimbursementRequest.ApplicationFormPhotos> billPhotoBeans = new ArrayList<ExpenseReimbursementRequest.ApplicationFormPhotos>();
        // Photo URLs are attached only for type 0: the passed list (the form's stored photos)
        // first, then the voucher photos freshly uploaded in this instance.
        if (type == 0) {
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    // ApplicationFormPhotos is an inner class, so each instance is created through
                    // billBean.
                    ExpenseReimbursementRequest.ApplicationFormPhotos bean = billBean.new ApplicationFormPhotos();
                    bean.setUrl(list.get(i).getUrl());
                    billPhotoBeans.add(bean);
                }
            }
            if (mCurrentAccountVoucher != null) {
                photoBeans.addAll(mCurrentAccountVoucher.getUnderlyingDocumentPhotos());
                // Example: two stored photos and three uploaded ones give five URLs, with the
                // stored ones at indexes 0 and 1.
                for (int i = 0; i < photoBeans.size(); i++) {
                    ExpenseReimbursementRequest.ApplicationFormPhotos bean = billBean.new ApplicationFormPhotos();
                    bean.setUrl(photoBeans.get(i).getPhotoUrl());
                    billPhotoBeans.add(bean);
                }
            }
            // For any other type billBean's photo list is left as it came in.
            billBean.setApplicationFormPhotos(billPhotoBeans);
        }
        // The server receives a JSON array holding this single request, e.g. [ {...} ].
        ArrayList<ExpenseReimbursementRequest> resultList = new ArrayList<ExpenseReimbursementRequest>();
        resultList.add(billBean);
        String bill_json = JsonUtils.toJson(resultList, List.class);
        helper.saveApplicationForm(bill_json, new Sharedpreferences().getUserToken(context), new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                ((BaseActivity) context).dismissProgressDialog();
                // The dialog is dismissed before parsing, so it closes whatever the reply holds.
                BaseStringResponse response = JsonUtils.fromJson(responseString, BaseStringResponse.class);
                if (response.isSuccess()) {
                    Toast.makeText(context, context.getString(R.string.success), Toast.LENGTH_SHORT).show();
                    // On success the detail and reimbursement screens are closed through their
                    // static instances, each with the refresh result; from the "Application_form"
                    // page the home activity switches to the staff home fragment.
                    if (BillDetailActivity.getInstance != null) {
                        // setActivityResult runs before finish so the result is set before the
                        // screen closes.
                        BillDetailActivity.getInstance.setActivityResult();
                        BillDetailActivity.getInstance.finish();
                    }

                    if ("Application_form".equals(page)) {
                        Fragment newContent = new StaffHomePageFragment();
                        String title = context.getString(R.string.homepage);
                        HomePageActivity.getInstance.switchConent(newContent, title, 8);
                    }

                    if (ExpenseReimbursementActivity.getInstance != null) {
                        ExpenseReimbursementActivity.getInstance.setActivityResult();
                        ExpenseReimbursementActivity.getInstance.finish();
                    }
                } else {
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable message) {
                ((BaseActivity) context).dismissProgressDialog();
                // The Toast shows the throwable's own message rather than a string resource.
                Toast.makeText(context, message.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
