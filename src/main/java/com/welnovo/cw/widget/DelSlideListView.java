/*
 * Lets one row at a time reveal its last child as a delete button. dispatchTouchEvent records
 * where each touch starts and feeds a tap detector. A mostly horizontal move is intercepted from
 * the row, and on release onTouchEvent opens the button for the row where the touch began if the
 * finger moved left, or closes it otherwise. mDeletePosition is the single shared state, and
 * updateDeleteViews reapplies it to the visible rows after every change and every layout pass,
 * because the adapter reuses rows.
 */
package com.welnovo.cw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 可以左滑删除的ListView：在某一行上向左滑，显示该行最后一个子控件（删除按钮）；
 * 向右滑，删除按钮收回。其余时候每行的删除按钮都是隐藏的；点击列表回调ListViewonSingleTapUpListenner。
 */
public class DelSlideListView extends ListView {

	private OnDeleteListioner mOnDeleteListioner;
	private ListViewonSingleTapUpListenner mSingleTapUpListenner;
	private GestureDetector mGestureDetector;
	/** 显示删除按钮的行（适配器位置），-1为没有 */
	private int mDeletePosition = -1;
	/** 本次触摸是否是横向滑动 */
	private boolean mHorizontalSlide = false;
	private int mTouchSlop;

	public DelSlideListView(Context context) {
		super(context);
		init(context);
	}

	public DelSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DelSlideListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The detector's return values are ignored: it only reports taps to mSingleTapUpListenner,
		// and the list still handles every event as usual.
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mSingleTapUpListenner != null) {
					mSingleTapUpListenner.onSingleTapUp();
				}
				return false;
			}
		});
	}

	public void setDeleteListioner(OnDeleteListioner onDeleteListioner) {
		this.mOnDeleteListioner = onDeleteListioner;
	}

	public void setSingleTapUpListenner(ListViewonSingleTapUpListenner singleTapUpListenner) {
		this.mSingleTapUpListenner = singleTapUpListenner;
	}

	/**
	 * 显示某一行的删除按钮（适配器位置），先问OnDeleteListioner是否可以删除
	 */
	public void showDelete(int position) {
		if (mOnDeleteListioner != null && !mOnDeleteListioner.isCandelete(position)) {
			return;
		}
		mDeletePosition = position;
		updateDeleteViews();
	}

	/**
	 * 收回删除按钮，回调onBack
	 */
	public void hideDelete() {
		// When nothing is open there is nothing to do, so onBack is called only when a button
		// actually closes.
		if (mDeletePosition == -1) {
			return;
		}
		mDeletePosition = -1;
		updateDeleteViews();
		if (mOnDeleteListioner != null) {
			mOnDeleteListioner.onBack();
		}
	}

	/** 当前显示删除按钮的行，-1为没有 */
	public int getDeletePosition() {
		return mDeletePosition;
	}

	/** 按下的位置 */
	private float mDownX;
	private float mDownY;

	/**
	 * 从按下到此刻是否是横向滑动
	 */
	private boolean isHorizontalSlide(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		// A move counts as horizontal when it is past the touch slop and more than twice the
		// vertical travel. With a slop of 16, dx 30 and dy 10 qualifies, but dx 30 and dy 20 does
		// not.
		return dx > mTouchSlop && dx > dy * 2;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mHorizontalSlide = false;
		}
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A horizontal slide is taken from the row's buttons so that it can open or close the
		// delete button.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && isHorizontalSlide(ev)) {
			mHorizontalSlide = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// A slide can also be recognised here, for the case where no child took the down event and
		// interception never ran.
		if (action == MotionEvent.ACTION_MOVE && !mHorizontalSlide && isHorizontalSlide(ev)) {
			mHorizontalSlide = true;
		}
		if (mHorizontalSlide) {
			if (action == MotionEvent.ACTION_UP) {
				// The row under the place where the slide began.
				int position = pointToPosition((int) mDownX, (int) mDownY) - getHeaderViewsCount();
				// A leftward release on a data row opens that row's button. A rightward release,
				// or one whose touch began outside any data row (a negative position), closes the
				// open button.
				if (ev.getX() < mDownX && position >= 0) {
					showDelete(position);
				} else {
					hideDelete();
				}
			}
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				// The slide ends here: the list must not take it as a tap or a scroll.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				mHorizontalSlide = false;
			}
			// Every event of a horizontal slide is consumed here, so the list neither scrolls nor
			// clicks during it.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		updateDeleteViews();
	}

	/**
	 * 每一行的删除按钮（行的最后一个子控件）只在mDeletePosition那一行显示
	 */
	private void updateDeleteViews() {
		// Child i shows adapter position first + i: header rows count in the visible position but
		// not in mDeletePosition.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			// A row with fewer than two children has no separate delete button and is left alone.
			if (!(row instanceof ViewGroup) || ((ViewGroup) row).getChildCount() < 2) {
				continue;
			}
			ViewGroup group = (ViewGroup) row;
			View deleteView = group.getChildAt(group.getChildCount() - 1);
			int visibility = (first + i == mDeletePosition) ? View.VISIBLE : View.GONE;
			// Visibility is set only when it differs, so a layout pass that changes nothing
			// requests no further layout.
			if (deleteView.getVisibility() != visibility) {
				deleteView.setVisibility(visibility);
			}
		}
	}
}
