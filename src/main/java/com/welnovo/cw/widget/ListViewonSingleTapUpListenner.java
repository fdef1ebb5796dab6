/*
 * Declares one callback for a list view's single-tap event, taking no arguments and returning
 * nothing.
 */
package com.welnovo.cw.widget;

/**
 * listview单击事件监听
 */
public interface ListViewonSingleTapUpListenner {

	void onSingleTapUp();

}
