/*
 * Shows a project list filtered by one of four categories picked in a radio group, and reloads it
 * from the server on every resume and every category change. loadProjects sends the token,
 * category code and paging start to getProjectListNew. On success it replaces projects, marks each
 * project checked when the current user has a member entry with record status 1, and hands the
 * list to the adapter; an empty or failed response shows the empty view instead. Tapping a row
 * opens IncesteTimeActivity for that project. UpdateMember sends an on/off timing request and
 * reports the result by toast, and the public static instance field exposes the most recently
 * created fragment.
 */
package com.welnovo.cw.fragmnet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.welnovo.cw.activity.IncesteTimeActivity;
import com.welnovo.cw.activity.ProjectInfoActivity;
import com.welnovo.cw.adapter.ProjectListAdapter;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.bean.ProjectBean;
import com.welnovo.cw.net.StaffRequestHelper;
import com.welnovo.cw.utils.UserSession;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.ProjectResponse;
import com.welnovo.uguan.cw.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;

public class ProgectParticipatefor3Fragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Set each time the view is created and never cleared here, so it keeps pointing at the last
	 * created fragment.
	 */
	public static ProgectParticipatefor3Fragment instance = null;
	private Context context;
	private StaffRequestHelper projectApi;
	private String token;
	private RadioGroup categoryGroup;
	private ListView listView;
	private RadioButton negotiateRadio;
	private RadioButton projectRadio;
	private RadioButton runningRadio;
	private RadioButton endRadio;
	/**
	 * Category code sent with each list request: 1 to 4 for the negotiate, project, running and
	 * end buttons. It starts at 1 and changes only in the radio group listener.
	 */
	private int categoryType = 1;
	private UserSession userManager;
	private ProjectListAdapter adapter;
	/**
	 * Item clicks index into this list by row position, so it has to be the same list last given
	 * to the adapter.
	 */
	private ArrayList<ProjectBean> projects;
	/**
	 * This class never changes it, so every list request starts from 0.
	 */
	private int startIndex;//分页开始
	private TextView emptyView;//空提示

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_project_managerfor3, null);
		// context has to be set before initServices, which reads the token with it, and before
		// initViews, which builds the adapter with it.
		context = getActivity();
		instance = this;
		initState();
		initServices();
		initViews(view);
		return view;
	}

	/**
	 * Reloads on every resume, so the list is fresh after coming back from another screen.
	 */
	@Override
	public void onResume() {
		// 加载项目列表
		loadProjects();
		super.onResume();
	}

	private void initState() {

	}

	private void initServices() {
		projectApi = StaffRequestHelper.getInstance();
		userManager = new UserSession();
		token = userManager.getUserToken(context);
	}

	private void initViews(View view) {
		categoryGroup = (RadioGroup) view.findViewById(R.id.projectCategory);
		categoryGroup.setVisibility(View.VISIBLE);
		negotiateRadio = (RadioButton) view.findViewById(R.id.RbNegotiate);
		projectRadio = (RadioButton) view.findViewById(R.id.RbProgect);
		runningRadio = (RadioButton) view.findViewById(R.id.RbRunning);
		endRadio = (RadioButton) view.findViewById(R.id.RbEnd);
		categoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An id not listed leaves categoryType unchanged, but the list is still reloaded
				// below.
				switch (checkedId) {
					case R.id.RbNegotiate:
						categoryType = 1;
						break;
					case R.id.RbProgect:
						categoryType = 2;
						break;
					case R.id.RbRunning:
						categoryType = 3;
						break;
					case R.id.RbEnd:
						categoryType = 4;
						break;
				}
				loadProjects();//根据状态 更新列表
			}
		});
		listView = (ListView) view.findViewById(R.id.projectList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
			                        long id) {

				// The position is used on projects directly, which matches the adapter's rows
				// because the success handler passes this same list to setDatas.
				Intent intent = new Intent(context,
						IncesteTimeActivity.class);
				intent.putExtra("project", (Serializable) projects.get(position));
				intent.putExtra("projectId", projects.get(position).getId());
				startActivity(intent);

			}
		});
		emptyView = (TextView) view.findViewById(R.id.tv_no_data);//没有数据显示
		adapter = new ProjectListAdapter(context, 1);
		listView.setAdapter(adapter);
	}

	/**
	 * 获取项目列表
	 */
	private void loadProjects() {
		showProgressDialog(getResources().getString(R.string.loading));
		// A list is created only on the first load. Later loads keep the shown rows in projects
		// until the success handler replaces them.
		if (projects == null) {
			projects = new ArrayList<ProjectBean>();
		}
		// The handler methods below run when the response arrives, and each one dismisses the
		// progress dialog shown above.
		projectApi.getProjectListNew(token, null, categoryType, startIndex, 1,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						System.out.println(responseString);
						//将json字符串落实成response 对象
						ProjectResponse response = JsonUtils.fromJson(responseString, ProjectResponse.class);
						if (response.isSuccess()) {
							// clear() empties the old list object, and the next line points the
							// field at the list from the response.
							projects.clear();//项目载入前清空原数据
							projects = response.getDatas();//获取项目并赋值给projects
							if (!projects.isEmpty()) {
								emptyView.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								//有项目数据加载 并且设置计时控制 需要对项目成员数据做遍历处理
								for (int i = 0; i < projects.size(); i++) {
									// Projects with no member list, or an empty one, are skipped
									// and keep their checked flag as parsed.
									if (projects.get(i).getProjectUsers() != null
											&& projects.get(i).getProjectUsers().size() != 0) {
										//true  可以进行计时,false 不可以进行计时
										for (int j = 0; j < projects.get(i).getProjectUsers().size(); j++) {
											// The flag is only ever set to true here. Example:
											// members [A status 0, B status 1] where B's id equals
											// the session user id marks the project checked; if
											// only A matched, it would not be.
											if (projects.get(i).getProjectUsers().get(j).getRecordStatus() == 1
													&& projects.get(i).getProjectUsers().get(j).getUserBaseInfo().getId().equals(new UserSession().getUserId(context))) {
												//从这个项目中拿到当前用户的id，和数据中记录存在的id相比一样，就可以
												//处理项目记录的结果
												projects.get(i).setChecked(true);//将项目设置成可以计时的
											}
										}
									}
								}
								// The adapter gets new rows only in this branch; on an empty
								// result it keeps its old rows, but the list view is hidden.
								adapter.setDatas(projects);
							} else {
								//没有数据的处理方式 空白页
								emptyView.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
						} else {
							// A response the server marks as failed shows its message and hides
							// the list, whatever rows were loaded before.
							Toast.makeText(context, response.getMessage(),
									Toast.LENGTH_SHORT).show();
							//空白页的显示问题 给出提示
							emptyView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
						dismissProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
					                      Throwable error) {

						// On a transport failure the list and empty view keep their current
						// visibility; only the dialog and a toast change.
						dismissProgressDialog();
						Toast.makeText(context,
								error.getMessage(), Toast.LENGTH_SHORT).show();

					}

				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Opens the project screen with ISADD 0, the same extra ProjectManageNewFragment uses
			// for adding a project.
			case R.id.right_menu:
				Intent intent = new Intent(context, ProjectInfoActivity.class);
				intent.putExtra("ISADD", 0);
				startActivity(intent);
			default:
				break;
		}

	}

	//参加计时
	public void UpdateMember(String projectId,
	                         final int isOpen) {

		// The toast text depends only on isOpen and on the server's success flag; nothing in this
		// fragment's list changes afterwards.
		projectApi.UpdateMember(token, projectId, isOpen, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BaseStringResponse response = JsonUtils.fromJson(responseString, BaseStringResponse.class);
				if (response.isSuccess()) {
					// Example: isOpen 1 shows the timing-started toast; 0 or any other value shows
					// the timing-stopped toast.
					if (isOpen == 1) {
						Toast.makeText(context, "项目计时开启",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "项目计时停止",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, response.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
			                      Throwable error) {
				Toast.makeText(
						context,
						context.getString(R.string.response_field),
						Toast.LENGTH_SHORT).show();
			}
		});

	}

}
