/*
 * Lists the sub-projects of the project passed in the project extra, and lets users with a type 3
 * authority add or delete them. initData decides canManage once, which controls both the add menu
 * and the long-press delete handler. The list is fetched in onResume by requesting the parent
 * project's detail and reading its children, so returning from the detail or add screen always
 * refreshes it. A successful delete reloads the same way.
 */
package com.welnovo.cw.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.ProjectListAdapter;
import com.welnovo.cw.bean.ProjectBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.StaffRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.ContactListResponse;
import com.welnovo.cw.response.ProjectInfoResponse;
import com.welnovo.cw.utils.UserSession;
import com.welnovo.uguan.cw.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 子项目页面: 显示一个项目的子项目, 有项目权限(类型3)的用户可以新建和删除子项目
 */
public class ProjectItemNewActivity extends BaseActivity implements OnClickListener {
	private Context context;
	private StaffRequestHelper projectService;
	private UserSession userSession;
	private String token;
	/**
	 * 上一级项目
	 */
	private ProjectBean project;
	/**
	 * Replaced on every load. The click and long-press handlers index into it by list position.
	 */
	private ArrayList<ProjectBean> subProjects = new ArrayList<ProjectBean>();
	/**
	 * Decided once in initData and not recomputed while the screen is open.
	 */
	private boolean canManage = false;

	private Button goBackButton;
	private TextView titleText;
	private LinearLayout rightMenu;
	private ListView projectListView;
	private TextView emptyView;
	private ProjectListAdapter projectAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_item_new);
		context = this;
		// initData must run first: initTitleBar reads project for the title and canManage for the
		// menu, and initViews reads canManage for the long-press handler.
		initData();
		initTitleBar();
		initViews();
	}

	/**
	 * 每次回到本页都重新加载, 新建或修改的子项目可以显示出来
	 */
	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so the first load happens here.
		loadSubProjects();
		super.onResume();
	}

	private void initData() {
		projectService = StaffRequestHelper.getInstance();
		userSession = new UserSession();
		token = userSession.getUserToken(context);
		// The project extra is required; its ID drives every load and its name sets the first
		// title.
		project = (ProjectBean) getIntent().getSerializableExtra("project");
		ArrayList<ContactListResponse.Authorities> authorities = userSession.getDatas(context)
				.getUserInfo().getAuthorities();
		if (authorities != null) {
			for (int i = 0; i < authorities.size(); i++) {
				// One type 3 authority is enough, so the loop stops at the first match. A null
				// list leaves canManage false.
				if (authorities.get(i).getType() == 3) {
					canManage = true;
					break;
				}
			}
		}
	}

	private void initTitleBar() {
		goBackButton = (Button) findViewById(R.id.go_back);
		goBackButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(project.getName());
		rightMenu = (LinearLayout) findViewById(R.id.right_menu);
		rightMenu.setVisibility(canManage ? View.VISIBLE : View.GONE);
		rightMenu.setOnClickListener(this);
	}

	private void initViews() {
		emptyView = (TextView) findViewById(R.id.tv_no_data);
		projectListView = (ListView) findViewById(R.id.list_item);
		projectAdapter = new ProjectListAdapter(context, 0);
		projectListView.setAdapter(projectAdapter);
		projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 查看子项目详情
				Intent intent = new Intent(context, ProjectInfoActivity.class);
				// ISADD 1 opens an existing sub-project, while the add menu sends 0; both paths
				// pass pageCount 2.
				intent.putExtra("ISADD", 1);
				intent.putExtra("pageCount", 2);
				intent.putExtra("project", subProjects.get(position));
				startActivity(intent);
			}
		});
		// The long-press listener is attached only for managers, so other users cannot reach the
		// delete dialog.
		if (canManage) {
			projectListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					showDeleteDialog(position);
					return true;
				}
			});
		}
	}

	/**
	 * 重新获取上一级项目的详情, 其中带有子项目列表
	 */
	private void loadSubProjects() {
		showProgressDialog(getString(R.string.loading));
		projectService.getProjectInfo(token, project.getId(), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				dismissProgressDialog();
				ProjectInfoResponse response = JsonUtils.fromJson(responseBody, ProjectInfoResponse.class);
				if (response.isSuccess() && response.getDatas() != null) {
					// The refreshed parent replaces the one from the intent, so a later add passes
					// the server's latest copy.
					project = response.getDatas();
					titleText.setText(project.getName());
					// A null children list is treated as empty, which shows the no-data view.
					subProjects = project.getProjects() == null ? new ArrayList<ProjectBean>() : project.getProjects();
					if (subProjects.isEmpty()) {
						emptyView.setVisibility(View.VISIBLE);
						projectListView.setVisibility(View.GONE);
					} else {
						emptyView.setVisibility(View.GONE);
						projectListView.setVisibility(View.VISIBLE);
						projectAdapter.setDatas(subProjects);
					}
				} else {
					Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				dismissProgressDialog();
				Toast.makeText(context, getString(R.string.response_field), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void showDeleteDialog(final int position) {
		new AlertDialog.Builder(context).setTitle(subProjects.get(position).getName())
				.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Read when the button is pressed, using the position captured when the
						// dialog opened.
						ProjectBean item = subProjects.get(position);
						// 有子项目时不能删除
						if (item.getProjects() != null && item.getProjects().size() != 0) {
							Toast.makeText(context, "请先删除子级项目!", Toast.LENGTH_SHORT).show();
						} else {
							// Only a sub-project with no children of its own reaches the server.
							// For example, one with two children shows the warning and sends
							// nothing.
							deleteProject(item.getId());
						}
					}
				}).setNegativeButton(getString(R.string.cancel), null).show();
	}

	private void deleteProject(String projectId) {
		showProgressDialog(getString(R.string.deleting));
		projectService.deleteProject(token, projectId, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				dismissProgressDialog();
				BaseStringResponse response = JsonUtils.fromJson(responseBody, BaseStringResponse.class);
				if (response.isSuccess()) {
					Toast.makeText(context, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
					// After a delete the list is fetched again rather than dropping the row
					// locally, so it matches the server.
					loadSubProjects();
				} else {
					Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				dismissProgressDialog();
				Toast.makeText(context, getString(R.string.delete_error), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.right_menu:
			// 新建子项目: 上一级为当前项目
			Intent intent = new Intent(context, ProjectInfoActivity.class);
			intent.putExtra("ISADD", 0);
			intent.putExtra("pageCount", 2);
			// parentId carries the current project's ID, and the whole project object goes along
			// in the project extra.
			intent.putExtra("parentId", project.getId());
			intent.putExtra("project", project);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
