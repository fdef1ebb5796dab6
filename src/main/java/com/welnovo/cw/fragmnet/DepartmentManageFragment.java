/*
 * Lists the user's departments from the server and lets the user open one that has
 * sub-departments, with a popup form for adding a department name to the local list. onCreateView
 * wires the list view, then the host activity's title menu, then the token and AdminRequestHelper;
 * onResume fetches the department list each time and replaces mLists and the adapter with the
 * result. The title menu opens the popup, whose save button appends to mLists and rebuilds the
 * adapter; the dim overlay linearlayout is shown while the popup is open and hidden by its dismiss
 * listener.
 */
package com.welnovo.cw.fragmnet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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

import com.welnovo.cw.activity.DepartmentItemActivity;
import com.welnovo.cw.adapter.DepartmentListItemAdapter;
import com.welnovo.cw.bean.DepartmentBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.AdminRequestHelper;
import com.welnovo.cw.response.DepartmentResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 项目部门查看
 */

public class DepartmentManageFragment extends BaseFragment {
    private LinearLayout mRightMenu;
    private Context mContext;
    private ListView mListView;
    private Sharedpreferences mSharedpreferences;
    private String mUserToken;
    private LinearLayout linearlayout;
    private PopupWindow mPopWindow;
    private Button mBtnSave;
    private EditText mEdtDepartmentName;
    private TextView mRightText;
    private ArrayList<DepartmentBean> mLists;
    private DepartmentListItemAdapter mAdapter;
    private TextView mTvNoData;
    private AdminRequestHelper mHelper;
    /**
     * Starts false; while it is false the title's add label stays hidden and a long press on a row
     * does nothing except consume the event.
     */
    private boolean isEdited=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_projcet_deparement_manage, null);
        // initData runs after initView and initTitle; this works because the listeners those
        // install only read mContext and mUserToken later, on a click or on resume.
        initView(view);
        initTitle();
        initData();
        return view;
    }

    private void initData() {
        mContext= getActivity();
        mSharedpreferences =new Sharedpreferences();
        mUserToken =mSharedpreferences.getUserToken(mContext);
        mHelper= AdminRequestHelper.getInstance();
    }

    private void initTitle() {
        mRightMenu = (LinearLayout)getActivity().findViewById(R.id.right_menu);
        mRightMenu.setVisibility(View.VISIBLE);
        mRightMenu.setOnClickListener(new clickListener());
        mRightText = (TextView) getActivity().findViewById(R.id.right_text);
        if(isEdited) {
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setText(getString(R.string.add));
        }
    }
    /**
     * One listener class serves both the popup's save button and the title's right menu,
     * dispatching on the view id; a new instance is attached to each view.
     */
    class clickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_save://保存部门名称
                    String strDepartmentName = mEdtDepartmentName.getText().toString();
                    // getText().toString() does not return null, so in practice this rejects only
                    // an empty name; a name made of spaces passes.
                    if(strDepartmentName!=null&&!"".equals(strDepartmentName)) {
                        saveDepartmentName(strDepartmentName);
                    }else {
                        Toast.makeText(mContext, "部门名称不能为空!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.right_menu:
                    showPopupWindow(mRightMenu);
                    break;
            }
        }
    }

    /**
     * 保存部门名称
     * @param strDepartmentName 部门名称
     */
    private void saveDepartmentName(String strDepartmentName) {
        // Adds the department only to the in-memory list and rebuilds the adapter on it, so the
        // next onResume load replaces mLists with the server's list. mLists is non-null here
        // because getDepartmentInfo creates it on resume.
        DepartmentBean bean = new DepartmentBean();
        bean.setName(strDepartmentName);
        mLists.add(bean);
        mTvNoData.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mAdapter = new DepartmentListItemAdapter(mContext,mLists);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        Toast.makeText(mContext,"添加成功",Toast.LENGTH_SHORT).show();
        mPopWindow.dismiss();
    }

    /**
     * 显示添加弹出框
     */
    private void showPopupWindow(View anchor) {
        // A fresh popup view and window are built on every open, so mBtnSave and
        // mEdtDepartmentName always refer to the popup currently showing.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View viewPopWindow = inflater.inflate(R.layout.dialog_add_project_department, null, false);
        /**
         * 会影响背景视图的透明度
         */
        viewPopWindow.setAlpha(80);
        mBtnSave= (Button)viewPopWindow.findViewById(R.id.btn_save);
        mEdtDepartmentName= (EditText) viewPopWindow.findViewById(R.id.edt_name);
        mBtnSave.setOnClickListener(new clickListener());
        // Full size in both directions, so the popup covers the fragment and its own root view
        // receives taps around the form.
        mPopWindow = new PopupWindow(viewPopWindow, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, false);
        /**
         * 设置PopupWindow视图背景，设置之后返回键才起作用，才能销毁视图，设置所有的监听事件才能起作用
         */
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setTouchable(true);// 同上
        // Focusable lets the EditText take keyboard input and lets Back close the popup.
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.showAsDropDown(anchor);

        // popupWindow全屏显示，背景变黑
        linearlayout.setVisibility(View.VISIBLE);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            @Override
            public void onDismiss() {
                linearlayout.setVisibility(View.GONE);
            }
        });
        /**
         * 点击弹出框空白处弹出框取消显示
         */
        viewPopWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Example: if ll_content_parent starts at y 400 inside the popup, lifting a finger
                // at y 650 dismisses it while one at y 300 does not; returning true consumes every
                // touch on the root view.
                int height = viewPopWindow.findViewById(R.id.ll_content_parent).getTop();
                int y=(int) event.getY();
                if(event.getAction()== MotionEvent.ACTION_UP) {
                    if (y > height) {
                        mPopWindow.dismiss();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        // Reloads before super on every resume so returning from DepartmentItemActivity shows the
        // server's current list.
        getDepartmentInfo();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super runs first, then the title views, which belong to the activity, are hidden so
        // later screens do not show this fragment's menu.
        mRightText.setVisibility(View.GONE);
        mRightMenu.setVisibility(View.GONE);
    }

    private void initView(View view) {
        mTvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        mListView=(ListView)view.findViewById(R.id.list_item);
        linearlayout=(LinearLayout)view.findViewById(R.id.linearlayout);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only departments with a non-empty sub-department list open; the whole bean is
                // passed as Serializable with isSelect false.
                if (mLists.get(position).getDepartments() != null && mLists.get(position).getDepartments().size() != 0) {
                    Intent intent = new Intent(mContext, DepartmentItemActivity.class);
                    intent.putExtra("department", (Serializable) mLists.get(position));
                    intent.putExtra("isSelect",false);
                    startActivity(intent);
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if(isEdited) {
                    // The dialog has only a delete button, and being cancelable lets Back or an
                    // outside tap close it without deleting; position is final so the callback
                    // removes the row that was pressed.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setCancelable(true);
                    builder.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                        @Override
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
   private void getDepartmentInfo(){
       // Creates the list on the first load, so an add before the response arrives has a list to append to.
       // If the load fails, the list keeps its previous items.
       if (mLists == null) {
           mLists = new ArrayList<>();
       }
       mHelper.getDepartmentList(mUserToken, null, false, new TextHttpResponseHandler() {
           @Override
           public void onSuccess(int statusCode, Header[] header, String result) {
               DepartmentResponse response = JsonUtils.fromJson(result,DepartmentResponse.class);
               // On success mLists becomes the server's list, dropping any name added locally
               // since the last load; an empty list shows the no-data text in place of the
               // ListView.
               if(response.isSuccess()){
                   mLists = response.getDatas();
                   if(!mLists.isEmpty()) {
                       mTvNoData.setVisibility(View.GONE);
                       mListView.setVisibility(View.VISIBLE);
                       mAdapter = new DepartmentListItemAdapter(mContext,mLists);
                       mListView.setAdapter(mAdapter);
                       mAdapter.notifyDataSetChanged();
                   }else {
                       mTvNoData.setVisibility(View.VISIBLE);
                       mListView.setVisibility(View.GONE);
                   }
               }else {
                   // A failed result both shows the server message and switches to the no-data
                   // text, while mLists keeps its previous items.
                   Toast.makeText(mContext,response.getMessage(),Toast.LENGTH_SHORT).show();
                   mTvNoData.setVisibility(View.VISIBLE);
                   mListView.setVisibility(View.GONE);
               }
           }

           @Override
           public void onFailure(int statusCode, Header[] header, String response, Throwable throwable) {
               // A transport failure only shows the exception message; the views and mLists stay
               // as they were.
               Toast.makeText(mContext,throwable.getMessage(),Toast.LENGTH_SHORT).show();
           }
       });
   }
}
