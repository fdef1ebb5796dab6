/*
 * A horizontal list built as an AdapterView. Every adapter item becomes a child, laid out side by
 * side in content coordinates, and the view shows a window onto that strip by changing its
 * horizontal scroll offset. Data changes reported to the registered observer rebuild all children.
 * Drags scroll directly, flings run through a Scroller that computeScroll advances, and taps are
 * mapped back to the child under the finger. Every scroll position passes through clampX, which
 * reads the strip width recorded in the last layout.
 */
package com.welnovo.cw.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向滚动的列表：把适配器的每一项从左到右排开，可拖动、可快速滑动，点击某项回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private GestureDetector mGesture;
	private Scroller mScroller;
	/** 所有项的总宽度 */
	private int mContentWidth = 0;
	/** 正在排列子项：期间适配器发出的数据变化通知（如在getView中）不再重新排列 */
	private boolean mFilling;

	/**
	 * Both notifications rebuild the whole row, since there is no per-item update.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Stops any running fling and returns to the start, so new data is not shown at the old
		// offset.
		mScroller.forceFinished(true);
		scrollTo(0, 0);
		fillChildren();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// Child index equals adapter position, because fillChildren adds exactly one child per
		// item, in order.
		View child = getChildAt(position);
		if (child != null) {
			scrollTo(clampX(child.getLeft()), 0);
		}
	}

	/**
	 * Puts one child per adapter item, in adapter order.
	 */
	private void fillChildren() {
		// Guards against re-entry: a notification raised while getView runs would otherwise start
		// a second, nested rebuild.
		if (mFilling) {
			return;
		}
		mFilling = true;
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// convertView is always null, so every rebuild creates a fresh view for each item.
				View child = mAdapter.getView(i, null, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// Items without their own params get their natural width and the full height.
					params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
				}
				// addViewInLayout adds each child without requesting a layout; a single request
				// follows after the loop.
				addViewInLayout(child, -1, params, true);
			}
		}
		mFilling = false;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int childHeightSpec;
		if (heightMode == MeasureSpec.EXACTLY) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		// Children are measured with unlimited width, so each one takes its natural width.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			totalWidth += child.getMeasuredWidth();
		}
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? totalWidth
				: MeasureSpec.getSize(widthMeasureSpec);
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			// Example: children up to 120 tall, padding of 10 and 10, and AT_MOST 100 give
			// min(140, 100) = 100.
			height = Math.min(maxHeight + getPaddingTop() + getPaddingBottom(), heightSize);
		} else {
			height = maxHeight + getPaddingTop() + getPaddingBottom();
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Records the full strip width for clampX. The current offset is re-clamped because the
		// strip may have shrunk.
		mContentWidth = x + getPaddingRight();
		scrollTo(clampX(getScrollX()), 0);
	}

	/** 可滚动的最大距离 */
	private int getMaxX() {
		// Example: a 900-wide strip in a 400-wide view gives 500. A strip narrower than the view
		// gives 0, so it cannot scroll.
		return Math.max(0, mContentWidth - getWidth());
	}

	private int clampX(int x) {
		return Math.max(0, Math.min(x, getMaxX()));
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(clampX(mScroller.getCurrX()), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector sees every event even when a child handles it, so drags that start
		// over items still scroll the list.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch stops any fling in progress.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// A horizontal drag belongs to this list, not to an enclosing ScrollView.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// distanceX is positive when the finger moves left, which moves the offset toward the
			// end of the strip.
			scrollTo(clampX(getScrollX() + (int) distanceX), 0);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Velocity is negated because a leftward fling, with negative velocity, must increase
			// the offset. The bounds 0 to getMaxX keep the fling inside the strip.
			mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, getMaxX(), 0, 0);
			invalidate();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// The scroll offset is added because children sit in content coordinates. Every
			// scrollTo here keeps y at 0, so y needs no shift.
			int x = (int) e.getX() + getScrollX();
			int y = (int) e.getY();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
					// Passes the child index, which equals the adapter position, together with the
					// adapter's item id.
					performItemClick(child, i, mAdapter.getItemId(i));
					return true;
				}
			}
			return false;
		}
	};
}
