/*
 * Builds a bottom sheet with camera, gallery and cancel entries from av_bottom_photo_menu. Both
 * choices go to the one listener passed in, which distinguishes them by view id and is responsible
 * for dismissing. Cancel, or lifting a finger above the menu panel, closes the window from within.
 * It is full width, wraps its content height, takes focus and uses the pop_bottom_menu_anim
 * animation.
 */
package com.welnovo.cw.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnovo.uguan.cw.R;

public class OperatePhotoPopupWindow extends PopupWindow {

    private View mMenuView;
    private TextView mCamera, mGallery, mCancel;

    public OperatePhotoPopupWindow(Activity context, View.OnClickListener l) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.av_bottom_photo_menu, null);

        mCamera = (TextView) mMenuView.findViewById(R.id.av_bottom_photo_menu_camera);
        mGallery = (TextView) mMenuView.findViewById(R.id.av_bottom_photo_menu_gallery);
        mCancel = (TextView) mMenuView.findViewById(R.id.av_bottom_photo_menu_cancel);

        // 取消按钮
        mCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });

        // Only these two entries forward to the caller; cancel is handled locally above.
        mCamera.setOnClickListener(l);

        mGallery.setOnClickListener(l);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.pop_bottom_menu_anim);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x0bcdcdcd);
        // 点击部分变暗
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Only releases strictly above the panel's top count: with a top of 350, y 349
                // dismisses and y 350 does not. True is returned for every event so that ACTION_UP
                // keeps arriving after ACTION_DOWN.
                int height = mMenuView.findViewById(R.id.accountvoucher_bottom_photo_menu_pop_layout)
                        .getTop();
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
}
