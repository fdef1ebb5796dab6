/*
 * Shows one shared yes/no dialog and, when the user confirms, acts on a numeric mode: open
 * wireless settings, exit through ActivityManager, or log out. The context passed in is kept in a
 * static field so that logout, which takes no arguments, can reach the same activity;
 * showDialogView must therefore run before logout. Logout sends the stored user token and waits
 * for the reply. On HTTP 200 it clears the cached user data, opens LoginActivity and finishes the
 * current activity.
 */
package com.welnovo.cw.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.ActivityManager;
import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.activity.LoginActivity;
import com.welnovo.cw.bean.BasicUserInfoBean;
import com.welnovo.cw.net.PersonalRequestHelper;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 全局共用提示框
 * 弹框 
 */
public class DialogShow {

	/**
	 * Overwritten by every showDialogView call and read by logout and its callbacks, so it always
	 * holds the most recent dialog's context; mode 3 needs it to be a BaseActivity.
	 */
	private static Context mContext;
	/**
	 * Replaced in each logout call; the response callbacks read this same instance later.
	 */
	private static Sharedpreferences sharedpreferences;

	/**
	 * 弹窗显示
	 * 
	 * @param context
	 * @param num
	 *            0=跳转到无线设置 1=退出系统 3注销 提示界面信息
	 */
	public static void showDialogView(final Context context, final int num, String text) {

		// Stored before any click can happen, so the yes handler's logout call finds the right
		// activity.
		mContext = context;
		final Dialog dialog = new Dialog(context, R.style.add_node_dialog);
		final Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_exit_system);
		// Touches outside the dialog do not close it, so the user has to choose yes or no.
		dialog.setCanceledOnTouchOutside(false);

		Button yes = (Button) window.findViewById(R.id.yes);
		Button no = (Button) window.findViewById(R.id.no);
		TextView set_text = (TextView) window.findViewById(R.id.set_text);

		set_text.setText(text);
		yes.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				dialog.cancel();
				// Only modes 0, 1 and 3 do anything; any other value, such as 2, just closes the
				// dialog.
				switch (num) {
				case 0:
					Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					context.startActivity(intent); // 进入手机设置界面
					break;
				case 1:
					ActivityManager.getInstance().exit();
					break;
				case 3:
					logout();//注销
					break;
				}

			}
		});
		no.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				// For the logout prompt, declining also finishes the hosting activity, which must
				// be an Activity; in other modes "no" only closes the dialog.
				if (num == 3) {
					((Activity) mContext).finish();
				}
				
				dialog.cancel();
			}
		});

		dialog.show();

	}

	/**
	 * 注销
	 */
	public static void logout() {
		sharedpreferences = new Sharedpreferences();
		((BaseActivity) mContext).showProgressDialog("加载中...");
		PersonalRequestHelper helper = PersonalRequestHelper.getInstance();
		// The request runs asynchronously; the progress dialog shown above stays up until one of
		// the callbacks below dismisses it.
		helper.logout(sharedpreferences.getUserToken(mContext), new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] header, String response) {
				// Only status 200 triggers the cleanup; any other success status does nothing
				// here.
				if (statusCode == 200) {
					((BaseActivity) mContext).dismissProgressDialog();
					Toast.makeText(mContext, "注销成功!", Toast.LENGTH_SHORT).show();

					// The mobile number is read before the cache is cleared, because clearing
					// first would lose it.
					String mobile = sharedpreferences.getDatas(mContext).getUserInfo().getMobile();
					sharedpreferences.cleanUserCache(mContext);
					BasicUserInfoBean bean = new BasicUserInfoBean();
					bean.setMobile(mobile);

					sharedpreferences.cleanUserCache(mContext);
					// The current activity is finished right after starting the login screen, so
					// it is no longer on the back stack.
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
					((Activity) mContext).finish();

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] header, String reponse, Throwable error) {
				((BaseActivity) mContext).dismissProgressDialog();
				// On failure the cached user data is left as it was.
				Toast.makeText(mContext, "注销失败!", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
