/*
 * Lets the user type a reason of at most 140 characters and save it to the server, closing the
 * screen on success. The save button rejects an empty field with a toast; otherwise saveReason
 * shows a progress dialog, reads the stored user token and calls AddReason with the text and the
 * id field. The callback dismisses the dialog in both outcomes; a failed request or an
 * unsuccessful response shows a message and leaves the text in place for another try.
 */
package com.welnovo.cw.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.ReasonRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class AddReasonActivity extends BaseActivity implements
		View.OnClickListener {

	private Button go_back;
	private TextView title;
	private EditText et_add_reason;
	private Button btn_save_reason;
	private String reasonContent;
	/**
	 * Sent with every save; nothing in this class changes it from its initial value.
	 */
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_reason);
		initTitle();
		initView();
	}

	private void initTitle() {
		go_back = (Button) findViewById(R.id.go_back);
		title = (TextView) findViewById(R.id.title);
		go_back.setVisibility(View.VISIBLE);
		go_back.setOnClickListener(this);
		title.setText(getString(R.string.add_reason));
	}

	private void initView() {
		et_add_reason = (EditText) findViewById(R.id.et_add_reason);
		et_add_reason.requestFocus();
		et_add_reason
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
		btn_save_reason = (Button) findViewById(R.id.btn_save_reason);

		btn_save_reason.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save_reason:
			reasonContent = et_add_reason.getText().toString();
			// Only an exactly empty field is rejected; text made of spaces is still sent.
			if (reasonContent.equals("")) {
				Toast.makeText(this, getString(R.string.content_null),
						Toast.LENGTH_SHORT).show();
			} else {
				saveReason();
			}
			break;
		case R.id.go_back:
			finish();
			break;
		default:
			break;
		}

	}

	private void saveReason() {
		showProgressDialog(getString(R.string.loading));
		final ReasonRequestHelper helper = ReasonRequestHelper.getInstance();

		Sharedpreferences mSharedPreferences = new Sharedpreferences();
		String userToken = mSharedPreferences.getUserToken(this);
		helper.AddReason(userToken, reasonContent, id,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						dismissProgressDialog();
						Toast.makeText(AddReasonActivity.this,
								getString(R.string.save_reason) + getString(R.string.failed),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						dismissProgressDialog();
						BaseStringResponse response = JsonUtils.fromJson(arg2,
								BaseStringResponse.class);
						// Only a successful response closes the screen; otherwise the server's own
						// message is shown.
						if (response.isSuccess()) {
							Toast.makeText(
									AddReasonActivity.this,
									getString(R.string.save_reason) + getString(R.string.success),
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(AddReasonActivity.this,
									response.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}
}
