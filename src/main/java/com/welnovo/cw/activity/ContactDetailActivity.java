/*
 * Shows one contact's details, lets the user edit them, and saves or deletes the contact through
 * ContactRequestHelper. onCreate starts the detail request before the views are bound, and the
 * response handler later fills the role grid, text fields, department text and authority switches
 * through setDataToView. Clicks and checkbox listeners then update the shared state: the role
 * beans in strings, the three authority type flags, departmentIds and the EDIT_PWD flag. On save,
 * setData copies that state into a SaveContactDetailRequest. Picking departments goes through
 * ContactSelectDepartmentActivity and comes back in onActivityResult.
 */
package com.welnovo.cw.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.ContactDetailAdapter;
import com.welnovo.cw.bean.DepartmentBean;
import com.welnovo.cw.bean.InvitationOptionsBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.ContactRequestHelper;
import com.welnovo.cw.request.SaveContactDetailRequest;
import com.welnovo.cw.response.BaseJsonResponse;
import com.welnovo.cw.response.ContactDetailResponse;
import com.welnovo.cw.response.ContactListResponse;
import com.welnovo.cw.response.StringResponse;
import com.welnovo.cw.utils.MathUtil;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.DialogShow;
import com.welnovo.cw.view.SetApprovalDialog;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

//联系人详情界面
public class ContactDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private Button goBack, save;

	private ImageButton rightBtn, editName, editPwd;

	private EditText account_num, account_pwd, account_name;

	private TextView title, accountDepartment;

	/**
	 * id is the contact's id from the launching intent's "id" extra, and token is the stored user
	 * token; every request here sends both.
	 */
	private String id, token;
	private Context mContext;

	private GridView contact_invitation_options;

	private ContactDetailAdapter adapter;

	private InvitationOptionsBean bean;

	private Sharedpreferences shared;

	private ContactDetailResponse response;

	/**
	 * Rebuilt on each save with only the checked role beans, so it can be tested for being empty.
	 */
	private ArrayList<InvitationOptionsBean> list = new ArrayList<InvitationOptionsBean>();

	/**
	 * Role options shared by the grid adapter and the save code, in fixed order: index 0 employee,
	 * 1 accounting, 2 boss. setDataToView and setData both read them by these indexes.
	 */
	private ArrayList<InvitationOptionsBean> strings = new ArrayList<InvitationOptionsBean>();

	private CheckBox subject_opened, reimbursement_approval_opened,
			loan_approval_opened;

	/**
	 * Set by the password edit button and cleared after every save attempt. While it is false, no
	 * password is put on the request.
	 */
	private boolean EDIT_PWD = false;

	// 报销权限
	private int applyAuthorityType = 0;
	// 借款权限
	private int debtAuthorityType = 0;
	// 项目权限
	private int projectAuthorityType = 0;

	/**
	 * Each authority flag is 1 when that authority is on and 0 when off. setData sends them to the
	 * server as "1" or "0".
	 */
	private ContactRequestHelper helper;

	/**
	 * The contact's mobile as loaded. After a save it is compared with the logged-in user's mobile
	 * to see whether the user edited their own account.
	 */
	private String mUserMobile;

	private LinearLayout rightMenu, approvalClicked, loan_clicked;

	private TextView approvalShow, loan_show;

	/**
	 * departmentIds is a comma-separated id list, first built from the loaded data and later
	 * replaced by a department selection. applyNum and debtNum hold limit strings, and getNum
	 * writes applyNum as well.
	 */
	private String applyNum, debtNum,departmentIds;

	// 选择部门
	public static final int SELECT_DEPARTMENT = 0X0014;
	// 选择项目
	public static final int SELECT_PROJECT = 0X001E;
	// 部门list的标识
	public static final String DEPARTMENT_LIST = "departments";
	// 项目list的标识
	public static final String PROJECT_LIST = "projects";

	/**
	 * Departments returned by ContactSelectDepartmentActivity; empty until one is picked.
	 */
	private ArrayList<DepartmentBean> selectList = new ArrayList<DepartmentBean>();

	private ContactListResponse.Datas datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_contact_detail);
		// The request starts before initView, but its response handler runs only after onCreate
		// returns. By then initView has bound the views that setDataToView writes to.
		initDatas();
		initTitle();
		initView();

	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		showProgressDialog(getString(R.string.loading));
		shared = new Sharedpreferences();
		id = getIntent().getStringExtra("id");
		token = shared.getUserToken(mContext);
		helper = ContactRequestHelper.getInstance();
		// Success with a result code of 0 fills the screen. A server-side failure shows the
		// server's message, and a network failure shows a generic error.
		helper.getContacrDetail(token, id, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				dismissProgressDialog();
				response = new ContactDetailResponse();
				response = JsonUtils.fromJson(
						responseString, ContactDetailResponse.class);
				if (response.isSuccess()
						&& response.getResultCode().intValue() == 0) {
					datas = response.getDatas();
					setDataToView();
				} else {
					Toast.makeText(mContext, response.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable error) {
				dismissProgressDialog();
				Toast.makeText(mContext, getString(R.string.response_field),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 将数据赋值给View
	 */
	protected void setDataToView() {
		// 实例化InvitationsOptions
		for (int i = 0; i < 4; i++) {
			// The loop runs for i from 0 to 3 but skips 0, so it adds exactly three beans:
			// employee, accounting and boss. These are the indexes 0 to 2 used below.
			bean = new InvitationOptionsBean();
			if (i == 1) {
				bean.setName("员工");
				strings.add(bean);
			} else if (i == 2) {
				bean.setName("会计");
				strings.add(bean);
			} else if (i == 3) {
				bean.setName("老板");
				strings.add(bean);
			}
		}
		// Role flags equal to 1 check the matching option. When the role object is null, the beans
		// keep their default checked state.
		if (datas.getRole() != null) {
			if (datas.getRole().getBoss() == 1) {
				strings.get(2).setChecked(true);
			} else {
				strings.get(2).setChecked(false);
			}
			if (datas.getRole().getEmployee() == 1) {
				strings.get(0).setChecked(true);
			} else {
				strings.get(0).setChecked(false);
			}
			if (datas.getRole().getAccounting() == 1) {
				strings.get(1).setChecked(true);
			} else {
				strings.get(1).setChecked(false);
			}
		}
		mUserMobile = datas.getMobile();
		account_num.setText(datas.getMobile());
		// The real password is not shown. The mask stays in the field unless the password edit
		// button clears it.
		account_pwd.setText("******");
		account_name.setText(datas.getName());
		StringBuilder builder = new StringBuilder();
		StringBuilder builderId = new StringBuilder();
		// Joins department names and ids in the same order with comma separators. For example, two
		// departments with ids 3 and 7 give departmentIds "3,7".
		for (int i = 0; i < datas.getDepartmentEmployees().size(); i++) {
			builder.append(datas.getDepartmentEmployees().get(i).getDepartment()
					.getName());
			builderId.append(datas.getDepartmentEmployees().get(i).getDepartment().getId());
			if (i != datas.getDepartmentEmployees().size() - 1) {
				builder.append(",");
				builderId.append(",");
			}
		}
		String department = builder.toString();
		departmentIds = builderId.toString();
		accountDepartment.setText(department);
		// 遍历权限，设置报销权限状态，借款权限状态，项目权限状态
		for (int i = 0; i < datas.getAuthorities().size(); i++) {
			/*
			 * type 1：报销权限、2：借款权限、3：项目权限
			 */
			switch (datas.getAuthorities().get(i).getType()) {
			// Type 1 is the reimbursement authority. It turns the switch on and shows the limit
			// row. A maxMoney of "0.00" shows the approval_all text, and "1500.00" shows getNum's
			// result for "1500".
			case 1:
				applyAuthorityType = 1;
				reimbursement_approval_opened.setChecked(true);
				approvalClicked.setVisibility(View.VISIBLE);
				if (datas.getAuthorities().get(i).getMaxMoney() != null
						&& !"".equals(datas.getAuthorities().get(i)
								.getMaxMoney())) {
					approvalShow.setText(getNum(datas.getAuthorities().get(i)
							.getMaxMoney()));

				}
				break;
			case 2:
				debtAuthorityType = 1;
				loan_approval_opened.setChecked(true);
				loan_clicked.setVisibility(View.VISIBLE);
				if (datas.getAuthorities().get(i).getMaxMoney() != null
						&& !"".equals(datas.getAuthorities().get(i)
								.getMaxMoney())) {
					loan_show.setText(getNum(datas.getAuthorities().get(i)
							.getMaxMoney()));
				}
				break;
			// The project authority has no limit, so only its flag and switch are set.
			case 3:
				projectAuthorityType = 1;
				subject_opened.setChecked(true);
				break;
			// An unknown authority type unchecks all three switches, but the type flags keep any
			// values set earlier in the loop.
			default:
				reimbursement_approval_opened.setChecked(false);
				loan_approval_opened.setChecked(false);
				subject_opened.setChecked(false);
			}
		}
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		goBack = (Button) findViewById(R.id.go_back);
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.contact_detail));
		goBack.setOnClickListener(this);
		rightMenu = (LinearLayout) findViewById(R.id.right_menu);
		rightBtn = (ImageButton) findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		// The dustbin button is only a disabled icon. Clicks go to the surrounding rightMenu
		// layout, which opens the delete confirmation.
		rightBtn.setBackgroundResource(R.drawable.dustbin_btn_normal);
		rightBtn.setEnabled(false);
		rightBtn.setClickable(false);
		rightMenu.setVisibility(View.VISIBLE);
		rightMenu.setOnClickListener(this);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		approvalClicked = (LinearLayout) findViewById(R.id.approval_clicked);
		approvalShow = (TextView) findViewById(R.id.approval_show);
		approvalClicked.setOnClickListener(this);
		accountDepartment = (TextView) findViewById(R.id.account_department);
		accountDepartment.setOnClickListener(this);
		

		contact_invitation_options = (GridView) findViewById(R.id.contact_invitation_options);
		account_num = (EditText) findViewById(R.id.account_num);
		editName = (ImageButton) findViewById(R.id.editName);
		account_pwd = (EditText) findViewById(R.id.account_pwd);
		editPwd = (ImageButton) findViewById(R.id.editPwd);
		account_name = (EditText) findViewById(R.id.account_name);
		accountDepartment = (TextView) findViewById(R.id.account_department);
		subject_opened = (CheckBox) findViewById(R.id.subject_opened);
		reimbursement_approval_opened = (CheckBox) findViewById(R.id.reimbursement_approval_opened);
		loan_approval_opened = (CheckBox) findViewById(R.id.loan_approval_opened);
		approvalShow = (TextView) findViewById(R.id.approval_show);
		loan_clicked = (LinearLayout) findViewById(R.id.loan_clicked);
		loan_show = (TextView) findViewById(R.id.loan_show);
		loan_clicked.setOnClickListener(this);
		save = (Button) findViewById(R.id.save);
		// 设置name和pwd编辑按钮的点击事件
		editName.setOnClickListener(this);
		editPwd.setOnClickListener(this);
		save.setOnClickListener(this);
		// 监听邀请方式选中
		adapter = new ContactDetailAdapter(mContext, strings);
		contact_invitation_options.setAdapter(adapter);
		contact_invitation_options
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping a grid cell toggles that role in place. notifyDataSetChanged
						// redraws the grid from the shared strings list.
						if (strings.get(position).isChecked()) {
							strings.get(position).setChecked(false);
						} else {
							strings.get(position).setChecked(true);
						}
						adapter.notifyDataSetChanged();
					}
				});
		// 监听权限选中项
		subject_opened
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// setChecked calls from setDataToView also fire this listener. isPressed
						// limits the flag change to real user taps, and setDataToView sets the
						// flags itself.
						if (subject_opened.isPressed()) {
							if (isChecked) {
								projectAuthorityType = 1;
							} else {
								projectAuthorityType = 0;
							}
						}
					}
				});
		reimbursement_approval_opened
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Turning reimbursement on or off also shows or hides its limit row.
						// INVISIBLE keeps the row's space in the layout.
						if (reimbursement_approval_opened.isPressed()) {
							if (isChecked) {

								applyAuthorityType = 1;
								approvalClicked.setVisibility(View.VISIBLE);
							} else {
								applyAuthorityType = 0;
								approvalClicked.setVisibility(View.INVISIBLE);
							}
						}
					}
				});
		loan_approval_opened
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (loan_approval_opened.isPressed()) {
							if (isChecked) {
								debtAuthorityType = 1;
								loan_clicked.setVisibility(View.VISIBLE);
							} else {
								debtAuthorityType = 0;
								loan_clicked.setVisibility(View.INVISIBLE);
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.save:
			// Saving needs at least one checked role, a non-blank account and a non-blank name,
			// checked in that order, and the first missing one is reported in a toast. Only when
			// all three pass does setData send the request.
			list = new ArrayList<InvitationOptionsBean>();
			for (int i = 0; i < strings.size(); i++) {
				if (strings.get(i).isChecked()) {
					list.add(strings.get(i));
				}
			}
			if (list.size() != 0 && list != null) {
				if (!"".equals(account_num.getText().toString().trim())
						&& account_num.getText().toString().trim() != null) {
					if (!"".equals(account_name.getText().toString().trim())
							&& account_name.getText().toString().trim() != null) {
						setData();
					} else {
						Toast.makeText(mContext,
								getString(R.string.name_not_null),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext,
							getString(R.string.account_not_null),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext,
						getString(R.string.please_invalid_onlyone),
						Toast.LENGTH_SHORT).show();
			}
			// Cleared whether or not validation passed. A new password is only sent if the edit
			// button is pressed again before the next save.
			EDIT_PWD = false;
			break;
		case R.id.editName:
			if (editName.isPressed()) {
				account_num.setEnabled(true);
			}
			break;
		case R.id.editPwd:
			// Clears the masked text so that whatever is typed here becomes the new password in
			// setData.
			EDIT_PWD = true;
			account_pwd.setEnabled(true);
			account_pwd.setText("");
			break;
		case R.id.right_menu:
			confirmDelete();
			break;
		case R.id.account_department:
			Intent intent = new Intent(mContext, ContactSelectDepartmentActivity.class);
			// The chosen departments come back in onActivityResult under SELECT_DEPARTMENT.
			startActivityForResult(intent, SELECT_DEPARTMENT);;
			break;
		case R.id.approval_clicked:
			approvalShow.getText().toString();
			// The dialog receives the TextView that shows the limit and its current trimmed text.
			SetApprovalDialog dialog = new SetApprovalDialog(mContext,
					approvalShow, approvalShow.getText().toString().trim());
			dialog.show();
			break;
		case R.id.loan_clicked:
			approvalShow.getText().toString();
			SetApprovalDialog dialogs = new SetApprovalDialog(mContext,
					loan_show, loan_show.getText().toString().trim());
			dialogs.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 判断审批金额0.0元/>0.0元
	 */
	private String getNum(String num) {
		// Only the integer part of the amount is used. "0.00" splits into "0" and "00" and gives
		// the approval_all text, while "250.5" passes "250" to MathUtil.round with 2. The result
		// is also stored in applyNum.
		String numbers[] = num.split("\\.");
		if (numbers[0].equals("0")) {
			applyNum = mContext.getString(R.string.approval_all);
		} else {
			applyNum = MathUtil.round(numbers[0], 2);
		}

		return applyNum;
	}

	/**
	 * 删除联系人
	 */
	private void delConrtact() {
		// 删除成功后关闭界面，失败时弹出提示
		showProgressDialog(getString(R.string.deleting));
		// The delete request is sent with the same token and contact id as the detail request. A
		// successful response closes this screen, and any other result leaves it open with a
		// message.
		helper.deleteEmp(token, id, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				dismissProgressDialog();
				StringResponse response = JsonUtils.fromJson(responseString,
						StringResponse.class);
				if (response.isSuccess()) {
					Toast.makeText(mContext,
							getString(R.string.delete_success),
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(mContext, response.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable error) {
				dismissProgressDialog();
				Toast.makeText(mContext, getString(R.string.delete_error),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 保存修改后的数据
	 */
	private void setData() {
		showProgressDialog(getString(R.string.saving));
		StringBuilder builder = new StringBuilder();
		SaveContactDetailRequest request = new SaveContactDetailRequest();
		request.setToken(token);
		request.setId(id);
		request.setMobile(account_num.getText().toString());
		if (EDIT_PWD) {
			// The password field is read only after the edit button was pressed, so the "******"
			// mask is never sent.
			request.setPassword(account_pwd.getText().toString());
		}
		request.setName(account_name.getText().toString());
		for (int i = 0; i < selectList.size(); i++) {
			builder.append(selectList.get(i).getId());
			if (i == selectList.size()) {
				builder.append(",");
			}
		}
		// Sends the ids from the load or from the latest department selection. It does not send
		// the builder filled just above.
		request.setDepartmentIds(departmentIds);
		// Every pass sets the same three values from indexes 0, 1 and 2, so the request ends up
		// with each role as "1" when checked and "0" otherwise.
		for (int i = 0; i < strings.size(); i++) {
			if (strings.get(0).isChecked()) {
				request.setEmployee("1");
			} else {
				request.setEmployee("0");
			}
			if (strings.get(1).isChecked()) {
				request.setAccounting("1");
			} else {
				request.setAccounting("0");
			}
			if (strings.get(2).isChecked()) {
				request.setBoss("1");
			} else {
				request.setBoss("0");
			}
		}
		request.setProjectAuthorityType(projectAuthorityType + "");
		// 判断报销限额是否为全部审批或者为空，进行默认赋值
		if (applyAuthorityType == 1) {
			if ("全部审批".equals(approvalShow.getText().toString())) {
				applyNum = "0";
			} else if (approvalShow.getText().toString().length() == 0
					|| approvalShow.getText().toString() == null
					|| "".equals(approvalShow.getText().toString())) {
				applyNum = "0";
			} else {
				applyNum = approvalShow.getText().toString();
			}
			request.setApplyMaxMoney(applyNum);
		}
		request.setApplyAuthorityType(applyAuthorityType + "");
		// 判断借款限额是否为全部审批或者为空，进行默认赋值
		if (debtAuthorityType == 1) {
			if ("全部审批".equals(loan_show.getText().toString())) {
				debtNum = "0";
			} else if (loan_show.getText().toString().length() == 0
					|| loan_show.getText().toString() == null
					|| "".equals(loan_show.getText().toString())) {
				debtNum = "0";
			} else {
				debtNum = loan_show.getText().toString();
			}
			request.setDebtMaxMoney(debtNum);
		}
		request.setDebtAuthorityType(debtAuthorityType + "");
		helper.saveOrUpdate(request, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				dismissProgressDialog();
				BaseJsonResponse response01 = JsonUtils.fromJson(responseString,
						BaseJsonResponse.class);
				if (response01.isSuccess()) {
					String mobile = shared.getDatas(mContext).getUserInfo()
							.getMobile();
					// If the edited contact's loaded mobile equals the logged-in user's stored
					// mobile, a type-3 dialog asks the user to log in again. Otherwise the screen
					// shows a success message and closes.
					if (mUserMobile.equals(mobile)) {
						DialogShow.showDialogView(mContext, 3,
								getString(R.string.is_login_again));
					} else {
						Toast.makeText(mContext,
								getString(R.string.save_success),
								Toast.LENGTH_SHORT).show();
						((Activity) mContext).finish();
					}
				} else {
					Toast.makeText(mContext, response01.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable error) {
				dismissProgressDialog();
				Toast.makeText(mContext, getString(R.string.response_field),
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 删除联系人dialog提示
	 */
	private void confirmDelete() {
		// Reuses the email dialog layout as a confirmation. Its text field is disabled to hold the
		// question, and its clear button is hidden.
		final Dialog dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		Window window = dialog.getWindow();
		dialog.setContentView(R.layout.dialog_statement_email);
		TextView dialogTitle = (TextView) window.findViewById(R.id.dialog_title);
		ImageView btn = (ImageView) window.findViewById(R.id.clear_text);
		btn.setVisibility(View.GONE);
		dialogTitle.setText(mContext.getString(R.string.delete));
		EditText editName = (EditText) window.findViewById(R.id.edit_email);
		editName.setEnabled(false);
		editName.setText("确定要删除这个联系人吗?");
		editName.setInputType(InputType.TYPE_CLASS_TEXT);
		TextView cancel = (TextView) window.findViewById(R.id.cancel);
		TextView confirm = (TextView) window.findViewById(R.id.confirm);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delConrtact();

			}

		});
		// Only cancel or confirm can close the dialog, because touching outside it does nothing.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data, such as the user backing out of the picker, changes nothing and
		// skips the super call.
		if(data != null){
			switch (requestCode) {
			case SELECT_DEPARTMENT:
				StringBuilder builder = new StringBuilder();
				StringBuilder builderId = new StringBuilder();
				// The new selection fully replaces the shown names and departmentIds. For example,
				// ids 5 and 9 give departmentIds "5,9".
				selectList = (ArrayList<DepartmentBean>) data
						.getSerializableExtra(DEPARTMENT_LIST);
				for (int i = 0; i < selectList.size(); i++) {
					builder.append(selectList.get(i).getName());
					builderId.append(selectList.get(i).getId());
					if(i != selectList.size() -1){
						builder.append(",");
						builderId.append(",");
					}
				}
				departmentIds = builderId.toString();

				accountDepartment.setText(builder.toString());
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
