/*
 * Declares three callbacks: a boolean check on an item position, a delete action for a position,
 * and a back action with no position.
 */
package com.welnovo.cw.widget;

/**
 * 删除监听
 */
public interface OnDeleteListioner {

	boolean isCandelete(int position);

	void onBack();

	void onDelete(int position);

}
