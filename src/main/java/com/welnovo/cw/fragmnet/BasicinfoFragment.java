/*
 * Shows the saved organization's name and taxpayer type, the user's name and mobile, and a button
 * that opens EditAddBasicActivity. onResume reloads everything from the saved login data and also
 * refreshes mOrganization. onClick uses that field to choose between editing the organization
 * (sent as "datas" with title_type "edit") and adding one (title_type "add").
 */
package com.welnovo.cw.fragmnet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welnovo.cw.activity.EditAddBasicActivity;
import com.welnovo.cw.bean.BasicUserInfoBean;
import com.welnovo.cw.bean.UserBean;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;

import java.io.Serializable;

/**
 * 基础信息: 显示登录后保存的当前公司(组织)资料, 编辑时进入EditAddBasicActivity
 */
public class BasicinfoFragment extends BaseFragment implements View.OnClickListener {
	private Context mContext;
	private Sharedpreferences mSharedpreferences;
	private TextView mTvOrgName;
	private TextView mTvTaxpayerType;
	private TextView mTvUserName;
	private TextView mTvUserMobile;
	private Button mBtnEdit;
	/**
	 * 当前公司, 还没有公司时为null
	 */
	private BasicUserInfoBean.Organization mOrganization;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_basicinfo, null);
		mContext = getActivity();
		mSharedpreferences = new Sharedpreferences();
		mTvOrgName = (TextView) view.findViewById(R.id.tv_org_name);
		mTvTaxpayerType = (TextView) view.findViewById(R.id.tv_taxpayer_type);
		mTvUserName = (TextView) view.findViewById(R.id.tv_user_name);
		mTvUserMobile = (TextView) view.findViewById(R.id.tv_user_mobile);
		mBtnEdit = (Button) view.findViewById(R.id.btn_edit_basic);
		mBtnEdit.setOnClickListener(this);
		return view;
	}

	/**
	 * 每次显示时重新读取保存的资料, 编辑保存后返回即可看到修改
	 */
	@Override
	public void onResume() {
		super.onResume();
		showBasicInfo();
	}

	private void showBasicInfo() {
		// Reads the organization directly from the saved login data object.
		UserBean datas = mSharedpreferences.getDatas(mContext);
		mOrganization = datas.getOrganization();
		if (mOrganization != null) {
			mTvOrgName.setText(mOrganization.getOrgName());
			// 1为一般纳税人, 其他为小规模纳税人
			mTvTaxpayerType.setText(mOrganization.getTaxpayerType() == 1 ? "一般纳税人" : "小规模纳税人");
			// The button label follows the state: edit when a company exists, add-company
			// otherwise.
			mBtnEdit.setText(getString(R.string.edit));
		} else {
			mTvOrgName.setText(getString(R.string.not_have));
			// Cleared so that a previously shown type does not stay on screen once there is no
			// organization.
			mTvTaxpayerType.setText("");
			mBtnEdit.setText(getString(R.string.add_company));
		}
		// When userInfo is null, the name and mobile fields keep whatever text they had before.
		if (datas.getUserInfo() != null) {
			mTvUserName.setText(datas.getUserInfo().getName());
			mTvUserMobile.setText(datas.getUserInfo().getMobile());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_edit_basic:
			Intent intent = new Intent(mContext, EditAddBasicActivity.class);
			if (mOrganization != null) {
				// The organization goes as a Serializable extra, so the activity works on its own
				// copy. This screen shows changes only by rereading the saved data in onResume.
				// The "datas" and "title_type" keys must match the ones EditAddBasicActivity
				// reads.
				intent.putExtra("datas", mOrganization);
				intent.putExtra("title_type", "edit");
			} else {
				// 还没有公司时新建
				intent.putExtra("title_type", "add");
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
