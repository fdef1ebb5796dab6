/*
 * Small stand-in replacement for the android-spinnerwheel library (antistatic.spinnerwheel),
 * written from the app's calls in StatementsFragment and BossSelectReportDateActivity.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel: the adapter's items in a column, the current one in the middle between two
 * lines. Dragging turns it (the item that passes the middle becomes current), a release settles
 * on the nearest item (further when flung), and tapping an item reports a click on it.
 * Layouts may name it directly or as WheelVerticalView.
 */
public class AbstractWheel extends ViewGroup {

	/** Rows shown when the height is not fixed by the layout. */
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/** How far a release carries on: the speed at release times this many seconds. */
	private static final float FLING_SECONDS = 0.2f;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	/** How far the items are dragged from their rest position (down is positive). */
	private int scrollingOffset = 0;
	private final LinearLayout itemsLayout;
	private final WheelScroller scroller;
	private final Paint linePaint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildItems();
		}

		@Override
		public void onInvalidated() {
			rebuildItems();
		}
	};

	/**
	 * Unlike the library, where AbstractWheel is abstract and only subclasses such as
	 * WheelVerticalView are built, this stub can be constructed and used directly.
	 */
	public AbstractWheel(Context context) {
		this(context, null);
	}

	public AbstractWheel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		addView(itemsLayout);
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
		setWillNotDraw(false);
		scroller = new WheelScroller(context, new WheelScroller.ScrollingListener() {
			@Override
			public void onStarted() {
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}

			@Override
			public void onScroll(int distance) {
				doScroll(distance);
			}

			@Override
			public void onFinished(float velocity) {
				int itemHeight = getItemHeight();
				int passed = itemHeight == 0 ? 0
						: Math.round((scrollingOffset + velocity * FLING_SECONDS) / itemHeight);
				scrollingOffset = 0;
				setCurrentItem(clampIndex(currentItem - passed));
				updateItemsPosition();
			}

			@Override
			public void onTap(float position) {
				int itemHeight = getItemHeight();
				if (itemHeight == 0) {
					return;
				}
				int items = Math.round((position - getHeight() / 2f) / itemHeight);
				int index = currentItem + items;
				if (isValidItemIndex(index)) {
					notifyClickListenersAboutClick(index);
				}
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}
		rebuildItems();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Makes the item at this index current and tells the changing listeners; an index outside the
	 * adapter is ignored. The change is shown at once, animated or not.
	 */
	public void setCurrentItem(int index, boolean animated) {
		// The animated flag never changes anything here; in the library a true flag scrolls
		// smoothly to the new item instead of jumping to it.
		if (!isValidItemIndex(index) || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		updateItemsPosition();
		notifyChangingListeners(old, currentItem);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void removeClickingListener(OnWheelClickedListener listener) {
		clickingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	protected void notifyClickListenersAboutClick(int item) {
		for (OnWheelClickedListener listener : clickingListeners) {
			listener.onItemClicked(this, item);
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private boolean isValidItemIndex(int index) {
		return index >= 0 && index < getItemsCount();
	}

	private int clampIndex(int index) {
		return Math.max(0, Math.min(index, getItemsCount() - 1));
	}

	private void rebuildItems() {
		itemsLayout.removeAllViews();
		int count = getItemsCount();
		for (int i = 0; i < count; i++) {
			View item = viewAdapter.getItem(i, null, itemsLayout);
			if (item == null) {
				item = new View(getContext());
			}
			itemsLayout.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * Moves the items by the drag; each item passing the middle becomes current in turn.
	 */
	private void doScroll(int delta) {
		int itemHeight = getItemHeight();
		if (itemHeight == 0 || getItemsCount() == 0) {
			return;
		}
		scrollingOffset += delta;
		int passed = scrollingOffset / itemHeight;
		int target = currentItem - passed;
		int offset = scrollingOffset - passed * itemHeight;
		if (target < 0) {
			target = 0;
			offset = Math.min(offset, itemHeight / 2);
		} else if (target > getItemsCount() - 1) {
			target = getItemsCount() - 1;
			offset = Math.max(offset, -itemHeight / 2);
		}
		scrollingOffset = offset;
		if (target != currentItem) {
			setCurrentItem(target);
		}
		updateItemsPosition();
	}

	/** The height of one item (the first one stands for all). */
	private int getItemHeight() {
		if (itemsLayout.getChildCount() == 0) {
			return 0;
		}
		return itemsLayout.getChildAt(0).getMeasuredHeight();
	}

	/**
	 * Puts the current item in the middle, moved by the drag offset.
	 */
	private void updateItemsPosition() {
		if (currentItem < itemsLayout.getChildCount()) {
			View current = itemsLayout.getChildAt(currentItem);
			float y = getHeight() / 2f - current.getTop() - current.getMeasuredHeight() / 2f + scrollingOffset;
			itemsLayout.setTranslationY(y);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int wanted = getItemHeight() * DEFAULT_VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		itemsLayout.layout(0, 0, r - l, itemsLayout.getMeasuredHeight());
		updateItemsPosition();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int itemHeight = getItemHeight();
		if (itemHeight > 0) {
			float top = (getHeight() - itemHeight) / 2f;
			canvas.drawLine(0, top, getWidth(), top, linePaint);
			canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The items are only shown: every touch turns or taps the wheel.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getViewAdapter() == null) {
			return true;
		}
		return scroller.onTouchEvent(event);
	}
}
