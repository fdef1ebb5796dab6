/*
 * Sends progress-dialog calls to the host BaseActivity when there is one. Otherwise it keeps a
 * single ProgressDialog of its own, created on the first show and reused afterwards.
 */
package com.welnovo.cw.fragmnet;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.welnovo.cw.BaseActivity;

/**Fragment的父类: 进度框交给所在的BaseActivity; 所在页面不是BaseActivity时(如AccountSelectSummaryActivity)用自己的进度框
 */
public class BaseFragment extends Fragment {

	private ProgressDialog progressDialog;

	public void showLoadingProgressDialog() {
		showProgressDialog("Loading. Please wait...");
	}

	public void showProgressDialog(CharSequence message) {
		// Checked on every call, so the dialog always follows the current host.
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).showProgressDialog(message);
			return;
		}
		// Created once and then reused, so later calls only change the message and show it again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setIndeterminate(true);
		}
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).dismissProgressDialog();
		} else if (progressDialog != null && getActivity() != null) {
			progressDialog.dismiss();
		}
	}
}
