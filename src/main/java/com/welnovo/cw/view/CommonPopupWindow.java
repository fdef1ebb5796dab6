/*
 * Declares a PopupWindow subclass with fields for a menu view, a button, a list view and a list of
 * organizations; the constructor takes a context, a view and a list and runs no statements.
 */
package com.welnovo.cw.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welnovo.cw.bean.BasicUserInfoBean;

import java.util.ArrayList;
import java.util.List;

public class CommonPopupWindow extends PopupWindow{
	
	private View mMenuView;
	private Button mAddBtn;
	private ListView mListView;
	private Activity context;
	private ArrayList<BasicUserInfoBean.Organization> arrayList;
	public CommonPopupWindow(Context context, View view,List list) {
	}

}
