package com.welnovo.cw.fragmnet;

import android.support.v4.app.Fragment;

import com.welnovo.cw.BaseActivity;

/**Fragment的父类: 进度框交给所在的BaseActivity
 */
public class BaseFragment extends Fragment {

	public void showLoadingProgressDialog() {
		((BaseActivity) getActivity()).showLoadingProgressDialog();
	}

	public void showProgressDialog(CharSequence message) {
		((BaseActivity) getActivity()).showProgressDialog(message);
	}

	public void dismissProgressDialog() {
		if (getActivity() != null) {
			((BaseActivity) getActivity()).dismissProgressDialog();
		}
	}
}
