/*
 * Shows a tree of departments one level per screen and, in select mode, returns the chosen leaf
 * department to the caller. The first level comes from the server through AdminRequestHelper when
 * no "department" extra is given; deeper levels reuse the children held in the bean passed in.
 * Tapping a department that has children opens another instance of this activity for them, and
 * onActivityResult passes a child's result up and finishes, so one pick closes every level.
 * setListViewAdapter is the one place that swaps between the list and the no-data text and keeps
 * mLists equal to what is shown.
 */
package com.welnovo.cw.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.DepartmentListItemAdapter;
import com.welnovo.cw.bean.DepartmentBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.AdminRequestHelper;
import com.welnovo.cw.net.StaffRequestHelper;
import com.welnovo.cw.response.DepartmentResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 部门列表
 */
public class DepartmentItemActivity extends BaseActivity {

	private TextView mTvGoBack ,//返回
					 mTvTitle,
					 mTvRightText,//add
					 mTvNoData;//没有数据;
	private LinearLayout mRightMenu;
	private Button mBtnSave;//popupwindow dialog  save
	private PopupWindow mPopWindow;
	private EditText mEdtProjectName;

	private ArrayList<DepartmentBean> mLists;
	private ListView mListView;
	private Context mContext;
	private DepartmentListItemAdapter mAdapter;
	private DepartmentBean mDepartmentBean;
	/**
	 * Comes from the "isSelect" extra; only when true does a leaf tap return a result, and only
	 * then is the first level fetched.
	 */
	private boolean mIsSelectProject = false;
	private String childList;
	private boolean isEdited = false;//false不可编辑   现在做完全不可编辑状态,只有查找和选择

	private String mUserToken;
	private StaffRequestHelper	   mHelper;
	private Sharedpreferences	mSharedpreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData calls setListViewAdapter, which
		// needs mTvNoData and mListView; initTitle runs last because the title reads
		// mDepartmentBean.
		setContentView(R.layout.activity_project_department_item);
		initView();
		initData();
		initTitle();
	}
	private void initData() {
		mContext = this;
		mSharedpreferences = new Sharedpreferences();
		mHelper = StaffRequestHelper.getInstance();
		mUserToken = mSharedpreferences.getUserToken(mContext);
		Intent intent = getIntent();
		mDepartmentBean = (DepartmentBean) intent.getSerializableExtra("department");
		mIsSelectProject = intent.getBooleanExtra("isSelect", false);
		childList = intent.getStringExtra("childList");
		
		// Outside select mode the list starts empty whatever bean was passed, so the no-data text
		// shows until items are added.
		if (mIsSelectProject) {
			if (mDepartmentBean == null) {
				getDepartmentInfo();
			}else{
				mLists = mDepartmentBean.getDepartments();
			}
		}else {
			mLists = new ArrayList<DepartmentBean>();
		}
		
		// During a fetch mLists is still the empty list made in getDepartmentInfo, so the no-data
		// text shows until onSuccess replaces it.
		setListViewAdapter(mLists);
	}

	private void initTitle() {
		mTvGoBack = (TextView) findViewById(R.id.go_back);
		mRightMenu = (LinearLayout) findViewById(R.id.right_menu);
		mRightMenu.setVisibility(View.VISIBLE);
		mTvRightText = (TextView) findViewById(R.id.right_text);
		// isEdited is false and nothing here sets it, so the add label stays hidden; the right
		// menu still opens the add popup.
		if (isEdited) {
			mTvRightText.setVisibility(View.VISIBLE);
			mTvRightText.setText(getString(R.string.add));
		}
		mTvTitle = (TextView) findViewById(R.id.title);
		if (mDepartmentBean != null) {
			mTvTitle.setText(mDepartmentBean.getName());
		} else {
			mTvTitle.setText("选择部门");
		}
		mRightMenu.setOnClickListener(new clickListener());
		mTvGoBack.setOnClickListener(new clickListener());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	//初次进入项目部门页面获得第一层数据
	private void getDepartmentInfo() {
		 AdminRequestHelper ah = AdminRequestHelper.getInstance();
		mLists = new ArrayList<DepartmentBean>();
		// The reply arrives later on this handler: a success flag with items fills the list, while
		// an empty list or a failure flag shows the no-data text; a network failure only shows a
		// toast and leaves the views as they are.
		ah.getDepartmentList(mUserToken, null, false, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] header, String result) {
				DepartmentResponse  response = JsonUtils.fromJson(result, DepartmentResponse.class);
				if (response.isSuccess()) {
					mLists = response.getDatas();
					if (!mLists.isEmpty()) {
						setListViewAdapter(mLists);
					} else {
						mTvNoData.setVisibility(View.VISIBLE);//没有数据
						mListView.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
					mTvNoData.setVisibility(View.VISIBLE);//没有数据
					mListView.setVisibility(View.GONE);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] header, String response, Throwable error) {
				Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * One listener type serves the back button, the right menu and the popup's save button,
	 * choosing the action by view id.
	 */
	class clickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.go_back:
				// back
				DepartmentItemActivity.this.finish();
				break;
			case R.id.right_menu:
				// add
				showPopupWindow(mRightMenu);
				break;
			case R.id.btn_save:
				// pop dialog submit name
				String name = mEdtProjectName.getText().toString();
				// An empty name is refused with a toast; a name of only spaces passes.
				if (name != null && !"".equals(name)) {
					saveProjectName(name);//add
				}else {
					Toast.makeText(mContext, "项目名称不能为空!", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Adds a department with only its name set, locally and without a server call, then redraws
	 * and closes the popup; it is reached only from the popup's save button, so mPopWindow is
	 * already set.
	 */
	private void saveProjectName(String name) {
		DepartmentBean bean = new DepartmentBean();
		bean.setName(name);
		if (mLists == null || mLists.size() == 0 ) {
			mLists = new ArrayList<DepartmentBean>();
		}
		mLists.add(bean);
		
		if (mDepartmentBean != null) {
			ArrayList<DepartmentBean> lists = mDepartmentBean.getDepartments();
			if (lists == null || lists.size() == 0) {
				lists = new ArrayList<DepartmentBean>();
			}
			// Compared by reference: when mLists was taken from this bean's own children, the add
			// above already reached that list, and addAll would put every entry in twice.
			if (lists != mLists) {
				lists.addAll(mLists);
			}
		}
		
		setListViewAdapter(mLists);
		Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
		mPopWindow.dismiss();
	}

	private void showPopupWindow(View view) {
		final View viewPopWindow = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_add_project_department, null, false);
		viewPopWindow.setAlpha(80);
		mBtnSave = (Button) viewPopWindow.findViewById(R.id.btn_save);
		mEdtProjectName = (EditText) viewPopWindow.findViewById(R.id.edt_name);
			
		mBtnSave.setOnClickListener(new clickListener());
		mPopWindow = new PopupWindow(viewPopWindow, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, false);
		// The background drawable is set so that the outside-touch setting takes effect.
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setTouchable(true);
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.showAsDropDown(view);
	
		// dismiss when the touch is released below the top of the content area
		viewPopWindow.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Example: if ll_content_parent starts 300 px down and the finger lifts at y 450,
				// the popup closes; lifting at y 100 keeps it open. Returning true consumes every
				// touch on the popup's root view.
				int height=viewPopWindow.findViewById(R.id.ll_content_parent).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y>height){
						mPopWindow.dismiss();
					}
				}                
				return true;
			}
		});
	}

	/**
	 * Each call builds a new adapter; an empty or null list leaves mLists at its old value, while
	 * a non-empty one becomes mLists.
	 */
	private void setListViewAdapter(ArrayList<DepartmentBean> lists) {
		if (lists == null || lists.size() == 0) {
			mTvNoData.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mTvNoData.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mAdapter = new DepartmentListItemAdapter(mContext, lists);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			mLists = lists;
		}
	}
	
	private void initView() {
		mTvNoData = (TextView) findViewById(R.id.tv_no_data);
		mListView = (ListView) findViewById(R.id.list_item);
		// In select mode a department with children opens the next level and retitles this screen,
		// and one without children is returned to the caller; outside select mode a department
		// with children opens the next level without waiting for a result, and a tap on one
		// without children does nothing.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				if (mIsSelectProject) {
					// 选择部门时候点击触发
					if (mLists.get(position).getDepartments() != null && mLists.get(position).getDepartments().size() != 0) {
						mDepartmentBean = mLists.get(position);
						mTvTitle.setText(mDepartmentBean.getName());//添加标题
						//item有子目录，进入下一级
						Intent intent = new Intent(DepartmentItemActivity.this, DepartmentItemActivity.class);
						intent.putExtra("childList", "childList");
						intent.putExtra("isSelect", true);
						intent.putExtra("department", mDepartmentBean);
						// The child's pick comes back through onActivityResult below, which passes
						// it on to this screen's caller.
						startActivityForResult(intent, AccountVoucherActivity.DEPARTMENT_CODE);
					}else {

						//选择的部门返回上一个activity
						Intent intent = new Intent();
						intent.putExtra("id", mLists.get(position).getId());
						intent.putExtra("name", mLists.get(position).getName());
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						setResult(AccountVoucherActivity.DEPARTMENT_CODE, intent);
						finish();
					}
				}else {
					if (mLists.get(position).getDepartments() != null && mLists.get(position).getDepartments().size() != 0) {
						mDepartmentBean = mLists.get(position);
						Intent intent = new Intent(DepartmentItemActivity.this, DepartmentItemActivity.class);
						intent.putExtra("childList", "childList");
						intent.putExtra("department", mDepartmentBean);
						startActivity(intent);
					} 
				}
			}
			
		});
		// Always returns true, so a long press never also fires the item click; deleting removes
		// the entry from the adapter's own list.
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view, final int position, long id) {
				//是否可编辑
				if (isEdited) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setCancelable(true);
					builder.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mAdapter.mLists.remove(position);
							mAdapter.notifyDataSetChanged();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
					mAdapter.notifyDataSetChanged();
				}
				return true;
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is ignored; any result with data is passed up. Backing out of a child gives
		// null data, so this level stays open. Example: a pick three levels deep finishes level 3,
		// level 2 passes it on and finishes, and level 1 hands it to its caller.
		if (requestCode == AccountVoucherActivity.DEPARTMENT_CODE && data != null) {
			setResult(AccountVoucherActivity.DEPARTMENT_CODE, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
