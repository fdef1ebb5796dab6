/*
 * Base activity that, on each create, registers itself with ActivityManager, checks the network
 * and sets up the shared image loader. It also drives automatic logout. onStop schedules a
 * 30-minute timer when the app has left the foreground, and onResume cancels it. If the timer
 * fires, doLogout sends the logout request and ActivityManager.exit closes the registered
 * activities. On restart, a stored "isRelogin" flag sends the user to LoginActivity instead.
 * Subclasses share one lazily built progress dialog.
 */
package com.welnovo.cw;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.welnovo.cw.activity.LoginActivity;
import com.welnovo.cw.net.PersonalRequestHelper;
import com.welnovo.cw.utils.CxbDUtils;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.DialogShow;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import org.apache.http.Header;

/**使用的Fragment,Activity的父类
 */
public abstract class BaseActivity extends FragmentActivity{
	/**
	 * Holds whichever instance ran onCreate last, because each onCreate overwrites it.
	 */
	public static BaseActivity getInstance=null;
	protected static final String TAG = BaseActivity.class.getSimpleName();
	private ProgressDialog progressDialog;
	/**
	 * Set in onDestroy and read by dismissProgressDialog, so the dialog is not dismissed once this
	 * activity is destroyed.
	 */
	private boolean destroyed = false;
	private Context mContext;
	private Sharedpreferences mSharedpreferences;
	/*** 自动登出时间设置********/
	private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration comes first, so that ActivityManager.exit can reach this activity even if a
		// later setup step fails.
		ActivityManager.getInstance().addActivity(this);
		getInstance=this;
		mContext=this;
		mSharedpreferences=new Sharedpreferences();
		testConnectivityManager();
		imageLoader();
	}

	/**判断是否需要重新登陆
	 */
	private void isInputPassword() {
		boolean isRelogin=mSharedpreferences.getBooleanValue(mContext, "isRelogin");
		
		// When the flag is set, the pending auto-logout timer is cancelled. The flag is then reset
		// to false so the redirect happens only once, LoginActivity is started, and every
		// registered activity is exited.
		if (isRelogin) {
			if (timer != null) {
				timer.cancel();
				}
		    //清理用户设置为false
			mSharedpreferences.setBooleanValue(mContext, "isRelogin", false);
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			ActivityManager.getInstance().exit();
			}
	}
	
	@Override
	protected void onRestart() {
		// The flag is checked each time the activity returns from being stopped.
		super.onRestart();
		// 判断是否需要重新登录
		isInputPassword();
	}
	/***
	 * description:图片加载的缓存
	 */
	private void imageLoader() {
		// Images are cached on disk only, with no memory cache, and the view is cleared before
		// each load. The configuration uses 3 loader threads and a disk cache of 50 * 1024 * 1024
		// = 52,428,800 bytes.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()  
		        .resetViewBeforeLoading(true)
		        .cacheInMemory(false)
		        .cacheOnDisc(true)
		        .build();
		// create imageloader's config
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.defaultDisplayImageOptions(defaultOptions)
				.threadPoolSize(3)
				.taskExecutorForCachedImages(
						Executors.newCachedThreadPool()).discCacheSize(50 * 1024 * 1024)
				.build();
		// initialization imageLoader
		ImageLoader.getInstance().init(config);
	}

	@Override
	protected void onResume() {
		// 取消自动登出
		if (timer != null) {
			// Cancelling discards the task scheduled in onStop. The field keeps the cancelled
			// Timer, and calling cancel again later has no effect.
			timer.cancel();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}

	public void showLoadingProgressDialog() {
		showProgressDialog("Loading. Please wait...");
	}

	public void showProgressDialog(CharSequence message) {
		// The dialog is built once and reused; later calls only replace the message and show it
		// again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
		}
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && !destroyed)
			progressDialog.dismiss();
	}

	public void setActivityResult() {
		Intent i = new Intent();
		i.putExtra("isRefresh", true);
		// Returns result code 104 with isRefresh=true; the caller still has to finish the activity
		// for the result to be delivered.
		setResult(104, i);
	}

	@Override
	protected void onStop() {
		// 自动登出APP
		if (!CxbDUtils.isRunningForeground(this)) {
			// The timer starts only when CxbDUtils reports the app is not in the foreground, so
			// moving between this app's own activities does not arm it.
			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread after 30 minutes (1000 * 60 * 30 = 1,800,000 ms) and
					// hands both calls to the UI thread; exit() is called without waiting for the
					// logout response.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							doLogout();
							ActivityManager.getInstance().exit();
						}
					});
				}
			};
			timer.schedule(task, 1000 * 60 * 30); // 30min
		}
		super.onStop();
	}

	/***
	 * description:测试网络状态
	 */
	private void testConnectivityManager() {
		// A null NetworkInfo for either type counts as UNKNOWN. Example: mobile DISCONNECTED with
		// wifi CONNECTING shows no dialog.
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		//mobile 3G Data Network
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		State mobile = mobileInfo != null ? mobileInfo.getState() : State.UNKNOWN;
		Log.d("BaseActivity", mobile.toString());
		//wifi
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		State wifi = wifiInfo != null ? wifiInfo.getState() : State.UNKNOWN;
		Log.d("BaseActivity", wifi.toString());
		
		// The settings dialog appears only when neither mobile nor wifi is connected or
		// connecting.
		if ((mobile != State.CONNECTED && mobile != State.CONNECTING)
				&& (wifi != State.CONNECTED && wifi != State.CONNECTING)) {
			// 设置网络
			DialogShow.showDialogView(this,0,this.getString(R.string.set_network));
		}

	}
	
	/**登出; 引导页覆盖为不登出
	 */
	protected void doLogout() {
		// The timer calls this hook rather than logout, so a subclass override can skip logging
		// out.
		logout();
	}

	public void logout(){
		PersonalRequestHelper helper=PersonalRequestHelper.getInstance();
		// Sends the stored user token. On success, the cache is cleared and the activity finished
		// only for status 200, so any other success code leaves both as they are.
		helper.logout(mSharedpreferences.getUserToken(this),new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				// User cache is cleared for status 200 here and also in onFailure, so a failed
				// request does not leave the stored session behind.
				if (arg0 == 200) {
					new Sharedpreferences().cleanUserCache(BaseActivity.this);
					BaseActivity.this.finish();
				}
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				new Sharedpreferences().cleanUserCache(BaseActivity.this);
				
				
			}
		});
		
	}
}
