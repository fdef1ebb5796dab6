/*
 * Shows a dialog for choosing an approval limit: either a typed amount or the all option, whose
 * text comes from the layout. In plain mode the choice is written into the caller's viewShow
 * TextView, rounded to two decimals when it is numeric. In update mode, set by the second
 * constructor, confirm instead sends the value for mId and mType through ContactRequestHelper. In
 * that mode viewShow is updated and the dialog dismissed only after the server reports success.
 * The check field mirrors the radio selection and decides which view confirm reads.
 */
package com.welnovo.cw.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.activity.PermissionManageActivity;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.ContactRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.utils.CxbDUtils;
import com.welnovo.cw.utils.MathUtil;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class SetApprovalDialog extends Dialog implements android.view.View.OnClickListener {
	private RadioGroup radioG;
	private TextView confirm,cancel;
	private RadioButton approvalQuota,approvalAll;
	/**
	 * 0 means the typed quota is used and 1 means the all option; radioG's listener keeps this in
	 * step with the selection.
	 */
	private int check = 0;
	private EditText quota;
	private TextView all;
	private TextView viewShow;
	private String approval;
	private Sharedpreferences mSharedpreferences;
	private String token;
	private Context context;
	private String mId;
	private boolean mIsUpdate = false;
	private int mType;
	private static final String INVITATION = "invitation";
	private String num;
	public SetApprovalDialog(Context context,TextView viewShow,String num) {
		super(context, R.style.Translucent_NoTitle);
		this.context = context;
		this.viewShow = viewShow; 
		this.num = num;
	}
	public SetApprovalDialog(Context context,TextView viewShow,String userId,int type,String num,boolean isUpdate) {
		super(context, R.style.Translucent_NoTitle);
		this.context = context;
		this.viewShow = viewShow; 
		this.mId = userId;
		this.mType = type;
		this.mIsUpdate = isUpdate;
		this.num = num;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_approval_quota);
		
		initView();
	}
	private void initView() {
		radioG = (RadioGroup)findViewById(R.id.radioG);
		approvalQuota = (RadioButton)findViewById(R.id.approvalQuota);
		approvalAll = (RadioButton)findViewById(R.id.approvalAll);
		confirm = (TextView)findViewById(R.id.confirm);
		cancel = (TextView)findViewById(R.id.cancel);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		all = (TextView)findViewById(R.id.all);
		quota = (EditText)findViewById(R.id.quota);
		radioG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(approvalQuota.getId() == checkedId){
					check = 0;
				}else{
					check = 1;
				}
			}
		});
		if (approvalAll.isChecked()) {
			check = 1;
		}
		if(approvalQuota.isChecked()){
			check = 0;
		}
		// An existing amount preselects quota and fills the field with it rounded to two places.
		// Null, "0" or the localized all label preselects all instead. setChecked fires the
		// listener above, so check ends up matching the shown selection.
		if(num!=null && !num.equals("0") && !num.equals(context.getString(R.string.approval_all))){
			approvalQuota.setChecked(true);
			quota.setText(MathUtil.round(num,2));
		}
		else{
			approvalAll.setChecked(true);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			this.dismiss();
			break;
		case R.id.confirm:
			if (check == 0) {
				approval = quota.getText().toString();
			} else if(check == 1) {
				approval = all.getText().toString();
			} 
			// Update mode waits for the server, so the dialog stays open until the request
			// succeeds.
			if (mIsUpdate) {
				setQuota(mId,mType,approval);
			}else {
				if (CxbDUtils.isNumeric(approval)) {
					viewShow.setText(MathUtil.round(approval,2));
				}else{
					viewShow.setText(approval);
				}
				this.dismiss();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 联系人权限编辑(UPDATE)接口
	 */
	private void setQuota(String userId, int type, final String money) {
		// context must be a BaseActivity for the progress dialog, and a PermissionManageActivity
		// once the request succeeds.
		mSharedpreferences = new Sharedpreferences();
		token = mSharedpreferences.getUserToken(context);
		ContactRequestHelper helper = ContactRequestHelper.getInstance();
		((BaseActivity) context).showProgressDialog(context.getString(R.string.loading));
		String s = "";
		// The all label is sent to the server as "0", matching how initView treats "0" as all.
		if (context.getString(R.string.approval_all).equals(money)) {
			s = "0";
		}else {
			s = money;
		}
		helper.setContactPermission(token, true, userId, mType, s, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] header, String result) {
						BaseStringResponse response = JsonUtils.fromJson(result, BaseStringResponse.class);
						if (response.isSuccess()) {
							((BaseActivity) context).dismissProgressDialog();
							String m = "";
							// approval holds the same text that was passed in as money, so the
							// same mapping of the all label to "0" is applied before showing it.
							if (context.getString(R.string.approval_all).equals(approval)) {
								m = "0";
							}else {
								m = approval;
							}
							viewShow.setText(MathUtil.round(m,2));
							((PermissionManageActivity) context).onResume();
							Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
							SetApprovalDialog.this.dismiss();
						} else {
							((BaseActivity) context).dismissProgressDialog();
							// A rejected request leaves the dialog open and shows the server's
							// message.
							Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] header, String result, Throwable message) {
						((BaseActivity) context).dismissProgressDialog();
						// A transport failure also leaves the dialog open, with only the progress
						// dialog removed.
						Toast.makeText(context, message.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
	}
}
