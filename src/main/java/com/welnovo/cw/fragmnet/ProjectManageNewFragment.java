/*
 * Lists every project for management and reloads it with getProjectList on every resume, building
 * a new ProjectManageAdapter each time a load succeeds. During creation it scans the session
 * user's authorities for type 3 to set canManage. That flag decides whether the host activity's
 * right toolbar menu is shown and wired to ToolbarClickListener, and whether a long press opens
 * the delete popup. Tapping a row opens ProjectInfoActivity in edit mode with the project.
 * Deleting goes through the popup, which refuses projects that still have sub-projects and reloads
 * the list after a successful delete. onDestroy hides the toolbar items again, since they belong
 * to the activity.
 */
package com.welnovo.cw.fragmnet;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import com.loopj.android.http.TextHttpResponseHandler;
import com.welnovo.cw.activity.ProjectInfoActivity;
import com.welnovo.cw.adapter.ProjectManageAdapter;
import com.welnovo.cw.bean.DepartmentBean;
import com.welnovo.cw.bean.ProjectBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.StaffRequestHelper;
import com.welnovo.cw.utils.ScreenUtils;
import com.welnovo.cw.utils.UserSession;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.ContactListResponse;
import com.welnovo.cw.response.ProjectResponse;
import com.welnovo.uguan.cw.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;

public class ProjectManageNewFragment extends BaseFragment {
	private Context context;
	private StaffRequestHelper projectApi;
	private String token;
	private ArrayList<ProjectBean> projects;
	/**
	 * Sent unchanged as the pageCount extra when a row is opened.
	 */
	private int pageCount = 1;
	private TextView emptyView;
	private EditText nameInput;
	/**
	 * 0 means a new project and 1 an existing one; saveProject and the save button branch on it.
	 */
	private int editMode = 0;
	private LinearLayout listContainer;
	private ListView listView;
	private PopupWindow popupWindow;
	private String selectedProjectId;
	private int selectedIndex;
	private ProjectManageAdapter adapter;
	/**
	 * Stays false unless initData finds an authority of type 3.
	 */
	private boolean canManage = false;
	/**
	 * Overwritten with the long-pressed project's departments just before the delete popup opens.
	 */
	private ArrayList<DepartmentBean> departments = new ArrayList<DepartmentBean>();
	private UserSession userManager;
	private LinearLayout rightMenu;
	private TextView rightText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_projcet_deparement_manage, null);
		// initData must run first, because initViews and initHeader both read canManage to decide
		// which listeners and toolbar items to enable.
		initData();
		initViews(view);
		initHeader();
		return view;
	}

	@Override
	public void onResume() {
		loadProjects();
		super.onResume();
	}

	private void initData() {
		context = getActivity();
		userManager = new UserSession();
		// The token is read with context, so context has to be assigned on the line before.
		token = userManager.getUserToken(context);
		projectApi = StaffRequestHelper.getInstance();
		ArrayList<ContactListResponse.Authorities> list = userManager.getDatas(context)
				.getUserInfo().getAuthorities();
		// Stops at the first authority of type 3; an empty list leaves canManage false.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getType() == 3) {
				canManage = true;
				break;
			}
		}
	}

	private void initHeader() {
		// These views are looked up in the activity, not in this fragment's layout, so the
		// activity's toolbar must already be inflated when the fragment view is created.
		rightText = (TextView) getActivity().findViewById(R.id.right_text);
		rightText.setText(getString(R.string.create_project));
		// INVISIBLE keeps the toolbar space when the user may not manage projects; a null listener
		// then leaves the menu inert.
		rightText.setVisibility(canManage ? View.VISIBLE : View.INVISIBLE);
		rightMenu = (LinearLayout) getActivity().findViewById(R.id.right_menu);
		rightMenu.setVisibility(canManage ? View.VISIBLE : View.INVISIBLE);
		rightMenu.setOnClickListener(canManage ? new ToolbarClickListener() : null);
	}

	private void saveProject(String name) {
		ProjectBean projectBean = new ProjectBean();
		projectBean.setId("");
		projectBean = new ProjectBean();
		// In edit mode the id comes from the project at selectedIndex, which must be a valid index
		// into projects; in add mode the id is empty.
		if (editMode == 1) {
			selectedProjectId = projects.get(selectedIndex).getId();
		} else if (editMode == 0) {
			selectedProjectId = "";
		}
		popupWindow.dismiss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Turns off the toolbar items shown in initHeader, so they do not stay in the activity
		// after this fragment is gone.
		rightText.setVisibility(View.GONE);
		rightMenu.setVisibility(View.GONE);
	}

	private void initViews(View view) {
		emptyView = (TextView) view.findViewById(R.id.tv_no_data);
		listView = (ListView) view.findViewById(R.id.list_item);
		listContainer = (LinearLayout) view.findViewById(R.id.linearlayout);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
			                        int position, long arg3) {
				Intent intent = new Intent(context,
						ProjectInfoActivity.class);
				// ISADD 1 opens the info screen for an existing project; the add path in
				// ToolbarClickListener uses 0.
				intent.putExtra("ISADD", 1);
				intent.putExtra("pageCount", pageCount);
				intent.putExtra("project", (Serializable) projects.get(position));
				startActivity(intent);
			}
		});
		// Without the authority there is no long-press listener, so the delete popup can't be
		// reached.
		listView.setOnItemLongClickListener(canManage ? new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
				departments = projects.get(position).getProjectDepartments();
				showDeleteMenu(view, position);
				return true;

			}

		} : null);
	}

	private void deleteProject(String projectId) {
		showProgressDialog(getResources().getString(R.string.loading));
		// The handlers dismiss the dialog shown above on both success and failure.
		projectApi.deleteProject(token, projectId, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseStr) {
				BaseStringResponse response = JsonUtils.fromJson(
						responseStr, BaseStringResponse.class);
				if (response.isSuccess()) {
					// A fragment left while the request was out has no list to reload.
					if (isAdded()) {
						loadProjects();
					}
					// The toast text joins two string resources, the delete word followed by the
					// success word.
					Toast.makeText(context,
							context.getString(R.string.delete) + context.getString(R.string.success),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseStr, Throwable error) {
				dismissProgressDialog();
				Toast.makeText(context,
						error.getMessage(), Toast.LENGTH_SHORT).show();

			}
		});
	}

	/**
	 * position indexes adapter.items, which loadProjects sets to the same list as projects.
	 */
	protected void showDeleteMenu(View anchorView, final int position) {
		View vPopWindow = View.inflate(getActivity(),
				R.layout.popup_delete, null);
		final PopupWindow popWindow = new PopupWindow(vPopWindow,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		Button bt_delete = (Button) vPopWindow.findViewById(R.id.btn_delete);
		Button bt_edit = (Button) vPopWindow.findViewById(R.id.btn_edit);
		View view_divider = vPopWindow.findViewById(R.id.view_divider);
		view_divider.setVisibility(View.VISIBLE);
		bt_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				popWindow.dismiss();
				// A project with at least one sub-project is not deleted; only a null or empty
				// child list lets the delete request go out.
				if (adapter.items.get(position).getProjects() != null && adapter.items.get(position).getProjects().size() != 0) {
					Toast.makeText(context, "请先删除子级项目!", Toast.LENGTH_SHORT).show();
				} else {
					deleteProject(adapter.items.get(position).getId());
				}
			}
		});
		// A background drawable is needed for the outside-touch setting below to dismiss the popup
		// on older platform versions.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边,窗口消失
		popWindow.setTouchable(true);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		int rootViewLocation[] = new int[2];// 控件在屏幕中的位置坐标
		anchorView.getLocationOnScreen(rootViewLocation);
		int mScreenHeight = ScreenUtils
				.getScreenHeight(getActivity());
		// With BOTTOM gravity the y offset counts up from the screen's bottom edge. Example:
		// screen height 1920 and row top at 1200 give an offset of 720, so the popup's bottom edge
		// sits at the row's top.
		popWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				mScreenHeight - rootViewLocation[1]);
	}

	private void loadProjects() {
		showProgressDialog(getResources().getString(R.string.loading));
		if (projects == null) {
			projects = new ArrayList<ProjectBean>();
		}
		// Each success swaps in a fresh adapter rather than updating the old one.
		projectApi.getProjectList(token, null, false, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseStr) {
				ProjectResponse response = JsonUtils.fromJson(
						responseStr, ProjectResponse.class);
				if (response.isSuccess()) {
					// After this, adapter.items and projects are the same list, so row clicks and
					// the delete popup index the same data.
					projects = response.getDatas();
					adapter = new ProjectManageAdapter();
					adapter.items = projects;
					listView.setAdapter(adapter);
				} else {
					Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseStr, Throwable error) {
				// On failure the previous adapter and rows stay in place.
				dismissProgressDialog();
				Toast.makeText(context,
						error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	class ToolbarClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.btn_save:
					String name = nameInput.getText().toString();
					// Only a new project needs a non-empty name; in edit mode saveProject is
					// called even with an empty name.
					if (editMode == 0) {
						if (name != null && !"".equals(name)) {
							saveProject(name);
						} else {
							Toast.makeText(context, "项目名称不能为空!", Toast.LENGTH_SHORT).show();
						}
					} else {
						saveProject(name);
					}
					break;
				case R.id.right_menu:// 添加
					Intent intent = new Intent(getActivity(), ProjectInfoActivity.class);
					// ISADD 0 opens the info screen to create a new project.
					intent.putExtra("ISADD", 0);
					startActivity(intent);
					break;
				default:
					break;
			}
		}

	}
}
