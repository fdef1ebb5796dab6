/*
 * A ListView that measures itself tall enough for all of its rows, so it never scrolls by itself
 * inside a ScrollView.
 */
package com.welnovo.cw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView：测量时展开全部行，用于ScrollView之内
 */
public class BanRollListView extends ListView {

	public BanRollListView(Context context) {
		super(context);
	}

	public BanRollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BanRollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The size is Integer.MAX_VALUE >> 2 because a MeasureSpec keeps its mode in the top two bits,
	 * so the size must fit in the remaining bits.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST height this large lets the list measure every row, so the enclosing
		// ScrollView does the scrolling.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
