/*
 * Reuses the organization form, but after a successful save it returns RESULT_OK with isModified
 * set to true instead of opening the home page.
 */
package com.welnovo.cw.activity;

import android.content.Intent;

/**
 * 添加公司(组织): 与添加账套相同, 保存成功后告诉切换组织页面列表已改变(isModified)
 */
public class AddCompanyActivity extends EditAddBasicActivity {

	@Override
	protected void goOn() {
		Intent data = new Intent();
		data.putExtra("isModified", true);
		setResult(RESULT_OK, data);
		finish();
	}
}
