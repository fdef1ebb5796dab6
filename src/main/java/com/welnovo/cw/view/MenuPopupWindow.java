/*
 * Builds a bottom popup from a string array: each string becomes a centred row of a ListView, and
 * row clicks go to the caller's OnItemClickListener. An optional cancel text view is either wired
 * to the caller's click listener or removed. The popup spans the screen width and takes focus, and
 * it dismisses itself when a release lands above the menu's inner layout.
 */
package com.welnovo.cw.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnovo.uguan.cw.R;

/**
 * 底部弹出的选项菜单：每个字符串一行，点击某行回调调用者的OnItemClickListener，可带一个取消按钮
 */
public class MenuPopupWindow extends PopupWindow {

	private View mMenuView;
	private ListView mListView;
	private TextView mCancel;

	/**
	 * @param context
	 * @param items          菜单项
	 * @param itemListener   点击菜单项
	 * @param showCancel     是否显示取消按钮
	 * @param cancelText     取消按钮的文字
	 * @param cancelListener 点击取消按钮
	 */
	public MenuPopupWindow(Context context, String[] items, OnItemClickListener itemListener, boolean showCancel,
			String cancelText, View.OnClickListener cancelListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.menu_popup_window, null);

		mListView = (ListView) mMenuView.findViewById(R.id.menu_popup_window_list);
		mCancel = (TextView) mMenuView.findViewById(R.id.menu_popup_window_cancel);

		// No header rows are added to this list, so the positions passed to itemListener are
		// indexes into items.
		mListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setGravity(Gravity.CENTER);
				view.setTextColor(0xff333333);
				return view;
			}
		});
		mListView.setOnItemClickListener(itemListener);

		if (showCancel) {
			mCancel.setText(cancelText);
			mCancel.setOnClickListener(cancelListener);
		} else {
			// GONE takes the button out of the layout, and cancelText and cancelListener are then
			// ignored.
			mCancel.setVisibility(View.GONE);
		}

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
		this.setBackgroundDrawable(new ColorDrawable(0x0bcdcdcd));
		// 点击菜单以外的地方关闭弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// This is the inner layout's top edge in mMenuView's coordinates, so a release at
				// a smaller y falls in the space above the menu.
				int height = mMenuView.findViewById(R.id.menu_popup_window_layout).getTop();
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
