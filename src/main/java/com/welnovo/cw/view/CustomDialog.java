/*
 * A dialog showing an optional title, a message and a button that closes it.
 */
package com.welnovo.cw.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welnovo.uguan.cw.R;

/**
 * 提示对话框：标题（可为空）、一段说明文字和确定按钮
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

	private String mMessage;
	private String mTitle;

	/**
	 * @param context
	 * @param message 显示的内容
	 * @param from    打开对话框的页面名称
	 * @param title   标题，为空时不显示标题
	 */
	public CustomDialog(Context context, String message, String from, String title) {
		super(context, R.style.Translucent_NoTitle);
		this.mMessage = message;
		this.mTitle = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because the window
		// rejects feature requests once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);

		TextView title = (TextView) findViewById(R.id.custom_dialog_title);
		TextView message = (TextView) findViewById(R.id.custom_dialog_message);
		Button confirm = (Button) findViewById(R.id.custom_dialog_confirm);
		// Only a non-empty title is shown; otherwise the title view keeps the visibility its
		// layout gives it.
		if (!TextUtils.isEmpty(mTitle)) {
			title.setText(mTitle);
			title.setVisibility(View.VISIBLE);
		}
		message.setText(mMessage);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The confirm button is the only view given this listener, so tapping it closes the
		// dialog.
		dismiss();
	}
}
