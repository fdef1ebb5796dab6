/*
 * Shows the members of one department, passed in as the "currDept" extra, in an expandable list
 * with two groups that stay expanded, and lets the user remove a member or open a picker to add
 * members. loadMembers fetches the department detail, rebuilds mChildDatas with one empty list per
 * group, sorts employees into the two groups by their leader flag, and hands both lists to the
 * adapter. Deleting runs from a long press to a bottom popup, then a confirm dialog, then
 * deleteMember, which reloads the list on success. mIsRefresh records whether membership changed
 * and is returned to the caller under "mIsRefresh" with result code 1001 when the user goes back.
 */
package com.welnovo.cw.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.DeptMemberAdapter;
import com.welnovo.cw.bean.DepartmentBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.AdminRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.ContactListResponse.Datas;
import com.welnovo.cw.response.ContactListResponse.DepartmentEmployees;
import com.welnovo.cw.response.DepartmentMemberResponse;
import com.welnovo.cw.utils.ScreenUtils;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部门成员
 *
 */
public class DeptMemberActivity extends BaseActivity implements OnClickListener {

	// 视图组件
	private ExpandableListView mExpandableListView;
	private Button mBtnGoBack;
	private TextView mTvTitle, mTvRight;

	// 数据
	private List<String> mGroupDatas = new ArrayList<String>();
	/**
	 * Holds one child list per entry of mGroupDatas, at the same index; it is rebuilt on each
	 * successful load and shared with the adapter through setDatas.
	 */
	private List<List<DepartmentEmployees>> mChildDatas;
	/**
	 * The department being shown; its id goes with every request and its name goes to the adapter,
	 * so a missing "currDept" extra makes initDatas throw.
	 */
	private DepartmentBean mCurrDept;
	
	/**
	 * Becomes true once members are deleted or added, so the caller can tell whether to refresh.
	 */
	private boolean mIsRefresh=false;
	
	// 请求助手
	private AdminRequestHelper mAdminRequestHelper;
	private Sharedpreferences mSharedpreferences;
	private DeptMemberAdapter mDeptMemberAdapter;
	
	/**
	 * Set after a delete request returns, so the next successful load shows the delete-success
	 * toast and then clears it.
	 */
	private boolean isDel=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deptmember);
		// Both helpers are created only when still null.
		if(null==mAdminRequestHelper)
			mAdminRequestHelper=AdminRequestHelper.getInstance();
		if(null==mSharedpreferences)
			mSharedpreferences=new Sharedpreferences();
		// Views must be found before initDatas, which writes to the title and list, and events are
		// wired last.
		initViews();
		initDatas();
		initEvents();
	}

	/**
	 * 初始化视图组件
	 */
	private void initViews() {
		mExpandableListView=(ExpandableListView) findViewById(R.id.deptmember_elv);
		mBtnGoBack=(Button) findViewById(R.id.go_back);
		mTvTitle=(TextView) findViewById(R.id.title);
		mTvRight=(TextView) findViewById(R.id.menu_text);
		// The right-hand menu text is shown and acts as the "add" button.
		mTvRight.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 初始化数据
	 */
	private void initDatas() {
		mTvTitle.setText(getResources().getString(R.string.dept_member));
		mTvRight.setText(getResources().getString(R.string.add));
		// 取到上一个页面获取到的要操作的部门信息
		mCurrDept=(DepartmentBean) getIntent().getSerializableExtra("currDept");
		// 其中有两个父项 部门负责人 员工成员
		mGroupDatas=new ArrayList<String>();
		mChildDatas=new ArrayList<List<DepartmentEmployees>>();
		// Group order fixes the indices splitDatas uses: index 0 is the first group added here and
		// index 1 the second.
		addGroup(getResources().getString(R.string.dept_principal));
		addGroup(getResources().getString(R.string.dept_member));
		// One empty child list per group, so the adapter can index every group before any data
		// arrives.
		for (int i = 0; i < mGroupDatas.size(); i++) {
			mChildDatas.add(new ArrayList<DepartmentEmployees>());
		}
		// 加载成员数据
		showProgressDialog(getResources().getString(R.string.loading));
		// The request is asynchronous, so the adapter below is built on the empty lists first; the
		// success callback later refills them and calls setDatas.
		loadMembers();
		// 生成适配器
		mDeptMemberAdapter=new DeptMemberAdapter(this,mCurrDept.getName(),mGroupDatas,mChildDatas);
		mExpandableListView.setAdapter(mDeptMemberAdapter);
		for(int i=0;i<mGroupDatas.size();i++)
			mExpandableListView.expandGroup(i);
	}

	/**
	 * 初始化事件
	 */
	private void initEvents() {
		mBtnGoBack.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
		// Returning true consumes group clicks, so the groups, expanded below, cannot be
		// collapsed.
		mExpandableListView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		// Child clicks are consumed and do nothing.
		mExpandableListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, final int childPosition, long id) {
				return true;
			}
		});
		mExpandableListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The row view carries its group and child positions as tags under these two ids;
				// a row tagged with child position -1 gets no popup.
				final int groupPos=(Integer) view.getTag(R.id.list_item_dm_tv_title);
				int childPos=(Integer) view.getTag(R.id.list_item_dm_v_div);
				if(childPos!=-1){
					showDeletePop(groupPos,childPos,view);
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}
	
	public void addGroup(String groupName){
		mGroupDatas.add(groupName);
	}
	/**
	 * Appends an employee to one group's list; groupPosition must already exist in mChildDatas or
	 * get throws.
	 */
	public void addChild(int groupPosition,DepartmentEmployees child){
		List<DepartmentEmployees> childDatas=mChildDatas.get(groupPosition);
		if(null!=childDatas)
			childDatas.add(child);
		else{
			childDatas=new ArrayList<DepartmentEmployees>();
			childDatas.add(child);
		}
	}
	
	/**
	 * 请求口获取部门人员数据
	 */
	private void loadMembers() {
		String token=mSharedpreferences.getUserToken(this);
		String departmentId=mCurrDept.getId();
		mAdminRequestHelper.getDepartmentDetail(token, departmentId, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				DepartmentMemberResponse response=JsonUtils.fromJson(responseString, DepartmentMemberResponse.class);
				if(response.isSuccess()){
					// 初始化数据
					mChildDatas.clear();
					for (int i = 0; i < mGroupDatas.size(); i++) {
						mChildDatas.add(new ArrayList<DepartmentEmployees>());
					}
					splitDatas(response.getDatas());
					mDeptMemberAdapter.setDatas(mGroupDatas, mChildDatas);
					if(isDel){
						Toast.makeText(DeptMemberActivity.this, getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
						isDel=false;
					}
				}else{
					// A parsed but unsuccessful response shows the server's message instead of the
					// list.
					Toast.makeText(DeptMemberActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
				dismissProgressDialog();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Network failure passes code "-1", which shows load_error and also closes the
				// spinner through showErrMsg.
				showLoadErrMsg("-1");
			}
			
		});
	}

	/**
	 * 分离部门成员数据
	 * @param datas
	 */
	private void splitDatas(Datas datas) {
		// A null or empty employee list leaves both groups empty.
		if(null!=datas.getDepartmentEmployees()&&datas.getDepartmentEmployees().size()>0){
			for(int i=0;i<datas.getDepartmentEmployees().size();i++){
				// Example: employees with leader values 0, 1, 0 put two entries in group 0 and one
				// in group 1.
				if(datas.getDepartmentEmployees().get(i).getLeader()==0)
					addChild(0, datas.getDepartmentEmployees().get(i));
				else
					addChild(1, datas.getDepartmentEmployees().get(i));
			}
		}
	}

	/**
	 * 设置角色(部门负责人/部门成员)
	 * 
	 * @param groupPosition
	 *            父项位置
	 * @param childPosition
	 *            子项位置
	 * @param currentRole
	 *            当前角色(0为部门成员，1为部门负责人)
	 */
	public void setRole(int groupPosition,int childPosition,int currentRole) {
		// Toggles the role: currentRole 0 sends "1", and any other value sends "0".
		int isLeader=currentRole==0?1:0;
		String token=mSharedpreferences.getUserToken(this);
		String departmentId=mCurrDept.getId();
		// The member is looked up in the current lists, so the positions must match the most
		// recently loaded data.
		String userInfoId=mChildDatas.get(groupPosition).get(childPosition).getUserBaseInfo().getId();
		showProgressDialog(getResources().getString(R.string.saving));
		mAdminRequestHelper.updateLeader(token, departmentId, userInfoId, String.valueOf(isLeader), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BaseStringResponse response=JsonUtils.fromJson(responseString, BaseStringResponse.class);
				JSONObject obj;
				try {
					// If this throws JSONException, neither branch runs; the trace is printed and
					// the spinner is still dismissed below.
					obj=new JSONObject(responseString);
					if(response.isSuccess()){
						// On success the list is reloaded so the member appears under its new
						// group.
						loadMembers();
					}else{
						String msg=response.getMessage()+"";
						Toast.makeText(DeptMemberActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				dismissProgressDialog();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showSaveErrMsg();
			}
		});
	}
	/**
	 * 展示删除弹出框
	 * @param view
	 */
	private void showDeletePop(final int groupPos,final int childPos,View view) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = mLayoutInflater.inflate(R.layout.popup_delete, null);
		// The last argument makes the popup focusable so it receives touches.
		final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		Button btnDelete=(Button) popupView.findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				showConfirmDialog(groupPos,childPos);
			}
		});
		// A background drawable is set so that, with outside touch enabled, tapping outside
		// dismisses the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		int[] location=new int[2];
		view.getLocationOnScreen(location);
		// With BOTTOM gravity the y offset counts up from the screen bottom, so screen height
		// minus the row's top puts the popup's bottom edge at the row's top; for example a
		// 1920-pixel screen and a row at 1200 give popY 720, placing the popup just above the row.
		int popHeight=ScreenUtils.getScreenHeight(this);
		int popY=popHeight-location[1];
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, popY);
	}
	
	/**
	 * 显示确认删除对话框
	 */
	private void showConfirmDialog(final int groupPos,final int childPos) {
		// Reuses an input dialog layout: the clear icon is hidden and the disabled text field
		// holds the confirmation question.
		final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
		Window window = dialog.getWindow();
		dialog.setContentView(R.layout.dialog_statement_email);
		
		TextView dialogTitle=(TextView) window.findViewById(R.id.dialog_title);
		ImageView clearText=(ImageView) window.findViewById(R.id.clear_text);
		clearText.setVisibility(View.GONE);
		dialogTitle.setText(getResources().getString(R.string.delete));
        final EditText editName = (EditText) window.findViewById(R.id.edit_email);  
        editName.setEnabled(false);
        editName.setText("确定要删除这个联系人吗?");
        editName.setInputType(InputType.TYPE_CLASS_TEXT);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);  
        TextView confirm = (TextView)window.findViewById(R.id.confirm);
        cancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}});
        
        confirm.setOnClickListener(new OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		// The dialog is closed before the delete request starts.
        		dialog.cancel();
        		deleteMember(groupPos,childPos);
        	}});
        // Only the two buttons can close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
	}
	
	/**
	 * 删除部门联系人
	 */
	private void deleteMember(int groupPos,int childPos) {
		showProgressDialog(getResources().getString(R.string.deleting));
		String token=mSharedpreferences.getUserToken(this);
		// The add flag passed to updateDeptMember is false for this removal.
		boolean add=false;
		String departmentId=mCurrDept.getId();
		String userInfoIds=mChildDatas.get(groupPos).get(childPos).getUserBaseInfo().getId();
		mAdminRequestHelper.updateDeptMember(token, add , departmentId, userInfoIds, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BaseStringResponse response=JsonUtils.fromJson(responseString, BaseStringResponse.class);
				JSONObject obj;
				try {
					obj=new JSONObject(responseString);
					if(response.isSuccess()){
						// Marking the change before reloading means the caller refreshes even if
						// the reload fails.
						mIsRefresh=true;
						loadMembers();
					}else{
						String msg=response.getMessage()+"";
						Toast.makeText(DeptMemberActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Setting isDel after calling loadMembers still takes effect, because the reload's
				// callback runs later on the UI thread.
				isDel=true;
				dismissProgressDialog();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showDelErrMsg();
			}
		});
	}
	
	/**
	 * 弹出加载错误信息
	 * @param resultCode 错误码
	 */
	private void showLoadErrMsg(String resultCode) {
		// Unknown codes leave the message empty; this class only ever passes "-1".
		String message="";
		if("-1".equals(resultCode))
			message=getResources().getString(R.string.load_error);
		else if("1".equals(resultCode))
			message=getResources().getString(R.string.invalid_token);
		else if("101".equals(resultCode))
			message=getResources().getString(R.string.parameter_error);
		else if("102".equals(resultCode))
			message=getResources().getString(R.string.department_nonentity);
		showErrMsg(message);
	}
	
	/**
	 * 弹出错误提示
	 */
	private void showSaveErrMsg() {
		showErrMsg(getResources().getString(R.string.save_error));
	}
	/**
	 * 弹出错误提示
	 */
	private void showDelErrMsg() {
		showErrMsg(getResources().getString(R.string.delete_error));
	}

	/**
	 * 弹出错误提示并将转轮关闭
	 * @param msg 提示信息
	 */
	private void showErrMsg(String msg) {
		// Closes the spinner first so a failed request does not leave it showing.
		dismissProgressDialog();
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			setReturnValue();
			break;
		case R.id.menu_text:
			// Opens the contact picker in multi-select mode for this department, using type 5 and
			// PERSONNEL_CODE as the request code.
			Intent mIntent=new Intent(this,AddContactActivity.class);
			mIntent.putExtra("type", 5);
			mIntent.putExtra("departmentId", mCurrDept.getId());
			mIntent.putExtra("isSelect", "multi");
			startActivityForResult(mIntent, AccountVoucherActivity.PERSONNEL_CODE);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when both the request and result codes equal PERSONNEL_CODE and data is
		// present.
		if(AccountVoucherActivity.PERSONNEL_CODE==requestCode&&AccountVoucherActivity.PERSONNEL_CODE==resultCode&&null!=data){// 添加成员
			// A missing "refresh" extra defaults to true, so the list is reloaded.
			boolean refresh=data.getBooleanExtra("refresh", true);
			if(refresh){
				showProgressDialog(getResources().getString(R.string.loading));
				loadMembers();
				mIsRefresh=true;
			}
		}
	}
	/**
	 * 设置返回的值
	 */
	private void setReturnValue(){
		// Always returns result code 1001 with the mIsRefresh flag, then closes the screen.
		Intent returnIntent=new Intent();
		returnIntent.putExtra("mIsRefresh", mIsRefresh);
		this.setResult(1001, returnIntent);
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The first back press, not a key repeat, goes through setReturnValue so the caller still
		// gets the flag; every other key goes to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			setReturnValue();
			result = true;
	    } else {
	        result = super.onKeyDown(keyCode, event);
	    }
		return result;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the right-hand menu text as the screen is destroyed.
		mTvRight.setVisibility(View.GONE);
	}
}
