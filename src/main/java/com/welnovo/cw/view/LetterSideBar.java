/*
 * Draws a vertical column of index labels, one equal-height slot each, and turns the finger's
 * height on the bar into the label under it. dispatchTouchEvent keeps mChoose, the touched slot.
 * On each change it reports the label to the listener, shows it in the optional dialog TextView
 * and redraws, and onDraw reads mChoose to colour that slot. Drawing and touch mapping both read
 * getLetters, so a subclass that overrides it changes both together and they always agree.
 */
package com.welnovo.cw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welnovo.uguan.cw.R;

/**
 * 列表右侧的字母索引条（A-Z及#），触摸某个字母时回调OnTouchingLetterChangedListener，
 * 并在setTextView设置的提示框中显示该字母
 */
public class LetterSideBar extends View {

	/**
	 * 触摸的字母改变时回调
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener mListener;
	/** 显示当前字母的提示框 */
	private TextView mTextDialog;
	/** 当前触摸的字母位置，-1为没有 */
	private int mChoose = -1;
	private Paint mPaint = new Paint();

	public LetterSideBar(Context context) {
		super(context);
	}

	public LetterSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LetterSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 索引条上显示的字母，从上到下
	 */
	protected String[] getLetters() {
		return LETTERS;
	}

	public void setTextView(TextView textDialog) {
		this.mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String[] letters = getLetters();
		int height = getHeight();
		int width = getWidth();
		// Integer division: with a height of 540 and 27 labels each slot is 20 pixels, and any
		// remainder is left blank at the bottom.
		int singleHeight = height / letters.length;
		// Text fills 70% of a slot or 60% of the width, whichever is smaller; a 20-pixel slot in a
		// 30-pixel bar gives min(14, 18) = 14.
		float textSize = Math.min(singleHeight * 0.7f, width * 0.6f);
		for (int i = 0; i < letters.length; i++) {
			// The paint is reset on every pass because a shrunk size or highlight colour from the
			// previous label would otherwise carry over.
			mPaint.reset();
			mPaint.setAntiAlias(true);
			mPaint.setTextSize(textSize);
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			if (i == mChoose) {
				mPaint.setColor(getResources().getColor(R.color.common_blue));
			} else {
				mPaint.setColor(Color.rgb(0x66, 0x66, 0x66));
			}
			// A label wider than the bar (such as a two-character one) is drawn smaller to fit.
			float textWidth = mPaint.measureText(letters[i]);
			if (textWidth > width) {
				mPaint.setTextSize(textSize * width / textWidth);
			}
			float x = width / 2f - mPaint.measureText(letters[i]) / 2f;
			// This baseline centres the glyphs in slot i: the slot's middle, minus the midpoint of
			// ascent (negative) and descent.
			float y = singleHeight * i + singleHeight / 2f - (mPaint.ascent() + mPaint.descent()) / 2f;
			canvas.drawText(letters[i], x, y, mPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		String[] letters = getLetters();
		int action = event.getAction();
		int oldChoose = mChoose;
		// The letter under the finger, from the touch's share of the bar's height.
		int c = (int) (event.getY() / getHeight() * letters.length);

		// Lifting or cancelling clears the highlight and hides the dialog but never calls the
		// listener.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mChoose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else {
			setBackgroundDrawable(new ColorDrawable(0x33000000));
			// A move inside the same slot, or above or below the bar (c below 0 or past the last
			// label), changes nothing, so the listener fires once per newly entered slot.
			if (oldChoose != c && c >= 0 && c < letters.length) {
				if (mListener != null) {
					mListener.onTouchingLetterChanged(letters[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(letters[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				mChoose = c;
				invalidate();
			}
		}
		// Every event is consumed so the bar keeps receiving the rest of the gesture.
		return true;
	}
}
