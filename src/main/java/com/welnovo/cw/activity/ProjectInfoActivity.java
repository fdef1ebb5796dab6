/*
 * Shows a form that either creates a project or displays and edits an existing one, depending on
 * the ISADD intent extra (0 for new, 1 for existing). onCreate reads the extras in initData and
 * then binds the views and sets row visibility in initViews. For an existing project, onResume
 * fetches its details through StaffRequestHelper, and fillProjectInfo copies them into the views.
 * Fields such as status, createTime, departmentIds and projectId are filled by the date picker,
 * the status popup, the department picker and the network callbacks. saveProjectInfo later posts
 * those fields and closes the screen on success.
 */
package com.welnovo.cw.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.DepartmentAdapter;
import com.welnovo.cw.adapter.ProjectUserAdapter;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.bean.DepartmentBean;
import com.welnovo.cw.bean.ProjectBean;
import com.welnovo.cw.net.StaffRequestHelper;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.cw.utils.UserSession;
import com.welnovo.cw.response.CommonResponse;
import com.welnovo.cw.response.ContactListResponse;
import com.welnovo.cw.response.ProjectInfoResponse;
import com.welnovo.cw.response.ProjectResponse;
import com.welnovo.cw.view.BanRollGridView;
import com.welnovo.cw.view.MenuPopupWindow;
import com.welnovo.uguan.cw.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

/**
 * 项目详情页面
 */
@SuppressLint("SimpleDateFormat")
public class ProjectInfoActivity extends BaseActivity implements OnClickListener{
	private ProjectInfoResponse projectInfoResponse;
	/**
	 * Shared request helper singleton used for the load, save and department calls.
	 */
	private StaffRequestHelper projectService;
	private UserSession userManager;
	private ProjectBean project;
	private Context context;
	/**
	 * Read once in initData and sent with every request made from this screen.
	 */
	private String token;
	/**
	 * Assigned only when a project load succeeds, so it stays null for a new project;
	 * onActivityResult relies on this to tell edit mode from create mode.
	 */
	private String projectId;
	/**
	 * A value above 1 makes a new project show the passed project's name as its parent; otherwise
	 * the parent row shows the no-parent text.
	 */
	private int pageCount = 1;

	// 标题栏
	private Button goBackButton;
	private TextView titleText;
	
	// 项目内容
	private EditText nameEdit;
	private TextView statusText;
	private TextView parentProjectText;
	private EditText parentMoneyEdit;
	private TextView memberCountText;
	private TextView subItemCountText;
	private TextView departmentText;
	private Button saveButton;
	/**
	 * Date string sent on save. For a new project it starts as today in yyyy-MM-dd and is replaced
	 * by the date picker; for a loaded project fillProjectInfo sets it from the server timestamp.
	 */
	private String createTime;
	private TextView createTimeText;
	private String parentId;
	/**
	 * Parent id taken from the launching intent and passed unchanged to the save request.
	 */
	private String parentIdExtra;
	
	// 下拉列表
	private MenuPopupWindow menuPopup;
	private LinearLayout rootLayout;
	/**
	 * Status code from 1 to 4, as mapped in getStatusText. It starts at 1 for a new project and is
	 * updated by the status popup or by a loaded project.
	 */
	private int status = 1;
	
	// 项目成员
	private BanRollGridView departmentGrid;
	DepartmentAdapter departmentAdapter;
	private LinearLayout memberLayout;
	private LinearLayout departmentLayout;
	private View memberDivider;
	private View departmentDivider;
	/**
	 * Comma-joined ids of the last picked departments; for example, ids 3 and 7 give "3,7". It
	 * stays null until a pick is made.
	 */
	private String departmentIds;
	private ArrayList<DepartmentBean> departments = new ArrayList<DepartmentBean>();
	private int departmentIsAddFlag;
	/**
	 * 0 creates a project and 1 views an existing one; read from the ISADD extra.
	 */
	private int isAdd = 0;
	
	//子项目
	private LinearLayout subItemLayout;
	private View subItemDivider;

	private LinearLayout createTimeLayout;
	private View timeDivider;
	
	//负责人
	private GridView leaderGrid;
	private TextView showNameText;
	private TextView createTimeLabelText;//查看详情时显示创建时间
	String currentDate="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_info);
		context = this;
		// initData must run before initViews, because initViews reads isAdd, project and pageCount
		// and attaches departmentAdapter.
		initData();
		initTitleBar();
		initViews();
	}
	@Override
	protected void onResume() {
		// Reloads on every resume, not only the first, so the details are fetched again after
		// returning from the member, sub-project or department screens started here.
		if(1==isAdd){
			loadProjectInfo();
		}
		super.onResume();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		projectService = StaffRequestHelper.getInstance();
		userManager = new UserSession();
		token = userManager.getUserToken(context);
		//上一级id
		parentIdExtra =  getIntent().getStringExtra("parentId");
		//页码
		pageCount = getIntent().getIntExtra("pageCount", 1);
		project = new ProjectBean();
		//项目对象
		project = (ProjectBean) getIntent().getSerializableExtra("project");
		//部门适配器
		departmentAdapter = new DepartmentAdapter(context);
		//是新建还是查看详情 0为新建,1是查看详情
		isAdd = getIntent().getIntExtra("ISADD", 0);
		
	}

	/**
	 * 加载项目详情
	 */
	private void loadProjectInfo() {
		// Uses project.getId(), so project must already have come from the intent or from an
		// earlier load. The progress dialog is dismissed in both callbacks.
		showProgressDialog(getString(R.string.loading));
		projectService.getProjectInfo(token, project.getId(),
		 new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				dismissProgressDialog();
				// project, departments and projectId are replaced only when the response reports
				// success and carries data, so a failed load keeps the values already shown.
				projectInfoResponse = JsonUtils.fromJson(responseBody,ProjectInfoResponse.class);
				//处理请求结果
				if(projectInfoResponse.isSuccess()){
					project = projectInfoResponse.getDatas();
					if(project!=null){
						departments = project.getProjectDepartments();
						projectId = project.getId();
						//刷新显示项目内容
						fillProjectInfo();
					}
				}else{
					Toast.makeText(context, projectInfoResponse.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				dismissProgressDialog();
				Toast.makeText(context, getString(R.string.response_field),Toast.LENGTH_SHORT).show();

			}
		});
	}
	
	/**
	 * 填充详情
	 */
	protected void fillProjectInfo() {
		//名称
		nameEdit.setText(project.getName().toString());
		//所属项目
		if(project.getParentName()!=null){
			// Uses the parent name when the server sends one; a null name shows the no-parent text
			// instead.
			parentProjectText.setText(project.getParentName().toString());
		}else{
			parentProjectText.setText("无");
		}
		// The "¥" prefix stays in the edit box and is dropped from money when saving.
		parentMoneyEdit.setText("¥"+project.getMoney().toString());
		statusText.setText(getStatusText(project.getState()));
		//人员个数刷新
		memberCountText.setText(project.getProjectUsers().size()+"人");
		subItemCountText.setText(project.getProjects().size()+"个");
		//刷新部门
		departmentAdapter.setdatas(departments);
		// Keeps status in step with the loaded state, so saving without opening the popup sends
		// the same state back.
		status = project.getState();
		if(project.getCreateTime()!=null&&!"".equals(project.getCreateTime())){
			// The timestamp must be a string that Long.parseLong accepts; a null or empty value
			// leaves createTime unchanged.
			createTime =  DateUtil.TimeToDate(Long.parseLong(project.getCreateTime())) ;
		}
		//构造负责人列表
		ArrayList<ProjectBean.ProjectUsers> projectUsersLeader = new ArrayList<ProjectBean.ProjectUsers>();
		// Builds a new list on each load from the users whose leader value is the string "0", so
		// the leader grid is rebuilt rather than appended to.
		for(int i=0;i<project.getProjectUsers().size();i++){
			if("0".equals(project.getProjectUsers().get(i).getLeader())){
				
				projectUsersLeader.add(project.getProjectUsers().get(i));
			}
		}
		
		ProjectUserAdapter leaderAdapter = new ProjectUserAdapter(context,projectUsersLeader);
		leaderGrid.setAdapter(leaderAdapter);
		
		
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		goBackButton = (Button) findViewById(R.id.go_back);
		goBackButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(getString(R.string.project_message));
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		rootLayout = (LinearLayout) findViewById(R.id.mllLayer);//底部PopWindow出现时的背景
		nameEdit = (EditText) findViewById(R.id.projectInfoName);
		createTimeLabelText =  (TextView) findViewById(R.id.create_time);
		createTimeText = (TextView) findViewById(R.id.et_CreateTime);
		createTimeText.setOnClickListener(this);
		parentProjectText = (TextView) findViewById(R.id.parentProject);
		parentProjectText.setOnClickListener(this);
		parentMoneyEdit = (EditText) findViewById(R.id.parentMoney);
		statusText = (TextView) findViewById(R.id.projectStatus);
		statusText.setOnClickListener(this);
		departmentText = (TextView) findViewById(R.id.correlationDepartment);
		departmentText.setOnClickListener(this);
		departmentGrid = (BanRollGridView) findViewById(R.id.departmentList);	//关联部门列表
		memberCountText = (TextView) findViewById(R.id.projectMember);
		memberCountText.setOnClickListener(this);
		subItemLayout = (LinearLayout) findViewById(R.id.llSubItem);
		subItemCountText = (TextView) findViewById(R.id.subItem);
		subItemCountText.setOnClickListener(this);
		subItemDivider = findViewById(R.id.view0);
		memberLayout = (LinearLayout) findViewById(R.id.llProjectMember);
		memberDivider = findViewById(R.id.view1);
		departmentLayout = (LinearLayout) findViewById(R.id.llDepartment);
		departmentDivider = findViewById(R.id.view2);
		saveButton = (Button) findViewById(R.id.saveInfo);
		saveButton.setOnClickListener(this);
		timeDivider = findViewById(R.id.view3);
		createTimeLayout = (LinearLayout) findViewById(R.id.ll_CreateTime);
		leaderGrid = (GridView) findViewById(R.id.projectIsLeader);
		showNameText = (TextView) findViewById(R.id.showName);
		/*
		 * 界面隐藏可见互斥
		 */
		if(1==isAdd){
			// Existing project: shows the sub-item, member and department rows and the read-only
			// creation label, and hides the editable date row.
			subItemLayout.setVisibility(View.VISIBLE);
			subItemDivider.setVisibility(View.VISIBLE);
			memberLayout.setVisibility(View.VISIBLE);
			memberDivider.setVisibility(View.VISIBLE);
			departmentLayout.setVisibility(View.VISIBLE);
			departmentDivider.setVisibility(View.VISIBLE);
			if(project.getCreateTime()!=null&&!"".equals(project.getCreateTime())){
				// The label reads the creation time straight from the intent's project, before any
				// load has finished.
				createTimeLabelText.setText(getString(R.string.create_time)+DateUtil.TimeToDate(Long.parseLong(project.getCreateTime())));
			}
			showNameText.setVisibility(View.GONE);
			createTimeLabelText.setVisibility(View.VISIBLE);
			createTimeLayout.setVisibility(View.GONE);
			timeDivider.setVisibility(View.GONE);
		}else if(isAdd==0){
			// New project: hides the rows that need a saved project and shows the editable date
			// row.
			showNameText.setVisibility(View.VISIBLE);
			subItemLayout.setVisibility(View.GONE);
			subItemDivider.setVisibility(View.GONE);
			memberLayout.setVisibility(View.GONE);
			memberDivider.setVisibility(View.GONE);
			departmentLayout.setVisibility(View.GONE);
			departmentDivider.setVisibility(View.GONE);
			createTimeLabelText.setVisibility(View.GONE);
			createTimeLayout.setVisibility(View.VISIBLE);
			timeDivider.setVisibility(View.VISIBLE);
			if(pageCount>1){
				if(project != null){
					// With pageCount above 1, the project passed in the intent is treated as the
					// parent, and its name is shown.
					parentProjectText.setText(project.getName().toString());
				}
			}else{
				parentProjectText.setText("无");
			}
			// A new project's amount starts at "0", without the ¥ prefix a loaded project gets.
			parentMoneyEdit.setText("0");
			statusText.setText(getStatusText(status));
			//获取当前日期
			SimpleDateFormat  formatter = new SimpleDateFormat ("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		    // createTime and the visible text both start as today's date, in the same yyyy-MM-dd
		    // form the date picker produces.
		    currentDate = formatter.format(curDate);
		    createTimeText.setText(currentDate);
		    createTime = currentDate;
			statusText.setText(getString(R.string.negotiate));
		}
		// The adapter is attached in both modes; fillProjectInfo and onActivityResult later only
		// replace its data.
		departmentGrid.setAdapter(departmentAdapter);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.saveInfo:
			saveProjectInfo();
			break;
		case R.id.et_CreateTime:
			showDatePicker(context,createTimeText);
			break;
		case R.id.projectStatus:
			showStatusPopup(statusText);
			break;
		case R.id.projectMember:
			Intent member = new Intent(context, ProjectMemberFor3Activity.class);
			member.putExtra("isSelect", "multi");
			// projectId is null here until a project load has succeeded.
			member.putExtra("projectId", projectId);
			startActivity(member);
			break;
		case R.id.subItem:
			Intent subItem = new Intent(context, ProjectItemNewActivity.class);
			subItem.putExtra("project", project);
			startActivity(subItem);
			break;	
		
		case R.id.correlationDepartment:
			Intent intent = new Intent(context, ContactSelectDepartmentActivity.class);
			intent.putExtra("isSelect", true);
			// Request code 20 must match the check in onActivityResult, which also expects result
			// code 20 from the picker.
			startActivityForResult(intent, 20);
			break;
		default:
			break;
		}
	}
	
	private void saveProjectInfo() {
		String name = nameEdit.getText().toString();
		String money = parentMoneyEdit.getText().toString();
		// Strips the single leading ¥ that fillProjectInfo adds, so "¥1500" is sent as "1500";
		// text without the prefix is sent as typed.
		if(money.startsWith("¥")){
			money = money.substring(1);
		}
		// Only an empty name blocks the save; the other fields are sent as they stand.
		if((name==null || "".equals(name))){
			Toast.makeText(context, getString(R.string.project_name_null),
					Toast.LENGTH_SHORT).show();
		}else{
			showProgressDialog(getString(R.string.saving));
			// departmentIds is whatever the department picker last set, or null if nothing was
			// picked. createTime comes from the loader, the default date or the date picker.
			projectService.saveProjectInfo(token, isAdd, projectId, name, departmentIds, parentIdExtra, status, money, parentId,createTime,new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String result) {
					ProjectResponse updateResponse = JsonUtils.fromJson(result, ProjectResponse.class);
					// The screen closes only on a success response; a failure message keeps the
					// form open for another try.
					if(updateResponse.isSuccess()){
						dismissProgressDialog();
						Toast.makeText(context, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
						finish();
					}else{
						dismissProgressDialog();
						Toast.makeText(context, updateResponse.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
					dismissProgressDialog();
					Toast.makeText(context, getString(R.string.response_field), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Results that carry no intent are ignored, for example when a picker is left with back.
	    if(data != null){
	    StringBuilder depIds = new StringBuilder();
	    if(requestCode == 20 && resultCode == 20&& data!=null){
	        // The field is replaced even when the result has no list. Joining the ids and saving
	        // run only for a non-empty list.
	        departments  = (ArrayList<DepartmentBean>) data.getSerializableExtra("departments");
	        if(departments!=null && departments.size()!=0){
	        if(departments!=null && departments.size()!=0){
	        	// Joins the ids with commas and adds none after the last; for example, ids 4, 9
	        	// and 12 give "4,9,12".
	        	for(int i=0;i<departments.size();i++){
	        		 depIds.append(departments.get(i).getId());
	        		 //数组逗号处理
	        		 if(i!=departments.size()-1){
	        			 depIds.append(",");
	        		 }
	        	}
	        }
	        //部门ID数组
	        departmentIds = depIds.toString();
	        //编辑状态部门添加
	        if(projectId!=null && !"".equals(projectId)){
	        	// For a loaded project the new departments are saved at once with flag 1 and the
	        	// details are reloaded. For a new project they are only shown until
	        	// saveProjectInfo sends departmentIds.
	        	departmentIsAddFlag = 1;
	        	UpdataAndDelDep(departmentIsAddFlag,departmentIds);
	        }else{//添加状态下
	        	
	        	departmentAdapter.setdatas(departments);
	        }
	       }
	    }  
	    
	    if(requestCode==200 && resultCode == 200&& data!=null){ 
	    	ArrayList<ContactListResponse.Datas> mSelectedData = new ArrayList<ContactListResponse.Datas>();
	    	mSelectedData = (ArrayList<ContactListResponse.Datas>) data.getSerializableExtra("mSelectedData"); 
			System.out.println(mSelectedData);
		}
	}

	}
	
	 /**
	  * 
	  * @param departmentIsAdd 是添加还是删除
	  * @param departmentIds 部门的id集合，用逗号分隔
	  */
	 public void UpdataAndDelDep(final int departmentIsAdd,String departmentIds) {
		 // Flag 2 is treated as a delete and selects the deleting dialog text and the
		 // delete-success toast; any other value is treated as an add.
		 if(departmentIsAdd==2){
			 showProgressDialog(getString(R.string.deleting));
		 }else{
			 showProgressDialog(getString(R.string.saving));
		 }
	      // Acts on the projectId field, so it needs a project that has already been loaded.
	      projectService.upDateDepartment(token,departmentIsAdd, projectId,departmentIds,new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, org.apache.http.Header[] arg1,
					String arg2) {
				dismissProgressDialog();
				CommonResponse addDepartmentResponse = JsonUtils.fromJson(arg2,CommonResponse.class);
				if(addDepartmentResponse.isSuccess()){
					if(departmentIsAdd==2){
						Toast.makeText(context, getString(R.string.delete_success),Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, getString(R.string.correlation_department)+getString(R.string.success),Toast.LENGTH_SHORT).show();
					}
					// Reloads after success, so the department grid and counts reflect what the
					// server now holds.
					loadProjectInfo();
				}else{
					Toast.makeText(context, addDepartmentResponse.getMessage(), Toast.LENGTH_SHORT).show();
				}
	        }
			@Override
			public void onFailure(int arg0, org.apache.http.Header[] arg1,
					String arg2, Throwable arg3) {
				dismissProgressDialog();
				Toast.makeText(context, getString(R.string.response_field), Toast.LENGTH_SHORT).show();
			}
	   });
	 }
	 
		/**
		 * 获取该项目状态文本
		 * @param status 状态值 1~4
		 * @return 状态文本，未知状态返回空串
		 */
		private String getStatusText(int status){
			// Unknown codes such as 0 or 5 fall through and return the empty string.
			String statusText = "";
			switch (status) {
			case 1:
				statusText = "洽谈";
				break;
			case 2:
				statusText = "立项";
				break;
			case 3:
				statusText = "进行中";
				break;
			case 4:
				statusText = "结束";
				break;

			default:
				break;
			}
			return statusText;
		}
		
		private void showStatusPopup(View parent) {
			// The item order must match the codes in getStatusText, because tapping position p
			// sets status to p+1; tapping the third item gives 3.
			final String[] menuItems = { "洽谈","立项", "进行中", "结束" };
			menuPopup = new MenuPopupWindow(context, menuItems,
					new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							statusText.setText(menuItems[position]);
							status = position+1;
							menuPopup.dismiss();
						}
					}, true, getString(R.string.cancel), new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							menuPopup.dismiss();
						}
					});
			// rootLayout is the background layer behind the popup. It is made visible here and
			// hidden again by the dismiss listener, which runs after both an item tap and cancel,
			// since each calls dismiss.
			menuPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			menuPopup.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					rootLayout.setVisibility(View.GONE);
				}
			});
			rootLayout.setVisibility(View.VISIBLE);
		}
		
		/**
		 * 时间选择
		 * 
		 * @param context
		 * @param mTextView
		 */
		private void showDatePicker(final Context context,
				final TextView mTextView) {
			// The picker opens on today's date, not on the current createTime.
			Calendar c = Calendar.getInstance();
			DatePickerDialog startTimePicker = new DatePickerDialog(context,
					new DatePickerDialog.OnDateSetListener() {
						 String aDay = "";
						 String aMonth = "";
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							// monthOfYear is zero-based, so 1 is added. Month and day are
							// zero-padded, so monthOfYear 2 and day 5 give "03" and "05".
							if (monthOfYear + 1 < 10) {
								aMonth = "0" + (monthOfYear + 1);
							} else {
								aMonth = monthOfYear + 1 + "";
							}
							if (dayOfMonth < 10) {
								aDay = "0" + dayOfMonth;
							} else {
								aDay = dayOfMonth + "";
							}
							// Sets createTime, which saveProjectInfo sends, and shows the new date
							// in createTimeText.
							createTime = year+ "-" + aMonth + "-" + aDay;
							createTimeText.setText(createTime);
							
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
							.get(Calendar.DAY_OF_MONTH));
			startTimePicker.show();
			// Touches outside the dialog do not close it; the date is set only through the
			// dialog's own buttons.
			startTimePicker.setCanceledOnTouchOutside(false);
			
		}

}
