/*
 * Form for an organization's name and taxpayer type, with three modes chosen by the title_type
 * extra. initData fills the fields from an intent object in edit mode, or from the locally stored
 * login data in improve mode. saveOrganization sends the form with mOrgId, stores the returned
 * user data and token locally, and then calls goOn. Subclasses override goOn to change where the
 * screen goes next.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.bean.BasicUserInfoBean;
import com.welnovo.cw.bean.UserBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.http.utils.JsonUtilsLocal;
import com.welnovo.cw.net.PersonalRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 组织(账套)基本信息: 添加、编辑、完善
 * title_type: "add" 添加(首页引导、组织菜单); "edit" 编辑, datas 为组织;
 * "improve" 登录后完善信息, orgid 为当前组织ID
 */
public class EditAddBasicActivity extends BaseActivity implements View.OnClickListener {

	private Button go_back;
	private TextView title;
	private EditText mEdtOrgName;
	private RadioGroup mRgTaxpayerType;
	private Button mBtnSave;

	private Context mContext;
	private Sharedpreferences mSharedpreferences;
	private PersonalRequestHelper mHelper;

	/** add / edit / improve */
	private String mTitleType;
	/** 编辑或完善的组织ID,添加时为空 */
	private String mOrgId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_add_basic);
		mContext = this;
		mSharedpreferences = new Sharedpreferences();
		mHelper = PersonalRequestHelper.getInstance();
		initView();
		initData();
	}

	private void initView() {
		go_back = (Button) findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		mEdtOrgName = (EditText) findViewById(R.id.edt_org_name);
		mRgTaxpayerType = (RadioGroup) findViewById(R.id.rg_taxpayer_type);
		mBtnSave = (Button) findViewById(R.id.btn_save);
		mBtnSave.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		mTitleType = intent.getStringExtra("title_type");
		// Stays null in add mode, which leaves the name empty and the radio group at its layout
		// default.
		BasicUserInfoBean.Organization organization = null;
		if ("edit".equals(mTitleType)) {
			title.setText(getString(R.string.edit));
			organization = (BasicUserInfoBean.Organization) intent.getSerializableExtra("datas");
			// Edit mode requires the datas extra, and the ID read here becomes the target of the
			// update request.
			mOrgId = organization.getId();
		} else if ("improve".equals(mTitleType)) {
			title.setText("完善信息");
			mOrgId = intent.getStringExtra("orgid");
			// 登录时已把当前组织存入本地
			organization = mSharedpreferences.getDatas(mContext).getOrganization();
		} else {
			title.setText(getString(R.string.add_company));
		}

		if (organization != null) {
			if (organization.getOrgName() != null) {
				mEdtOrgName.setText(organization.getOrgName());
				// Puts the cursor after the prefilled name so that typing appends to it.
				mEdtOrgName.setSelection(mEdtOrgName.getText().length());
			}
			// Any value other than 1 selects the small-taxpayer button.
			if (organization.getTaxpayerType() == 1) {
				mRgTaxpayerType.check(R.id.rb_general_taxpayer);
			} else {
				mRgTaxpayerType.check(R.id.rb_small_taxpayer);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.btn_save:
			saveOrganization();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存组织信息
	 */
	private void saveOrganization() {
		String orgName = mEdtOrgName.getText().toString().trim();
		// The name was trimmed first, so a name made only of spaces is rejected here.
		if (TextUtils.isEmpty(orgName)) {
			Toast.makeText(mContext, "单位名称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// 1:一般纳税人 2:小规模纳税人
		int taxpayerType = mRgTaxpayerType.getCheckedRadioButtonId() == R.id.rb_general_taxpayer ? 1 : 2;

		showProgressDialog(getString(R.string.saving));
		// In add mode mOrgId is an empty string and is sent unchanged; edit and improve send the
		// existing organization ID.
		mHelper.updateOrganization(mSharedpreferences.getUserToken(mContext), mOrgId, orgName, taxpayerType,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						dismissProgressDialog();
						BaseStringResponse response = JsonUtils.fromJson(responseString, BaseStringResponse.class);
						if (response.isSuccess()) {
							// 返回最新的用户数据(当前组织和令牌),和切换组织一样存入本地
							UserBean bean = JsonUtilsLocal.fromJson(response.getData(), UserBean.class);
							// Overwrites the stored mobile, user ID, token and full user bean, so
							// later screens read the updated organization. writeIsBalance is
							// skipped when no organization came back, which leaves the previously
							// stored flag in place.
							mSharedpreferences.WriteSharedPreferences(mContext, bean.getUserInfo().getMobile(),
									bean.getUserInfo().getId(), bean.getUserToken(), bean);
							if (bean.getOrganization() != null) {
								mSharedpreferences.writeIsBalance(mContext, bean.getOrganization().getIsBalance());
							}
							Toast.makeText(mContext, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
							// Reached only after a successful save. AddCompanyActivity overrides
							// it to return a result instead of navigating.
							goOn();
						} else {
							Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						dismissProgressDialog();
						Toast.makeText(mContext, getString(R.string.response_field), Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 编辑后返回组织菜单; 添加或完善后进入首页的科目设置(新账套先设置科目,引导开启时显示科目引导)
	 */
	protected void goOn() {
		// Edit mode just closes and goes back to the screen that opened it, without setting a
		// result.
		if ("edit".equals(mTitleType)) {
			finish();
			return;
		}
		if ("improve".equals(mTitleType)) {
			// Clearing isNotComplete records that improve mode has finished its step.
			mSharedpreferences.setBooleanValue(mContext, "isNotComplete", false);
		}
		Intent intent = new Intent(mContext, HomePageActivity.class);
		intent.putExtra("switch_to", "subject");
		// If HomePageActivity is already in the task, CLEAR_TOP closes the screens above it
		// instead of stacking a second home page.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
