/*
 * Shows a full-width bottom popup with a grid of items, using the caller's adapter and item
 * listener. Its close button dismisses it, and so does lifting a finger anywhere above the inner
 * content layout. The popup is focusable, animated and has a white background. The root view
 * consumes every touch it receives.
 */
package com.welnovo.cw.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.welnovo.uguan.cw.R;

/**
 * 报销小结处统计图底部菜单
 * 
 * 
 */
public class DigestClassifyPopupWindow extends PopupWindow {

	private View mMenuView;// 根试图
	private GridView mGridView;// gridview 类型列表
	private ImageButton mCloseBtn;// 关闭按钮

	/**
	 * The adapter and listener go straight to the grid; the popup keeps no other reference to
	 * them.
	 */
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	public DigestClassifyPopupWindow(Activity context, SimpleAdapter adapter, AdapterView.OnItemClickListener itemClickListener) {
		super(context);

		// 引用视图
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's own layout params are not applied; the popup's
		// width and height set below take their place.
		mMenuView = inflater.inflate(R.layout.home_bottom_menu, null);
		mGridView = (GridView) mMenuView.findViewById(R.id.home_bottom_menu_gv);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(itemClickListener);
		mCloseBtn = (ImageButton) mMenuView.findViewById(R.id.home_bottom_menu_close_btn);
		mCloseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 设置View
		this.setContentView(mMenuView);
		// 宽度填满
		this.setWidth(LayoutParams.FILL_PARENT);
		// 高度自适应
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 可获得焦点
		this.setFocusable(true);
		// 设置动画效果
		this.setAnimationStyle(R.style.pop_bottom_menu_anim);
		// 背景白色
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		this.setBackgroundDrawable(dw);
		// 设置触屏监听
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// getTop is measured within the root, as is event.getY. For example, if the inner
				// layout starts at 300 px, lifting at y=120 dismisses the popup and lifting at
				// y=400 does not.
				int height = mMenuView.findViewById(R.id.digestclassifypop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root, including taps inside the
				// content area.
				return true;
			}
		});
	}

}
