/*
 * Shows a list of projects or of one project's sub-projects, and adds, renames and deletes them
 * through the server. In select mode it also lets the user pick a project that has no children.
 * Intent extras choose the source: select mode without the "childList" marker fetches the top
 * level from the server, and every other case shows the children of the passed project. Tapping an
 * item with children opens another instance of this activity for it. In select mode a picked
 * leaf's id and name go back with PROJECT_CODE, and onActivityResult passes that result up through
 * each parent page. A successful save or delete reloads the current level from the server.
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
import com.welnovo.cw.adapter.ProjectListItemAdapter;
import com.welnovo.cw.bean.ProjectBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.StaffRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.ProjectResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 项目子项页面
 * 
 */
public class ProjectItemActivity extends BaseActivity {

    private ProjectBean mProjectBean; // 项目bean
    private boolean mIsSelectProject = false; //是否选择项目
  
    private EditText mEdtProjectName; // 弹出窗口，编辑框
    private Button mBtnSave; // 保存按钮
    private ArrayList<ProjectBean> mLists; // 既是list数据源，又是adapter数据源
    private ListView mListView;
    private TextView mTvNoData;
    private TextView mTvGoBack; // 返回键
    private TextView mTvRightText; // 右侧文字按钮
    private TextView mTvTitle; // 标题
    private LinearLayout mRightMenu; // 右上角添加按钮
    private LinearLayout linearlayout; // 背景遮罩，弹出窗口显示时可见
    private PopupWindow mPopWindow; // 弹出窗口
  
    private Context mContext;
    private StaffRequestHelper mHelper; // 网络服务请求类
    private ProjectListItemAdapter mAdapter; // 项目适配器
    private int mCurrentPosition; // listview当前位置
    private boolean mIsModify = false; // 判断是否是修改

private Sharedpreferences mSharedpreferences; // 共享偏好文件

    private String mUserToken;
    /**
     * Holds the string "childList" when this page shows a project's children; the top-level select
     * page is started without it.
     */
    private String childList; 



	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_department_item);
        // initView runs first because initData may call setListViewAdapter, which needs mTvNoData
        // and mListView. initTitle runs after initData because the title reads mProjectBean.
        initView();
        initData();
        initTitle();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mContext = this;
        mSharedpreferences = new Sharedpreferences();
        mHelper = StaffRequestHelper.getInstance();
        mUserToken = mSharedpreferences.getUserToken(mContext);
        Intent intent = getIntent();
        mProjectBean = (ProjectBean) intent.getSerializableExtra("project");
        mIsSelectProject = intent.getBooleanExtra("isSelect", false);
        childList = intent.getStringExtra("childList");
        if(mIsSelectProject){
            if ("childList".equals(childList)) { // 子级页面，直接使用传入项目的子项目
                // A child page takes its rows from the passed project, so the "project" extra must
                // be present. If getProjects() is null or empty, the no-data text is shown.
                mLists = mProjectBean.getProjects();
                setListViewAdapter(mLists);
            } else {
            	// 顶级页面，从服务器获取项目列表
                getProjectInfo(null, false);
            }
        }else{
            // Browse mode always expects a project extra to list the children of.
            mLists = mProjectBean.getProjects();
            setListViewAdapter(mLists);
        }
        
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        mTvGoBack = (TextView) findViewById(R.id.go_back);
        mRightMenu = (LinearLayout) findViewById(R.id.right_menu);
        mRightMenu.setVisibility(View.VISIBLE);
        mTvRightText = (TextView) findViewById(R.id.right_text);
        mTvRightText.setVisibility(View.VISIBLE);
        mTvRightText.setText(getString(R.string.add));
        mTvTitle = (TextView) findViewById(R.id.title);
        // The project is null only on the top-level select page, which was started without one.
        if (mProjectBean != null) {
            mTvTitle.setText(mProjectBean.getName());
        } else {
            mTvTitle.setText("选择科目");
        }
        // One listener class handles both title buttons and the popup's save button, telling them
        // apart by view id.
        mRightMenu.setOnClickListener(new clickListener());
        mTvGoBack.setOnClickListener(new clickListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 获得项目列表
    private void getProjectInfo(String projectBeanId, boolean isGetSubProject) {
        // A null id with false fetches the top level. A project id with true fetches that
        // project's sub-projects.
        showProgressDialog(getResources().getString(R.string.loading));
        // The current list is kept until the callback runs, so mLists matches the rows the
        // adapter still shows.
        if (mLists == null) mLists = new ArrayList<ProjectBean>();
        mHelper.getProjectList(mUserToken, projectBeanId, isGetSubProject, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // On success the adapter is rebuilt from the returned list. An empty list or a
                // server error shows the no-data text instead. A network failure only shows the
                // error and leaves the current rows on screen.
                ProjectResponse projectResponse = JsonUtils.fromJson(responseString,ProjectResponse.class);
                if (projectResponse.isSuccess()) {
                    // mLists is replaced even when the returned list is empty, so the next
                    // duplicate-name check uses what the server returned.
                    mLists = projectResponse.getDatas();
                    if (!mLists.isEmpty()) {
                        setListViewAdapter(mLists);
                    } else {
                        mTvNoData.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(mContext, projectResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    mTvNoData.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable statusError) {
                dismissProgressDialog();
                Toast.makeText(mContext, statusError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 保存项目名称
     * 
     * @param name 项目名称
     */
    private void saveProjectName(String name) {
        // Exact, case-sensitive name match against the rows on this page. An edit that keeps the
        // current name is also rejected, because that name is already in the list.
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
			ProjectBean pb1 = new ProjectBean();
			// The new or edited item is sent with only the current project's id as its parent; the
			// top-level select page has no project, so there it has no parent.
			pb1.setId(mProjectBean == null ? null : mProjectBean.getId());
			ProjectBean pb = new ProjectBean();
			// Only an edit carries the id of the row chosen in showOperateDialog; a new project is
			// sent without one.
			if (mIsModify) { // 判断是否是修改状态
				pb.setId(mLists.get(mCurrentPosition).getId());
			}
			pb.setName(name);
			pb.setParentProject(pb1);
			addProject(pb);
			// The popup closes only once a request is sent; a rejected duplicate leaves it open so
			// the name can be corrected.
			mPopWindow.dismiss();
		}
    }

    /**
     * 添加项目信息 服务器接口
     * 
     */
    private void addProject(ProjectBean projectBean) {
        showProgressDialog(getResources().getString(R.string.loading));
        // The whole bean, including its parent holding only an id, is sent as JSON.
        String json = JsonUtils.toJson(projectBean, ProjectBean.class);
        mHelper.saveProject(mUserToken, json, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                ProjectResponse projectResponse = JsonUtils.fromJson(responseString,ProjectResponse.class);
                if (projectResponse.isSuccess()) {
                    // After saving, the sub-projects of the current project (the top level when
                    // there is none) are reloaded rather than patching the local list.
                    getProjectInfo(mProjectBean == null ? null : mProjectBean.getId(), mProjectBean != null);
                    dismissProgressDialog();
                    Toast.makeText(mContext, "成功!", Toast.LENGTH_SHORT).show();
                } else {
                    dismissProgressDialog();
                    Toast.makeText(mContext, projectResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable statusError) {
                dismissProgressDialog();
                Toast.makeText(mContext, statusError.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * 点击编辑或者 添加项目弹出窗口
     * 
     * @param v
     * @param position
     */
    private void showPopupWindow(View v, int position) {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		// A new popup is inflated on every call, and mBtnSave and mEdtProjectName are repointed,
		// so the save handler reads the popup currently open.
		final View viewPopWindow = mLayoutInflater.inflate(R.layout.dialog_add_project_department, null, false);
		viewPopWindow.setAlpha(80); // 透明度
		mBtnSave = (Button) viewPopWindow.findViewById(R.id.btn_save);
		mEdtProjectName = (EditText) viewPopWindow.findViewById(R.id.edt_name);
		// position is read only when editing; the add button passes 0, which is ignored.
		// mAdapter.mLists is the same list setListViewAdapter stored in mLists.
		mEdtProjectName.setText(mIsModify ? mAdapter.mLists.get(position)
				.getName() : ""); // 当为修改时默认出原名称
		mBtnSave.setOnClickListener(new clickListener());
		mPopWindow = new PopupWindow(viewPopWindow, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, false);
		// A background drawable is needed for outside touches and the back key to dismiss a
		// PopupWindow on older platform versions.
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setTouchable(true);
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(true);
        mPopWindow.showAsDropDown(v);
		viewPopWindow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Top of the content area in the popup's own coordinates. Releasing a touch below
				// it closes the popup, and returning true consumes every touch on the backdrop.
				int height = viewPopWindow.findViewById(R.id.ll_content_parent)
						.getTop();
				int y = (int) event.getY();
				// 点击内容区域下方时关闭弹出窗口
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						mPopWindow.dismiss();
					}
				}
				return true;
			}
		});
		// The dim overlay appears with the popup. The dismiss listener hides it however the popup
		// closes: after a save, on an outside touch or on the back key.
		linearlayout.setVisibility(View.VISIBLE);
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				linearlayout.setVisibility(View.GONE);
			}
		});
	}

  

   /**
    * Listview 设置
    * 
    * @param lists
    */
    private void setListViewAdapter(ArrayList<ProjectBean> lists) {
        // A null or empty list shows the no-data text and leaves mLists unchanged. Otherwise a new
        // adapter is built and mLists points at the same list the adapter shows.
        if (lists == null || lists.size() == 0) {
            mTvNoData.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mTvNoData.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mAdapter = new ProjectListItemAdapter(mContext, lists);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            mLists = lists;
        }
    }

  
    private void initView() {
        mTvNoData = (TextView) findViewById(R.id.tv_no_data);
        mListView = (ListView) findViewById(R.id.list_item);
        linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	if(mIsSelectProject){
            		// 选择科目   有二级科目  点击进序列跳转
            		if(mLists.get(position).getProjects() == null||mLists.get(position).getProjects().size() == 0){
            			Intent data = new Intent();
            			data.putExtra("id", mLists.get(position).getId());
            			data.putExtra("name", mLists.get(position).getName());
            			data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            			setResult(AccountVoucherActivity.PROJECT_CODE, data);
            			finish();
            		} else {
            			Intent intent = new Intent(ProjectItemActivity.this, ProjectItemActivity.class);
            			intent.putExtra("project", mLists.get(position));
            			intent.putExtra("childList", "childList");
            			intent.putExtra("isSelect", true);
            			// Started for a result with PROJECT_CODE, so onActivityResult can pass a
            			// pick made deeper down back to this page's caller.
            			startActivityForResult(intent, AccountVoucherActivity.PROJECT_CODE);
            		}
            	} else {
            		// 得出点击项目，利用 Serializable 传递
            		Intent intent = new Intent(ProjectItemActivity.this, ProjectItemActivity.class);
            		intent.putExtra("project", mLists.get(position));
            		intent.putExtra("childList", "childList");
            		startActivity(intent);
            	}
            }
        });
       
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showOperateDialog(position);
                // Returning true consumes the long press so it does not also fire the item click.
                return true;

            }

        });

    }

    /**
     * 长按listview 出现的对话框
     * 
     * @param position 列表位置
     */
    private void showOperateDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whih) {
    			// A project that still has sub-projects cannot be deleted, which keeps the tree
    			// from losing children. The check uses the children loaded with the list.
    			if(mAdapter.mLists.get(position).getProjects()!=null&&mAdapter.mLists.get(position).getProjects().size()!=0){
    				Toast.makeText(mContext, "请先删除子级项目!", Toast.LENGTH_SHORT).show();
    			}else{
    				deleteProject(mAdapter.mLists.get(position).getId());
    			}
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.edit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whih) {
            	mIsModify = true; // 将是否修改状态置为true,改变默认文本框所示字符
            	// The saved position tells saveProjectName which row's id to send with the edit.
            	mCurrentPosition = position; // 记录当前位置
            	showPopupWindow(mRightMenu, position);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 删除项目
     * 
     * @param id 项目id
     */
    private void deleteProject(String id) {
        showProgressDialog(getResources().getString(R.string.loading));
        mHelper.deleteProject(mUserToken, id, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BaseStringResponse baseStringResponse = JsonUtils.fromJson(responseString,
                        BaseStringResponse.class);
                if (baseStringResponse.isSuccess()) {
                    getProjectInfo(mProjectBean == null ? null : mProjectBean.getId(), mProjectBean != null);
                    Toast.makeText(mContext, getString(R.string.delete) + getString(R.string.success), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(mContext, baseStringResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable statusError) {
                dismissProgressDialog();
                Toast.makeText(mContext, statusError.getMessage(), Toast.LENGTH_SHORT).show();
           
            }
        });
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a child page that picked a project sets a result; the back button finishes with
		// none, so data is null and this page stays open. For top, child and leaf pages, a pick on
		// the leaf closes the child and then the top, delivering the id and name to the original
		// caller.
		if(requestCode == AccountVoucherActivity.PROJECT_CODE && data!=null){
			setResult(AccountVoucherActivity.PROJECT_CODE, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    class clickListener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
            	case R.id.go_back:
            		ProjectItemActivity.this.finish();
            		break;
            	case R.id.right_menu: // 右上角添加按钮
                	// The add button clears edit mode, so the popup opens empty and saving creates
                	// a new project.
                	mIsModify = false;
                    showPopupWindow(mRightMenu, 0);
            		break;
            	case R.id.btn_save: // 弹出窗口保存按钮
            	String name = mEdtProjectName.getText().toString();
            	// Only an empty field is rejected; a name of spaces is accepted as typed.
            	if (name != null && !"".equals(name)) {
            		saveProjectName(name);
            	} else {
            		Toast.makeText(mContext, "项目名称不能为空!", Toast.LENGTH_SHORT).show();
            	}
            		break;
            	
            	
            	
            }

        }

    }

}
