/*
 * Shows a grid of permission categories and opens the permission management screen for the chosen
 * one. onCreateView reads the user token, then initData fills the icon array, hands it to the grid
 * adapter and attaches the item listener. Grid positions 0 to 2 map to permission_type 1 to 3, and
 * position 3 shows a toast instead of opening a screen.
 */
package com.welnovo.cw.fragmnet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.welnovo.cw.activity.AddContactActivity;
import com.welnovo.cw.activity.PermissionManageActivity;
import com.welnovo.cw.adapter.PermissionsGridViewAdapter;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;

/**
 * 权限管理
 */
public class PermissionManageFragment extends BaseFragment implements
		View.OnClickListener {

	private GridView mGridViewLists;
	private Context mContext;

	private String mUserToken;
	private Sharedpreferences mSharedpreferences;
	/**
	 * Four slots of drawable ids passed to the adapter; initData sets indexes 0 to 2.
	 */
	private int[] mPictureList = new int[4];
    private PermissionsGridViewAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_permission_manage, null);
		mContext = getActivity();
		mSharedpreferences = new Sharedpreferences();
		mUserToken = mSharedpreferences.getUserToken(mContext);
		setHasOptionsMenu(true);
		// 初始化控件
		initView(view);
		initData();
		return view;
	}
	
	private void initView(View view) {
		mGridViewLists = (GridView) view.findViewById(R.id.gv_permission_manage);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	// 初始化数据
	private void initData() {
		mPictureList[0] = R.drawable.permission_examine;
		mPictureList[1] = R.drawable.permission_borrow;
		mPictureList[2] = R.drawable.permission_project;
		mAdapter=new PermissionsGridViewAdapter(mContext, mPictureList);
		mGridViewLists.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		mGridViewLists.setOnItemClickListener(new clickListener());
	}

	// 头部按钮点击监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header's right text button opens the add-contact screen.
		case R.id.right_text: // 添加联系人
			Intent itt = new Intent(mContext, AddContactActivity.class);
			mContext.startActivity(itt);
			break;
		}
	}

	// item点击监听
	class clickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(mContext,
					PermissionManageActivity.class);
			// The grid position picks the permission_type extra; for example, position 1 sends
			// type 2.
			switch (position) {
			case 0:
				intent.putExtra("permission_type", 1);
				break;
			case 1:
				intent.putExtra("permission_type", 2);
				break;
			case 2:
				intent.putExtra("permission_type", 3);
				break;
			case 3:
				Toast.makeText(mContext, "未完待续...", Toast.LENGTH_SHORT).show();
				break;
			}
			// Position 3 only shows its toast, so its intent, which has no extra, is never
			// started.
			if (position!=3) {
				startActivity(intent);
			}
		}
	}
}
