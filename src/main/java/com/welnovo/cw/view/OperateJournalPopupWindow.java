/*
 * Builds a bottom sheet menu with add, delete and cancel entries, where the labels of the first
 * two depend on a direction code. The caller's listener handles both mAdd and mDel and must
 * dismiss the window itself. Cancel, or a release above the menu panel, dismisses it from inside.
 * Window size, focus, animation and the touch-outside check follow the same steps as the other
 * bottom menus in this package.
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

public class OperateJournalPopupWindow extends PopupWindow {

    private View mMenuView;
    private TextView mAdd, mDel, mCancel;

    public OperateJournalPopupWindow(Activity context, int direction, View.OnClickListener l) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.av_bottom_journal_menu, null);

        mAdd = (TextView) mMenuView.findViewById(R.id.av_bottom_journal_menu_add);
        mDel = (TextView) mMenuView.findViewById(R.id.av_bottom_journal_menu_del);
        mCancel = (TextView) mMenuView.findViewById(R.id.av_bottom_journal_menu_cancel);

        // Direction 1 and direction 2 each pick a matching pair of add and delete labels. Any
        // other value leaves the texts set in the layout.
        if (direction == 1) {
            mAdd.setText(R.string.accountvoucher_add_j_item);
            mDel.setText(R.string.accountvoucher_del_j_item);

        } else if (direction == 2) {
            mAdd.setText(R.string.accountvoucher_add_d_item);
            mDel.setText(R.string.accountvoucher_del_d_item);
        }

        // 取消按钮
        mCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });

        mAdd.setOnClickListener(l);

        mDel.setOnClickListener(l);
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

                // getTop is measured from mMenuView's top, the same origin as event.getY, so any
                // release above the panel closes the window, for example y 80 against a top of
                // 300.
                int height = mMenuView.findViewById(
                        R.id.accountvoucher_bottom_journal_menu_pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consuming ACTION_DOWN is required for this listener to receive the matching
                // ACTION_UP.
                return true;
            }
        });
    }
}
