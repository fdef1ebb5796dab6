/*
 * Builds a bottom sheet menu with two options and a cancel entry, inflated from
 * av_bottom_collection_direction_menu. One caller-supplied listener receives clicks on both
 * mIncrease and mCounteract, so it must tell them apart by view id and dismiss the window itself.
 * Only cancel, or a release above the menu panel, closes the window from inside. The window spans
 * the full width, wraps its content height, takes focus and animates with the pop_bottom_menu_anim
 * style.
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

public class OperateCollectionDirectionPopupWindow extends PopupWindow {

    /**
     * Root of the inflated layout, kept so the touch listener can find the panel inside it.
     */
    private View mMenuView;
    private TextView mIncrease, mCounteract, mCancel;

    public OperateCollectionDirectionPopupWindow(Activity context, View.OnClickListener l) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.av_bottom_collection_direction_menu, null);

        mIncrease = (TextView) mMenuView
                .findViewById(R.id.av_bottom_collection_direction_menu_increase);
        mCounteract = (TextView) mMenuView
                .findViewById(R.id.av_bottom_collection_direction_menu_counteract);
        mCancel = (TextView) mMenuView
                .findViewById(R.id.av_bottom_collection_direction_menu_cancel);

        // 取消按钮
        mCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });

        mIncrease.setOnClickListener(l);
        mCounteract.setOnClickListener(l);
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

            // The release point and the panel's top edge are both measured in mMenuView's
            // coordinates. With the panel top at 400 px, lifting a finger at y 120 dismisses the
            // window and lifting at y 500 does not. Returning true for every event, including
            // ACTION_DOWN, is what keeps the later ACTION_UP arriving at this listener.
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(
                        R.id.accountvoucher_bottom_collection_direction_menu_pop_layout).getTop();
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
