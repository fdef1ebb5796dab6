/*
 * Reuses LetterSideBar's drawing and touch mapping with 28 labels: a two-character entry first,
 * then A-Z and #. The parent's onDraw shrinks the wider first label to fit the bar width.
 */
package com.welnovo.cw.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 摘要列表右侧的索引条：最上面是“常用”，其后A-Z及#
 */
public class SelectSummarySideBar extends LetterSideBar {

	private static final String[] SUMMARY_LETTERS = { "常用", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public SelectSummarySideBar(Context context) {
		super(context);
	}

	public SelectSummarySideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectSummarySideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected String[] getLetters() {
		return SUMMARY_LETTERS;
	}
}
