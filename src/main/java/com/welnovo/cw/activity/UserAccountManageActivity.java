/*
 * Shows the signed-in user's avatar and name from stored preferences, and lets the user change the
 * avatar, change the password, log out or leave. Tapping the avatar opens a popup with camera and
 * gallery choices. Each choice launches an activity for a result, and onActivityResult turns the
 * returned image into a File that takeHeader uploads. A successful upload writes the new icon URL
 * back into the stored user data and reloads the avatar from that URL. The view_all overlay is
 * shown while the popup is open and is hidden by the popup's dismiss listener.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.bean.UserBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.PersonalRequestHelper;
import com.welnovo.cw.response.SetHeaderResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.CircleImageView;
import com.welnovo.cw.view.OperatePhotoPopupWindow;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

/**
 * 账号管理
 */

public class UserAccountManageActivity extends BaseActivity {

	private TextView title, mTvEdit;// 标题
	private Button go_back; // 返回
	private View view_all;
	private CircleImageView mCivUserIcon;
	private LinearLayout mLLChangePsd, mLLLogout, default_photo;
	private Context mContext;
	/**
	 * Both start empty; initView overwrites them from stored user info, which can set them to
	 * null, so the icon check tests for null as well as empty.
	 */
	private String iconUrl = "", userName = "";
	private Sharedpreferences sharedpreferences;
	/**
	 * User data read in takeHeader's success callback, changed to the new icon URL and written
	 * back to preferences.
	 */
	private UserBean datas;
	/**
	 * Camera bitmap, decoded from the returned URI or taken from the "data" extra; it is
	 * compressed to a JPEG file before upload.
	 */
	private Bitmap photo;
	private ImageLoader mImageLoader;
	// 操作头像Window
	private OperatePhotoPopupWindow mPhotoMenuWindow;
	/**
	 * Request code for the camera intent; gallery picks use the literal 2, and onActivityResult
	 * tells the two apart by these values.
	 */
	private final static int TAKE_PICTURE = 0x000001;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user_account_manage);
		// mContext is this activity, so the casts to BaseActivity in the callbacks below hold.
		mContext = this;
		sharedpreferences = new Sharedpreferences();
		// This is the same singleton that initView reaches through getInstance; takeHeader's
		// success callback also uses it.
		mImageLoader = ImageLoader.getInstance();// 异步图片加载
		initTitle();
		initView();
	}

	private void initTitle() {
		// 获取控件
		go_back = (Button) findViewById(R.id.go_back);
		title = (TextView) findViewById(R.id.title);
		// 设置显示隐藏
		go_back.setVisibility(View.VISIBLE);
		// 注册事件
		go_back.setOnClickListener(new clickListener());
		// 设置文本
		title.setText(getString(R.string.account_manage));
	}

	private void initView() {
		view_all = findViewById(R.id.view_all);
		mTvEdit = (TextView) findViewById(R.id.tv_name_edit);
		mCivUserIcon = (CircleImageView) findViewById(R.id.civ_user_icon);
		mLLChangePsd = (LinearLayout) findViewById(R.id.ll_change_psw);
		default_photo = (LinearLayout) findViewById(R.id.default_photo);
		mLLLogout = (LinearLayout) findViewById(R.id.ll_logout);

		mCivUserIcon.setOnClickListener(new clickListener());
		mLLChangePsd.setOnClickListener(new clickListener());
		mLLLogout.setOnClickListener(new clickListener());
		mTvEdit.setOnClickListener(new clickListener());

		// getDatas is called again for each field rather than cached. When no user or no user info
		// is stored, display is skipped and the layout's defaults stay.
		if (sharedpreferences.getDatas(mContext) != null && sharedpreferences.getDatas(mContext).getUserInfo() != null) {
			iconUrl = sharedpreferences.getDatas(mContext).getUserInfo().getIconUrl();
			userName = sharedpreferences.getDatas(mContext).getUserInfo().getName();
			// "".equals tolerates null, and the null test keeps a null URL from reaching
			// displayImage.
			if (!"".equals(iconUrl) && iconUrl != null) {
				ImageLoader.getInstance().displayImage(iconUrl, mCivUserIcon);
			}
			if (!"".equals(userName)) {
				mTvEdit.setText(sharedpreferences.getDatas(mContext).getUserInfo().getName());
			}
		}
	}

	// The 30-minute logout takes BaseActivity's logout, which clears the stored user.
	@Override
	protected void doLogout() {
		super.logout();
	}

	// 注销当前账号
	@Override
	public void logout() {
		// The token is read from preferences on each call rather than kept in a field.
		String token = sharedpreferences.getUserToken(mContext);
		((BaseActivity) mContext).showProgressDialog("加载中...");
		PersonalRequestHelper helper = PersonalRequestHelper.getInstance();
		helper.logout(token, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				// The dialog is dismissed and LoginActivity opened only for status 200.
				if (arg0 == 200) {
					((BaseActivity) mContext).dismissProgressDialog();
					Toast.makeText(mContext, "注销成功!", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
					// Finishing removes this screen from the back stack, so Back from the login
					// screen does not return here.
					finish();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				((BaseActivity) mContext).dismissProgressDialog();
				Toast.makeText(mContext, "注销失败!", Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Dispatch is by view id, with four cases: go_back, the avatar, the password row and the
	 * logout row. A registered view whose id matches no case, such as the name label, does
	 * nothing.
	 */
	class clickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.civ_user_icon:
				takePhoto();
				break;
			case R.id.ll_change_psw:// 修改密码
				intent = new Intent(mContext, ChangePasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_logout:// 注销登录
				logout();
				break;
			case R.id.go_back:
				UserAccountManageActivity.this.finish();
				break;
			}
		}
	}

	/**
	 * 拍照方式
	 */
	private void takePhoto() {
		// The popup's listener dismisses the popup first, so the dismiss listener hides view_all
		// before the camera or gallery opens.
		mPhotoMenuWindow = new OperatePhotoPopupWindow(UserAccountManageActivity.this, new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPhotoMenuWindow.dismiss();
				switch (v.getId()) {
				case R.id.av_bottom_photo_menu_camera://拍照
					getPicFromCamera();
					break;
				case R.id.av_bottom_photo_menu_gallery://手机相册
					getPicFromGallery();
					break;
				}
			}
		});
		// The dismiss listener below is the only place that hides view_all again.
		view_all.setVisibility(View.VISIBLE);
		mPhotoMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				view_all.setVisibility(View.GONE);

			}
		});
		mPhotoMenuWindow.showAtLocation(mCivUserIcon, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * 拍照方式
	 */
	private void getPicFromCamera() {
		// The captured photo is saved under the external storage directory, so capture is offered
		// only when that storage is mounted; otherwise a toast is shown and no intent is sent.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, TAKE_PICTURE);
		} else {
			Toast.makeText(UserAccountManageActivity.this, "没有SD卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 从相册获取
	 */
	private void getPicFromGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		// 2 is the gallery request code handled by the second case of onActivityResult.
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE: // 拍照修改头像
			// Returning here also skips super.onActivityResult.
			if (resultCode == RESULT_CANCELED) {
				return;
			}
			// TAKE_PICTURE is also this case label, so this check always passes
			// once the cancel check above has returned early.
			if (requestCode == TAKE_PICTURE) {
				// 不沿用上一次的图片
				photo = null;
				// The camera may return a file URI, a bitmap in the "data" extra, or both; the URI
				// is tried first, and the extra is used only if decoding yields no bitmap.
				Uri uri = data.getData();
				if (uri != null) {
					photo = BitmapFactory.decodeFile(uri.getPath()); // 拿到图片
				}
				if (photo == null) {
					Bundle bundleExtras = data.getExtras();
					if (bundleExtras != null) {
						photo = (Bitmap) bundleExtras.get("data");
					} else {
						Toast.makeText(UserAccountManageActivity.this, "拍照失败", Toast.LENGTH_LONG).show();
						// Like the cancel case, this return skips super.onActivityResult.
						return;
					}
				}
				FileOutputStream fileOutputStream = null;
				try {

					// mkdir creates only the last directory level under the external storage root.
					String saveDir = Environment.getExternalStorageDirectory() + "/6d_photos";

					File dir = new File(saveDir); // 创建文件夹
					if (!dir.exists()) {
						dir.mkdir();
					}

					// The file name is "MT" plus year, month, day, seconds and milliseconds, with
					// a .jpg suffix.
					SimpleDateFormat t = new SimpleDateFormat("yyyyMMddssSSS");
					String filename = "MT" + (t.format(new Date())) + ".jpg";
					File file = new File(saveDir, filename);
					fileOutputStream = new FileOutputStream(file);

					// Quality 100 is the highest JPEG quality; the file written here is the one
					// takeHeader uploads.
					photo.compress(CompressFormat.JPEG, 100, fileOutputStream);
					String path = file.getPath();
					File picture = new File(path);
					takeHeader(picture);
					// The local bitmap is shown at once; a successful upload later reloads the
					// avatar from the server URL.
					mCivUserIcon.setImageBitmap(photo);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;
		case 2: // 从相册获取头像
			// A cancelled pick gives null data, which exits without calling super.
			if (data == null) {
				return;
			}
			try {
				// 获取图片在sd卡的路径
				Uri uri = data.getData();
				// The media provider is asked for its DATA column, the file path of the picked
				// image.
				String[] pojo = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(uri, pojo, null, null, null);
				cursor.moveToFirst();
				int colum_index = cursor.getColumnIndex(pojo[0]);
				String path = cursor.getString(colum_index); // 获取位图的路径
				cursor.close();

				// The decoded bitmap is used only for display; the upload reads the file at the
				// same path.
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				File picture = new File(path);
				takeHeader(picture);
				mCivUserIcon.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// This is reached only when no case returned early.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uploads the file with the stored token while showing a progress dialog. On success, the
	 * server's icon URL replaces the stored one, and the user data is rewritten with the same
	 * mobile, id and token. The avatar is then reloaded from that URL; a failed or rejected
	 * request shows a toast instead.
	 */
	private void takeHeader(File picture) {
		showProgressDialog(getString(R.string.saving));
		PersonalRequestHelper helper = PersonalRequestHelper.getInstance();
		helper.takeHeader(mContext, new Sharedpreferences().getUserToken(mContext), picture, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				SetHeaderResponse response = JsonUtils.fromJson(responseString, SetHeaderResponse.class);

				if (response.isSuccess()) {

					datas = sharedpreferences.getDatas(mContext);
					datas.getUserInfo().setIconUrl(response.getDatas().getIconUrl());
					sharedpreferences.WriteSharedPreferences(mContext, datas.getUserInfo().getMobile(), 
							datas.getUserInfo().getId(), datas.getUserToken(), datas);
					Log.e("sharedpreferenceUrl:", datas.getUserInfo().getIconUrl());

					// delayBeforeLoading(5000) makes the loader wait 5000 ms before it fetches the
					// new image.
					DisplayImageOptions options = new DisplayImageOptions.Builder().delayBeforeLoading(5000).build();
					mImageLoader.displayImage(response.getDatas().getIconUrl(), mCivUserIcon, options);

					Toast.makeText(mContext, "头像修改成功！", Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
				// The dialog is dismissed whether the server accepted or rejected the upload.
				dismissProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissProgressDialog();
				Toast.makeText(mContext, getString(R.string.submit) + getString(R.string.failed), Toast.LENGTH_SHORT).show();
			}
		});
	}

}
