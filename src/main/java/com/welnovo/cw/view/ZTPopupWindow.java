/*
 * Shows a white drop-down panel listing the organizations passed in, in a DelSlideListView backed
 * by ZTAdapter. A button on the panel opens EditAddBasicActivity in add mode. The window registers
 * itself as the list's delete and single-tap listener, so swipe-delete events come back to
 * onDelete, which only records the id in delID. The list, adapter, button and array fields are
 * public so the owner can reach them after construction. arrayList holds the reference passed to
 * the constructor.
 */
package com.welnovo.cw.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.welnovo.cw.activity.EditAddBasicActivity;
import com.welnovo.cw.adapter.ZTAdapter;
import com.welnovo.cw.bean.BasicUserInfoBean;
import com.welnovo.cw.widget.DelSlideListView;
import com.welnovo.cw.widget.ListViewonSingleTapUpListenner;
import com.welnovo.cw.widget.OnDeleteListioner;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

public class ZTPopupWindow extends PopupWindow implements View.OnClickListener, OnDeleteListioner,
        ListViewonSingleTapUpListenner, DialogInterface.OnCancelListener {

    private Context mContext;
    private View mMenuView;
    public DelSlideListView mListView;
    /**
     * Last id reported by onDelete; it stays 0 until a delete is reported.
     */
    int delID = 0;
    public ZTAdapter mAdapter;
    public Button mAddBtn;
    public ArrayList<BasicUserInfoBean.Organization> arrayList;

    public ZTPopupWindow(Activity context, ArrayList<BasicUserInfoBean.Organization> arraylist) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.home_top_menu, null);

        mListView = (DelSlideListView) mMenuView.findViewById(R.id.home_top_menu_zt_lv);
        arrayList = arraylist;
        mContext = context;
        // The adapter is given this window and the same list reference that the window keeps in
        // arrayList.
        mAdapter = new ZTAdapter(context, arraylist, this);
        mListView.setAdapter(mAdapter);
        mAddBtn = (Button) mMenuView.findViewById(R.id.home_top_menu_add_btn);
        mAddBtn.setOnClickListener(this);

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为白色
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        this.setBackgroundDrawable(dw);

        mListView.setDeleteListioner(this);
        mListView.setSingleTapUpListenner(this);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Releases above ztpop_layout's top edge close the window, for example y 60
                // against a top of 200. Returning true keeps the gesture's ACTION_UP arriving.
                int height = mMenuView.findViewById(R.id.ztpop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    private void addZTPage() {
        Intent intent = new Intent(mContext, EditAddBasicActivity.class);
        intent.putExtra("title_type", "add");
        mContext.startActivity(intent);
        // The window closes right after the activity is started.
        this.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_top_menu_add_btn:
                addZTPage();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onSingleTapUp() {

    }

    @Override
    public boolean isCandelete(int position) {
        return true;
    }

    @Override
    public void onDelete(int ID) {
        // Only stores the id; the list and adapter are left unchanged here.
        delID = ID;

    }

    @Override
    public void onBack() {

    }
}
