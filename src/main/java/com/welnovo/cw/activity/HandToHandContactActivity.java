/*
 * Collects the details of a new member account from a form and submits them to the server through
 * ContactRequestHelper.saveOrUpdate. onCreate reads the token, then builds the views. These are a
 * three-option role grid and three switches whose listeners keep the authority type fields at 0 or
 * 1 and show or hide the limit pickers. Choosing a department opens
 * ContactSelectDepartmentActivity, and onActivityResult stores the returned ids as a comma-joined
 * departmentIds. Pressing save checks the form in onClick, then calls setData, which copies
 * fields, role flags and limits into a SaveContactDetailRequest. A successful reply closes this
 * page and the invitation options page.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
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
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.SetApprovalDialog;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 手动创建成员账号的页面
 */
public class HandToHandContactActivity extends BaseActivity implements
		View.OnClickListener {

	private Button goBack;
	private TextView title;
	private Sharedpreferences shared;
	private String token;
	/**
	 * Departments returned by the selection screen; the whole list is replaced on each result in
	 * onActivityResult.
	 */
	private ArrayList<DepartmentBean> selectList = new ArrayList<DepartmentBean>();
	/**
	 * Comma-joined department ids built in onActivityResult, for example "3,7", and sent unchanged
	 * by setData.
	 */
	private String departmentIds;
	private TextView accountDepartment;
	private EditText account_num;
	private EditText account_pwd;
	private ImageButton rightBtn;
	private EditText account_name;
	private CheckBox subject_opened;
	private CheckBox reimbursement_approval_opened;
	private CheckBox loan_approval_opened;
	private LinearLayout loan_clicked;
	private Button save;
	private ContactListResponse.Datas datas;
	private LinearLayout approvalClicked;
	private TextView approvalShow;
	private InvitationOptionsBean bean;
	private ContactDetailAdapter adapter;
	private Context mContext;
	private GridView contact_invitation_options;
	/**
	 * Each of these three types is 1 while its switch is checked and 0 otherwise; only the
	 * checkbox listeners change them, and setData sends them as "0" or "1".
	 */
	private int applyAuthorityType = 0;
	private int debtAuthorityType = 0;
	private int projectAuthorityType = 0;
	// 选中的邀请选项
	private ArrayList<InvitationOptionsBean> list = new ArrayList<InvitationOptionsBean>();
	// 可选的邀请选项
	private ArrayList<InvitationOptionsBean> strings = new ArrayList<InvitationOptionsBean>();
	private ImageButton editName;
	private ImageButton editPwd;
	private LinearLayout rightMenu;
	private TextView loan_show;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_contact_detail);
		initDatas();
		initTitle();
		initView();

	}

	private String id;
	private ContactDetailResponse response;
	private boolean EDIT_PWD = false;// 是否修改密码

	/**
	 * 获取初始化数据
	 */
	private void initDatas() {
		shared = new Sharedpreferences();
		helper = ContactRequestHelper.getInstance();
		id = getIntent().getStringExtra("id");
		// The stored user token is sent with the save request.
		token = shared.getUserToken(mContext);

	}

	/**
	 * 初始化头部
	 */
	private void initTitle() {
		goBack = (Button) findViewById(R.id.go_back);
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.create_account));
		goBack.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		approvalClicked = (LinearLayout) findViewById(R.id.approval_clicked);
		approvalShow = (TextView) findViewById(R.id.approval_show);
		approvalClicked.setOnClickListener(this);
		accountDepartment = (TextView) findViewById(R.id.account_department);
		accountDepartment.setOnClickListener(this);
		contact_invitation_options = (GridView) findViewById(R.id.contact_invitation_options);
		account_num = (EditText) findViewById(R.id.account_num);
		// The account and password fields are editable at once, and their edit buttons are hidden.
		account_num.setEnabled(true);
		editName = (ImageButton) findViewById(R.id.editName);
		editName.setVisibility(View.GONE);
		account_pwd = (EditText) findViewById(R.id.account_pwd);
		account_pwd.setEnabled(true);
		editPwd = (ImageButton) findViewById(R.id.editPwd);
		editPwd.setVisibility(View.GONE);
		account_name = (EditText) findViewById(R.id.account_name);
		subject_opened = (CheckBox) findViewById(R.id.subject_opened);
		reimbursement_approval_opened = (CheckBox) findViewById(R.id.reimbursement_approval_opened);
		loan_approval_opened = (CheckBox) findViewById(R.id.loan_approval_opened);
		approvalShow = (TextView) findViewById(R.id.approval_show);
		loan_clicked = (LinearLayout) findViewById(R.id.loan_clicked);
		loan_show = (TextView) findViewById(R.id.loan_show);
		loan_clicked.setOnClickListener(this);
		save = (Button) findViewById(R.id.save);
		save.setText(getString(R.string.create_account));
		editName.setOnClickListener(this);
		editPwd.setOnClickListener(this);
		save.setOnClickListener(this);
		// 设置 GridView
		for (int i = 0; i < 4; i++) {
			bean = new InvitationOptionsBean();
			if (i == 1) {
				bean.setName("员工");
				bean.setChecked(true);
				strings.add(bean);
			} else if (i == 2) {
				bean.setName("会计");
				strings.add(bean);
			} else if (i == 3) {
				bean.setName("老板");
				strings.add(bean);
			}

		}
		// The adapter is given the same strings list, so toggling an item below and calling
		// notifyDataSetChanged redraws its checked state.
		adapter = new ContactDetailAdapter(mContext, strings);
		contact_invitation_options.setAdapter(adapter);
		contact_invitation_options
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Each tap flips the checked state of the tapped option, so any number of
						// roles can be on.
						if (strings.get(position).isChecked()) {
							strings.get(position).setChecked(false);
						} else {
							strings.get(position).setChecked(true);
						}

						adapter.notifyDataSetChanged();
					}
				});
		// 立项授权
		subject_opened
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {// 是否“立项授权”

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									projectAuthorityType = 1;
								} else {
									projectAuthorityType = 0;
								}
							}
						});
		// 设置报销审批
		reimbursement_approval_opened
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {// 是否“报销额度”

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									applyAuthorityType = 1;
									// The reimbursement limit row is shown only while the switch
									// is on; INVISIBLE hides it but keeps its space in the layout.
									approvalClicked.setVisibility(View.VISIBLE);
								} else {
									applyAuthorityType = 0;
									approvalClicked
											.setVisibility(View.INVISIBLE);
								}
							}
						});
		// 借贷
		loan_approval_opened
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {// 是否“借款”

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									debtAuthorityType = 1;
									// The loan limit row follows the loan switch in the same way.
									loan_clicked.setVisibility(View.VISIBLE);
								} else {
									debtAuthorityType = 0;
									loan_clicked.setVisibility(View.INVISIBLE);
								}
							}
						});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 保存数据的操作
		case R.id.save:
			/*
			 * 点击保存的操作
			 */
			list = new ArrayList<InvitationOptionsBean>();
			for (int i = 0; i < strings.size(); i++) {
				if (strings.get(i).isChecked()) {
					list.add(strings.get(i));
				}
			}
			// At least one role must be checked, otherwise the please_invalid_onlyone message is
			// shown and nothing is sent.
			if (list.size() != 0 && list != null) {

				// The account, password and name are checked in that order after trimming. The
				// first empty one stops with its own message, and setData runs only when all three
				// are filled.
				if (!"".equals(account_num.getText().toString().trim())
						&& account_num.getText().toString().trim() != null) {

					if (!"".equals(account_pwd.getText().toString().trim())
							&& account_pwd.getText().toString().trim() != null) {

						if (!"".equals(account_name.getText().toString()
								.trim())
								&& account_name.getText().toString().trim() != null) {

							setData();

						} else {
							// A duration of 0 is Toast.LENGTH_SHORT.
							Toast.makeText(mContext,
									getString(R.string.name_not_null), 0)
									.show();
						}
					} else {
						Toast.makeText(mContext,
								getString(R.string.password_null), 0).show();
					}

				} else {
					Toast.makeText(mContext,
							getString(R.string.account_not_null), 0).show();
				}
			} else {
				Toast.makeText(mContext,
						getString(R.string.please_invalid_onlyone), 0).show();
			}

			// This runs after every save press, whether or not the form passed the checks.
			EDIT_PWD = false;
			account_num.setFocusable(true);
			break;
		case R.id.editName:// 编辑姓名
			account_num.setFocusable(true);
			break;
		case R.id.editPwd:// 编辑密码
			EDIT_PWD = true;
			account_pwd.setFocusable(true);
			break;
		case R.id.account_department:// 给成员指定部门

			Intent intent = new Intent(mContext,
					ContactSelectDepartmentActivity.class);
			// The chosen departments come back in onActivityResult under SELECT_DEPARTMENT.
			startActivityForResult(intent, SELECT_DEPARTMENT);

			break;
		case R.id.approval_clicked:// 进行最大额度的选择
			// The dialog gets approvalShow and its current text; setData later reads the
			// reimbursement limit from that label's text.
			SetApprovalDialog dialog = new SetApprovalDialog(mContext,
					approvalShow, approvalShow.getText().toString());
			dialog.show();
			break;
		case R.id.loan_clicked:// 进行最大额度的选择
			// Same as above for the loan limit, through loan_show.
			SetApprovalDialog dialogs = new SetApprovalDialog(mContext,
					loan_show, loan_show.getText().toString());
			dialogs.show();
			break;
		case R.id.go_back:
			finish(); // 关闭界面
			break;

		}

	}

	// 拼装提交数据
	private ContactRequestHelper helper;
	private String applyNum;
	private String debtNum;

	private void setData() {
		// The progress dialog is dismissed in both the success and the failure callback.
		showProgressDialog(getString(R.string.saving));
		StringBuilder builder = new StringBuilder();
		SaveContactDetailRequest request = new SaveContactDetailRequest();
		request.setToken(token);
		// Values are sent as typed, untrimmed, although the checks in onClick used trimmed text.
		request.setMobile(account_num.getText().toString());
		request.setPassword(account_pwd.getText().toString());
		request.setName(account_name.getText().toString());
		for (int i = 0; i < selectList.size(); i++) {
			builder.append(selectList.get(i).getId());
			if (i == selectList.size()) {

				builder.append(",");
			}
		}
		// departmentIds comes from onActivityResult.
		request.setDepartmentIds(departmentIds);
		// Positions 0, 1 and 2 map to employee, accounting and boss, each "1" if checked and "0"
		// if not. For example, with only 会计 checked this gives employee "0", accounting "1" and
		// boss "0".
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
		// String concatenation turns the 0 or 1 flag into "0" or "1".
		request.setProjectAuthorityType(projectAuthorityType + "");
		// The limit is read only while the switch is on. The label "全部审批" and an empty label both
		// become "0". Any other text is sent unchanged, for example "5000" is sent as "5000". When
		// the switch is off, no max money is set.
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
		// The loan limit follows the same rules as the reimbursement limit above, read from
		// loan_show.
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

			// 接收传回请求数据的操作
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				dismissProgressDialog();
				// The reply body is parsed as a BaseJsonResponse, and its success flag decides
				// which branch runs.
				BaseJsonResponse response = JsonUtils.fromJson(responseString,
						BaseJsonResponse.class);
				if (response.isSuccess()) {
					// 关闭邀请选项页
					InvitationOptionsActivity.getInstance.finish();
					// 关闭成员详情页面
					finish();
					Toast.makeText(mContext,
							getString(R.string.save_success), 0).show();
				} else {
					// The server's message is shown and the page stays open, so the form can be
					// corrected and saved again.
					Toast.makeText(mContext, response.getMessage(), 0).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				dismissProgressDialog();
				// On a transport or HTTP failure, only the generic response_field message is
				// shown.
				Toast.makeText(mContext,
						getString(R.string.response_field), 0).show();
			}

		});
	}

	/**
	 * DEPARTMENT_LIST is the extra key read in onActivityResult. SELECT_DEPARTMENT is the request
	 * code used when the department row is clicked.
	 */
	public static final String DEPARTMENT_LIST = "departments";
	public static final int SELECT_DEPARTMENT = 20;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without an Intent are ignored entirely.
		if (data != null) {
			switch (requestCode) {
			// 进行成员所在部门的选择
			case SELECT_DEPARTMENT:
				StringBuilder builder = new StringBuilder();
				StringBuilder builderId = new StringBuilder();
				selectList = (ArrayList<DepartmentBean>) data
						.getSerializableExtra(DEPARTMENT_LIST);
				// Names and ids are joined with commas and no trailing separator. For example,
				// Sales (id 3) and Finance (id 7) give the label "Sales,Finance" and departmentIds
				// "3,7".
				for (int i = 0; i < selectList.size(); i++) {
					builder.append(selectList.get(i).getName());
					builderId.append(selectList.get(i).getId());
					if (i != selectList.size() - 1) {
						builder.append(",");
						builderId.append(",");
					}
				}
				departmentIds = builderId.toString();
				accountDepartment.setText(builder.toString());
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
