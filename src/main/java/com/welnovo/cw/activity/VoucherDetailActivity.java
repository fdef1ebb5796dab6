/*
 * Shows one voucher, identified by the "id" extra, and reloads its items into the list each time
 * the screen resumes, so returning from another screen shows current data. The title bar's right
 * menu asks for confirmation in a dialog and then deletes the voucher on the server, finishing on
 * success. Edit and preview open other screens with the same voucher id under different extra
 * keys. The title's back button sets result code 100 with isResult true, while any key press sets
 * it with false.
 */
package com.welnovo.cw.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.VoucherDetailAdapter;
import com.welnovo.cw.bean.AccountVoucherBean;
import com.welnovo.cw.bean.AccountVoucherItemBean;
import com.welnovo.cw.bean.VoucherDetailBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.AccountVoucherRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

/**
 * 凭证详情
 */

public class VoucherDetailActivity extends BaseActivity implements OnClickListener {
	private Button go_back, mBtnEdit;
	private LinearLayout mDelete, mLLPreview;
	private TextView title;
	private ImageButton right_btn;
	private Context mContext;
	private ListView mListView;//凭证详情列表
	private VoucherDetailAdapter mAdapter;
	/**
	 * Items of the current voucher, replaced on each successful load.
	 */
	private List<AccountVoucherItemBean> mVoucherItemLists;
	/**
	 * Cached for delVoucher; getVoucherDetail takes its own local reference from getInstance.
	 */
	private AccountVoucherRequestHelper helper;
	private Sharedpreferences sharedpreferences;
	/**
	 * The token is read once in onCreate; mVoucherId comes from the "id" extra and is null if that
	 * extra is absent.
	 */
	private String token, mVoucherId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher_detail);
		mContext = this;
		helper = AccountVoucherRequestHelper.getInstance();
		sharedpreferences = new Sharedpreferences();
		token = sharedpreferences.getUserToken(mContext);
		Intent intent = getIntent();
		mVoucherId = intent.getStringExtra("id");
		initTitle();
		initView();
	}

	private void initTitle() {
		// 获取控件
		go_back = (Button) findViewById(R.id.go_back);
		// 注册事件
		go_back.setOnClickListener(new clickListener());
		title = (TextView) findViewById(R.id.title);
		// 设置文本
		title.setText(getString(R.string.voucher_manage));

		// The right_menu layout receives the delete tap, while right_btn inside it only shows the
		// dustbin icon and is made non-clickable.
		mDelete = (LinearLayout) findViewById(R.id.right_menu);
		mDelete.setVisibility(View.VISIBLE);
		mDelete.setOnClickListener(new clickListener());

		right_btn = (ImageButton) findViewById(R.id.right_btn);
		right_btn.setBackgroundResource(R.drawable.dustbin_btn_normal);
		right_btn.setClickable(false);
		right_btn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume rather than onCreate refreshes the list each time the screen comes
		// back to the front, with a progress dialog each time.
		getVoucherDetail();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.list_voucher_detail);
		mLLPreview = (LinearLayout) findViewById(R.id.ll_preview);
		mBtnEdit = (Button) findViewById(R.id.btn_edit);
		mBtnEdit.setOnClickListener(new clickListener());
		mLLPreview.setOnClickListener(new clickListener());
	}

	//获取凭证详情
	private void getVoucherDetail() {
		showProgressDialog(getString(R.string.loading));
		AccountVoucherRequestHelper helper = AccountVoucherRequestHelper.getInstance();
		helper.getVoucherById(token, mVoucherId, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int index, Header[] arg1, String response) {
				VoucherDetailBean baseBean = JsonUtils.fromJson(response, VoucherDetailBean.class);
				
				// A null parse result skips everything except dismissing the dialog.
				if (baseBean != null) {
					AccountVoucherBean bean = baseBean.getBean();
					mVoucherItemLists = bean.getAccountVoucherItems();
					String summary = bean.getAccountingBusinessName();
					// A new adapter is built only when the business name is present; otherwise a
					// toast is shown and any adapter from an earlier load stays in place.
					if (summary != null) {
						mAdapter = new VoucherDetailAdapter(mContext, mVoucherItemLists, summary);
						mListView.setAdapter(mAdapter);
					}else{
						Toast.makeText(mContext, "信息获取失败！", Toast.LENGTH_SHORT).show();
					}
					// This also runs for an adapter left from an earlier load when this load had
					// no business name.
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}

				((BaseActivity) mContext).dismissProgressDialog();

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable error) {
				((BaseActivity) mContext).dismissProgressDialog();
				Toast.makeText(mContext, getString(R.string.response_field), Toast.LENGTH_SHORT).show();
				Log.e("error", error.toString());
			}
		});
	}

	//确认删除
	private void confirmDelete() {
		// The email dialog layout is reused: the clear icon is hidden, and the disabled text field
		// shows the confirmation question.
		final Dialog dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		Window w = dialog.getWindow();
		dialog.setContentView(R.layout.dialog_statement_email);
		TextView dialogTitle = (TextView) w.findViewById(R.id.dialog_title);
		ImageView mClear = (ImageView) w.findViewById(R.id.clear_text);

		mClear.setVisibility(View.GONE);
		String title = mContext.getString(R.string.delete);
		dialogTitle.setText(title);
		final EditText editName = (EditText) w.findViewById(R.id.edit_email);
		editName.setEnabled(false);
		editName.setText("确定要删除这个凭证吗?");
		editName.setInputType(InputType.TYPE_CLASS_TEXT);

		TextView cancel = (TextView) w.findViewById(R.id.cancel);
		final TextView confirm = (TextView) w.findViewById(R.id.confirm);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A successful delete finishes the activity; a rejection or failure shows a toast.
				delVoucher();
			}
		});
		dialog.setCanceledOnTouchOutside(false);// 防止对话关闭
		dialog.show();
	}

	private void delVoucher() {
		// Unlike loading, deletion shows no progress dialog.
		helper.deleteVoucher(token, mVoucherId, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BaseStringResponse response = JsonUtils.fromJson(responseString, BaseStringResponse.class);

				if (response.isSuccess()) {
					Toast.makeText(mContext, getString(R.string.delete) + getString(R.string.success), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(mContext, getString(R.string.delete) + getString(R.string.failed), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	class clickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_edit://编辑，跳转至凭证录入编辑界面：AccountVoucherActivity
				Intent intent = new Intent(mContext, AccountVoucherActivity.class);
				intent.putExtra("AccountVoucherId", mVoucherId);
				// The voucher id is passed as "AccountVoucherId" together with isAdd false.
				intent.putExtra("isAdd", false);
				startActivity(intent);
				break;
			case R.id.go_back: //返回
				setResultList(true);
				VoucherDetailActivity.this.finish();
				break;
			case R.id.right_menu: //删除此凭证
				confirmDelete();
				break;
			case R.id.ll_preview: //跳转至凭证预览界面
				Intent view_intent = new Intent(mContext, AccountDetailPreViewActivity.class);
				view_intent.putExtra("accVId", mVoucherId);
				startActivity(view_intent );
				break;
			}
			
		}}
	/**
	 * Required by the implemented interface; clicks are handled by clickListener instead.
	 */
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Result code 100 always carries the isResult flag for the caller.
	 */
	private void setResultList(boolean isResult) {
		Intent intent1 = new Intent();
		intent1.putExtra("isResult", isResult);
		setResult(100, intent1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This runs for every key press, not only Back, and sets isResult to false before the
		// default handling.
		setResultList(false);
		return super.onKeyDown(keyCode, event);
	}
}
