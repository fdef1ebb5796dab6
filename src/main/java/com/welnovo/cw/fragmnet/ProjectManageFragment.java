/*
 * Loads the user's projects from the server into a list and lets the user add, rename or delete
 * them through popups. onCreateView binds the views, turns the host activity's right-hand title
 * menu into an "add" button and reads the user token; onResume then loads the list through
 * getProjectInfo, which rebuilds the adapter. A tap on the title menu opens the name popup in add
 * mode, and a long press on a row opens a small delete/edit popup whose edit action reopens the
 * name popup with mIsModify and mCurrentPosition set. Each successful save or delete reloads the
 * whole list, and the handlers look up rows by list position in mLists or mAdapter.mLists.
 */
package com.welnovo.cw.fragmnet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.activity.ProjectItemActivity;
import com.welnovo.cw.adapter.ProjectListItemAdapter;
import com.welnovo.cw.bean.ProjectBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.StaffRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.ProjectResponse;
import com.welnovo.cw.utils.ScreenUtils;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class ProjectManageFragment extends BaseFragment {
	private Context mContext;
	private ListView mListView;
	private PopupWindow mPopWindow;
	private EditText mEdtProjectName;
	private LinearLayout linearlayout, mRightMenu;
	private ProjectListItemAdapter mAdapter;
	private Button mBtnSave;
	private TextView mRightText, mTvNoData;
	private Sharedpreferences mSharedpreferences;
	private StaffRequestHelper mHelper;
	private String mUserToken;
	/**
	 * Rows last shown; used for the duplicate-name check, row taps and the id of an edited
	 * project, and replaced by setListViewAdapter.
	 */
	private ArrayList<ProjectBean> mLists;
	/**
	 * Chooses add or edit: when true the name popup is prefilled and saveProjectName copies the id
	 * of mLists[mCurrentPosition] into the saved bean.
	 */
	private boolean mIsModify = false;
	/**
	 * Row being edited, set together with mIsModify = true by the edit actions.
	 */
	private int mCurrentPosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_projcet_deparement_manage, null);
		initView(view);
		initTitle();
		initData();
		return view;
	}

	/**
	 * The token is read once here, so every request from this view uses the token present when the
	 * view was created.
	 */
	private void initData() {
		mContext = getActivity();
		mSharedpreferences = new Sharedpreferences();
		mUserToken = mSharedpreferences.getUserToken(mContext);
		mHelper = StaffRequestHelper.getInstance();
	}

	/**
	 * These views belong to the activity, not to this fragment's layout, which is why onDestroy
	 * hides them again.
	 */
	private void initTitle() {
		mRightMenu = (LinearLayout) getActivity().findViewById(
				R.id.right_menu);
		mRightMenu.setVisibility(View.VISIBLE);
		mRightMenu.setOnClickListener(new clickListener());

		mRightText = (TextView) getActivity().findViewById(R.id.right_text);
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setText(getString(R.string.add));
	}

	/**
	 * 保存项目名称
	 * 
	 */
	private void saveProjectName(String name) {
		// The check compares the exact name against every loaded project; in edit mode the edited
		// project is in mLists too, so saving its current name unchanged is reported as existing.
		boolean isExist = false;
		for (int i = 0; i < mLists.size(); i++) {
			if (mLists.get(i).getName().equals(name)) {
				isExist = true;
				break;
			}
		}
		if (isExist) {
			Toast.makeText(mContext, "项目名已存在!", Toast.LENGTH_SHORT).show();
		} else {
			// Each saved bean carries a parent ProjectBean whose only field set is the id.
			ProjectBean parentBean = new ProjectBean();
			parentBean.setId("");

			ProjectBean bean = new ProjectBean();
			// Add and edit send the same saveProject request, differing only in whether the bean
			// carries the id copied from mLists[mCurrentPosition].
			if (mIsModify) {
				bean.setId(mLists.get(mCurrentPosition).getId());
			}
			bean.setName(name);
			bean.setParentProject(parentBean);

			addProject(bean);
			// Dismissed as soon as the request starts, before any response; the dismiss listener
			// hides the overlay.
			mPopWindow.dismiss();
		}
	}

	private void addProject(ProjectBean bean) {
		// Each handler branch dismisses this progress dialog.
		showProgressDialog(getResources().getString(R.string.loading));
		String projectInfo = JsonUtils.toJson(bean, ProjectBean.class);
		mHelper.saveProject(mUserToken, projectInfo,
				new TextHttpResponseHandler() {

					public void onSuccess(int statusCode, Header[] header,
							String result) {
						final ProjectResponse response = JsonUtils
								.fromJson(result, ProjectResponse.class);
						// The full list is reloaded rather than patching mLists, so the row
						// appears as the server returns it.
						if (response.isSuccess()) {
							getProjectInfo();
							dismissProgressDialog();
							Toast.makeText(mContext, "成功!", Toast.LENGTH_SHORT)
									.show();
						} else {
							dismissProgressDialog();
							Toast.makeText(mContext, response.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					public void onFailure(int statusCode, Header[] header,
							String result, Throwable message) {
						dismissProgressDialog();
						Toast.makeText(mContext, message.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * A null or empty list shows the no-data text and empties mLists.
	 */
	private void setListViewAdapter(ArrayList<ProjectBean> lists) {
		if (lists == null || lists.size() == 0) {
			mLists = new ArrayList<ProjectBean>();
			mTvNoData.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mTvNoData.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			// A new adapter is built on every load; it keeps its own mLists, which the popup
			// handlers index by position.
			mAdapter = new ProjectListItemAdapter(mContext, lists);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			// Assigned after the adapter is set; row taps index mLists by the row position.
			mLists = lists;
		}
	}

	/**
	 * 新建或编辑项目
	 */
	private void showPopupWindow(View view, int position) {
		// 利用layoutInflater获得View
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View viewPopWindow = layoutInflater.inflate(
				R.layout.dialog_add_project_department, null, false);

		viewPopWindow.setAlpha(80);

		mBtnSave = (Button) viewPopWindow.findViewById(R.id.btn_save);
		mEdtProjectName = (EditText) viewPopWindow.findViewById(R.id.edt_name);
		// Edit mode prefills the name from the adapter's row; add mode clears the field, and the
		// position 0 passed for add is not read.
		mEdtProjectName.setText(mIsModify ? mAdapter.mLists.get(position).getName() : "");
		mBtnSave.setOnClickListener(new clickListener());

		// A new full-screen popup replaces mPopWindow on each call, so saveProjectName always
		// dismisses the latest one.
		mPopWindow = new PopupWindow(viewPopWindow, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);

		// 需要设置一下此参数，页面点击才会有效果
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setTouchable(true);
		// Focusable so the EditText can take keyboard input.
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.showAsDropDown(view);

		// 点击内容区域下方时关闭弹窗
		viewPopWindow.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Top of the content container inside the popup; with a top of 200 px, a release
				// at y = 350 dismisses and one at y = 150 does not. Returning true consumes every
				// touch on the root view.
				int height = viewPopWindow.findViewById(R.id.ll_content_parent).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						mPopWindow.dismiss();
					}
				}
				return true;
			}
		});
		// The overlay stays visible while the popup is open and is hidden on every dismiss path:
		// save, outside touch or the touch listener.
		linearlayout.setVisibility(View.VISIBLE);
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				linearlayout.setVisibility(View.GONE);

			}
		});
	}

	/**
	 * 点击事件类
	 */
	class clickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// One listener type serves both the title menu and the save button, dispatching by
			// view id.
			switch (v.getId()) {
			case R.id.right_menu:
				// Reset to add mode so an earlier edit's id is not sent with a new project.
				mIsModify = false;
				showPopupWindow(mRightMenu, 0);
				break;
			case R.id.btn_save:
				String name = mEdtProjectName.getText().toString();
				// Whitespace-only names pass this check.
				if (name != null && !"".equals(name)) {
					saveProjectName(name);
				} else {
					Toast.makeText(mContext, "项目名称不能为空!", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		// Reloads on every resume, including a return from ProjectItemActivity.
		getProjectInfo();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The title views outlive this fragment, so they are hidden when it is destroyed.
		mRightText.setVisibility(View.GONE);
		mRightMenu.setVisibility(View.GONE);
	}

	private void initView(View view) {
		mTvNoData = (TextView) view.findViewById(R.id.tv_no_data);
		mListView = (ListView) view.findViewById(R.id.list_item);
		linearlayout = (LinearLayout) view.findViewById(R.id.linearlayout);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, ProjectItemActivity.class);
				Bundle bundle = new Bundle();
				// The tapped bean is sent to the detail screen serialized under the key "project".
				bundle.putSerializable("project", mLists.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// Returning true consumes the long press so the item click does not also open the
				// detail screen.
				showPopWindow(view, position);
				return true;
			}
		});
	}

	/**
	 * Offers the same delete and edit choices as showPopWindow, as an alert dialog: the positive
	 * button deletes, the negative button edits.
	 */
	private void showOperateDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.delete),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletion goes ahead only when the project has no child projects, that
						// is, getProjects is null or empty.
						if (mAdapter.mLists.get(position).getProjects() == null
								|| mAdapter.mLists.get(position).getProjects()
										.size() == 0) {
							deleteProject(mAdapter.mLists.get(position).getId());
						} else {
							Toast.makeText(mContext, "请先删除子级项目!", Toast.LENGTH_SHORT).show();
						}
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.edit),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mIsModify = true;
						mCurrentPosition = position;
						showPopupWindow(mRightMenu, position);
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
		mAdapter.notifyDataSetChanged();

	}

	private void deleteProject(String id) {
		showProgressDialog(getResources().getString(R.string.loading));
		mHelper.deleteProject(mUserToken, id, new TextHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] header,
					String result) {
				BaseStringResponse response = JsonUtils
						.fromJson(result, BaseStringResponse.class);
				if (response.isSuccess()) {
					// A fragment left while the request was out has no list to reload.
					if (isAdded()) {
						getProjectInfo();
					}
					Toast.makeText(
							mContext,
							mContext.getString(R.string.delete)
									+ mContext.getString(R.string.success),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, response.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				// Dismissed after the toast in both response branches.
				dismissProgressDialog();
			}

			public void onFailure(int statusCode, Header[] header,
					String result, Throwable message) {
				dismissProgressDialog();
				Toast.makeText(mContext, message.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void showPopWindow(View view, final int position) {
		View vPopWindow = View.inflate(getActivity(), R.layout.popup_delete,
				null);
		final PopupWindow popWindow = new PopupWindow(vPopWindow,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		LayoutInflater systemService = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Button delete = (Button) vPopWindow.findViewById(R.id.btn_delete);
		Button edit = (Button) vPopWindow.findViewById(R.id.btn_edit);
		View divider = vPopWindow.findViewById(R.id.view_divider);
		// The edit button and the divider are made visible here for this popup.
		edit.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				// Same child-project rule as showOperateDialog; the popup is dismissed first in
				// either case.
				if (mAdapter.mLists.get(position).getProjects() == null
						|| mAdapter.mLists.get(position).getProjects().size() == 0) {
					deleteProject(mAdapter.mLists.get(position).getId());
				} else {
					Toast.makeText(mContext, "请先删除子级项目!", Toast.LENGTH_SHORT).show();
				}
			}

		});
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				mIsModify = true;
				mCurrentPosition = position;
				// Edit reuses the name popup, anchored under the title menu rather than under the
				// row.
				showPopupWindow(mRightMenu, position);

			}

		});
		
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setTouchable(true);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);

		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// With Gravity.BOTTOM the y offset counts up from the screen bottom, so screen height
		// minus the row's top puts the popup's bottom edge on that top: a 1920 px screen and a row
		// top of 800 give an offset of 1120, so the popup sits just above the row.
		int mScreenHeight = ScreenUtils.getScreenHeight(getActivity());
		popWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				mScreenHeight - location[1]);
	}

	/**
	 * Reloads the whole project list and rebuilds the adapter. mLists is created only on the first
	 * load; later loads keep the shown projects until a response replaces them. Called from
	 * onResume and after every successful save or delete.
	 */
	private void getProjectInfo() {
		// Every response branch dismisses this progress dialog.
		showProgressDialog(getResources().getString(R.string.loading));
		if (mLists == null) {
			mLists = new ArrayList<ProjectBean>();
		}
		mHelper.getProjectList(mUserToken, null, false,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] header,
							String result) {
						final ProjectResponse response = JsonUtils
								.fromJson(result, ProjectResponse.class);
						if (response.isSuccess()) {
							// A null or empty data list is handled inside setListViewAdapter.
							setListViewAdapter(response.getDatas());
						} else {
							Toast.makeText(mContext, response.getMessage(),
									Toast.LENGTH_SHORT).show();
							// An error response shows the no-data text but keeps the current
							// mLists.
							mTvNoData.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}
						dismissProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] header,
							String response, Throwable message) {
						dismissProgressDialog();
						Toast.makeText(mContext, message.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

}
