/*
 * Bottom menu for the photo preview page with a delete entry and a cancel entry. Delete runs the
 * caller's click listener; cancel closes the popup. A finger lift above the menu layout also
 * closes it. The window is full width, focusable, animated from the bottom and drawn on a
 * near-transparent grey background.
 */
package com.welnovo.cw.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnovo.uguan.cw.R;

/**
 * 
 * 作用：图片预览页面的底部菜单
 */
public class DelPhotoPopupWindow extends PopupWindow {

	private View mMenuView;

	private TextView mDel;

	private TextView mCancel;

	/**
	 * The popup does not close itself on delete; the passed listener must call dismiss if that is
	 * wanted.
	 */
	public DelPhotoPopupWindow(Activity context,final View.OnClickListener l) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.picpreview_bottom_menu, null);
		mDel = (TextView) mMenuView.findViewById(R.id.picpreview_bottom_menu_del);
		mCancel = (TextView) mMenuView.findViewById(R.id.picpreview_bottom_menu_cancel);
		mCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		mDel.setOnClickListener(l);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.pop_bottom_menu_anim);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x0bcdcdcd);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// y is measured in mMenuView, so only a lift above the top of
			// picpreview_bottom_menu_pop_layout dismisses; returning true consumes every touch on
			// the content view.
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(
						R.id.picpreview_bottom_menu_pop_layout).getTop();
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
