/*
 * Stacks two full-size children, menu below and content above, and moves them with translationX
 * instead of re-laying them out. All motion comes from mOffset: applyOffset turns it into the
 * content's shift and the menu's shift, alpha and visibility. onLayout resets it from mMenuShowing
 * unless a drag is running. The two touch handlers share the down point and starting offset, start
 * a drag only on clear horizontal movement, clamp it to the menu width, and on release snap to the
 * nearer end. setMenuShowing is the only place the state changes and listeners fire.
 */
package com.welnovo.cw.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单（behind）在下层，内容（above）在上层。打开时内容向旁边移开、露出菜单，
 * 只留下behindOffset宽的一条内容；关闭时内容盖住整个控件。可以拖动内容打开或关闭，
 * 打开时点击露出的那条内容即关闭。
 */
public class SlidingMenu extends FrameLayout {

	/** 菜单在左边 */
	public static final int LEFT = 0;
	/** 菜单在右边 */
	public static final int RIGHT = 1;

	/** 只能从内容的边缘拖出菜单 */
	public static final int TOUCHMODE_MARGIN = 0;
	/** 在内容的任何地方都能拖出菜单 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** 不能拖动，只能用showMenu/showContent/toggle */
	public static final int TOUCHMODE_NONE = 2;

	/** TOUCHMODE_MARGIN时可以开始拖动的边缘宽度（dp） */
	private static final int MARGIN_DP = 48;

	/**
	 * 菜单打开时回调
	 */
	public interface OnOpenListener {
		/**
		 * Fired only when the menu goes from closed to open; calling showMenu while already open
		 * does not fire it.
		 */
		public void onOpen();
	}

	/**
	 * 菜单关闭时回调
	 */
	public interface OnCloseListener {
		public void onClose();
	}

	/**
	 * Both children belong to this view: setContent and setMenu remove the previous one before
	 * adding the new one.
	 */
	private View mContent;
	private View mMenu;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	/** 菜单打开时内容露出的宽度 */
	private int mBehindOffset = 0;
	/**
	 * At 0.35 with the menu half open, alpha is 1 - 0.35 * 0.5 = 0.825.
	 */
	private float mFadeDegree = 0f;
	/**
	 * With a menu width of 600 and a scale of 0.25, a closed LEFT menu sits 150 px left of its
	 * place and reaches 0 as it opens.
	 */
	private float mBehindScrollScale = 0f;
	private int mShadowWidth = 0;
	private Drawable mShadowDrawable;
	private OnOpenListener mOpenListener;
	private OnCloseListener mCloseListener;

	/**
	 * Holds the target state, not the position: during a drag mOffset moves while this stays
	 * unchanged until release.
	 */
	private boolean mMenuShowing = false;
	/** 内容移开的距离，0为关闭，getMenuWidth()为打开 */
	private int mOffset = 0;

	private int mTouchSlop;
	/**
	 * MARGIN_DP converted to pixels once; at density 2, 48 dp gives 96 px.
	 */
	private int mMarginWidth;
	private float mInitialX, mInitialY;
	/**
	 * mOffset at the down event, so a drag adds the finger's travel to where the content started
	 * rather than to zero.
	 */
	private int mInitialOffset;
	/**
	 * True from the move that starts a drag until UP or CANCEL; while true, onLayout and
	 * applyOffset leave mOffset alone.
	 */
	private boolean mIsBeingDragged = false;

	public SlidingMenu(Context context) {
		super(context);
		init(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARGIN_DP,
				context.getResources().getDisplayMetrics());
		setWillNotDraw(false);
	}

	/**
	 * 设置内容（上层）
	 */
	public void setContent(View view) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = view;
		// Added last, the content draws above the menu and fills the whole view.
		addView(mContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		applyOffset();
	}

	public View getContent() {
		return mContent;
	}

	/**
	 * 设置菜单（下层）
	 */
	public void setMenu(View view) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = view;
		// Index 0 keeps the menu beneath the content whichever of setMenu or setContent runs
		// first.
		addView(mMenu, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		applyOffset();
	}

	public View getMenu() {
		return mMenu;
	}

	/**
	 * LEFT或RIGHT：菜单在哪一边
	 */
	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT) {
			throw new IllegalStateException("SlidingMenu mode must be LEFT or RIGHT");
		}
		mMode = mode;
		// The relayout moves the menu to the other edge; applyOffset flips the sign of the
		// translations at once.
		requestLayout();
		applyOffset();
	}

	public int getMode() {
		return mMode;
	}

	public void setTouchModeAbove(int touchMode) {
		// Not validated: a value other than the three constants blocks opening drags in
		// canStartDrag but, unlike TOUCHMODE_NONE, still allows closing drags.
		mTouchModeAbove = touchMode;
	}

	public int getTouchModeAbove() {
		return mTouchModeAbove;
	}

	/**
	 * 菜单打开时内容露出的宽度
	 */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		// The menu is re-measured to the width minus this value, and onLayout then resets mOffset;
		// width 1080 with offset 200 gives an 880 px menu.
		requestLayout();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset((int) getContext().getResources().getDimension(resId));
	}

	public int getBehindOffset() {
		return mBehindOffset;
	}

	/**
	 * 菜单未完全打开时变暗的程度，0到1
	 */
	public void setFadeDegree(float fadeDegree) {
		mFadeDegree = fadeDegree;
		applyOffset();
	}

	/**
	 * 菜单随内容移动的比例：0为菜单不动，1为菜单与内容一起移动
	 */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
		applyOffset();
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth((int) getContext().getResources().getDimension(resId));
	}

	/**
	 * 画在内容靠菜单一侧的阴影，null为不画
	 */
	public void setShadowDrawable(Drawable d) {
		mShadowDrawable = d;
		invalidate();
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		mCloseListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	/**
	 * 打开菜单
	 */
	public void showMenu() {
		setMenuShowing(true);
	}

	/**
	 * 关闭菜单，显示内容
	 */
	public void showContent() {
		setMenuShowing(false);
	}

	/**
	 * 打开的关闭，关闭的打开
	 */
	public void toggle() {
		setMenuShowing(!mMenuShowing);
	}

	private void setMenuShowing(boolean showing) {
		// Computed before the field is overwritten, so listeners fire only on a real change while
		// the offset is reapplied on every call.
		boolean changed = showing != mMenuShowing;
		mMenuShowing = showing;
		// Jumps straight to the end position with no animation.
		mOffset = showing ? getMenuWidth() : 0;
		applyOffset();
		if (changed) {
			if (showing && mOpenListener != null) {
				mOpenListener.onOpen();
			} else if (!showing && mCloseListener != null) {
				mCloseListener.onClose();
			}
		}
	}

	/** 菜单的宽度 */
	private int getMenuWidth() {
		// Yields 0 before the first layout, since the width is still 0, and 0 rather than a
		// negative value when the offset exceeds the width.
		return Math.max(0, getWidth() - mBehindOffset);
	}

	/**
	 * 按mOffset移开内容，并相应地移动、调暗菜单
	 */
	private void applyOffset() {
		int menuWidth = getMenuWidth();
		if (mMenuShowing && mOffset == 0 && !mIsBeingDragged) {
			// Opened before the first layout: the width is known only now.
			mOffset = menuWidth;
		}
		// +1 slides the content right for a LEFT menu, -1 slides it left for a RIGHT menu.
		int direction = mMode == LEFT ? 1 : -1;
		if (mContent != null) {
			mContent.setTranslationX(direction * mOffset);
		}
		if (mMenu != null) {
			// 0 when closed and 1 when open; mOffset 440 of 880 gives 0.5. A zero width would
			// divide by zero, so the target state is used instead.
			float fraction = menuWidth == 0 ? (mMenuShowing ? 1f : 0f) : (float) mOffset / menuWidth;
			// Hidden only while fully closed and not opening, so it is not drawn under the content
			// then.
			mMenu.setVisibility(mOffset > 0 || mMenuShowing ? View.VISIBLE : View.INVISIBLE);
			// With a scale of 0.25, a width of 880 and a fraction of 0.5, a LEFT menu sits at -0.5
			// * 880 * 0.25 = -110 px.
			mMenu.setTranslationX(-direction * (1f - fraction) * menuWidth * mBehindScrollScale);
			mMenu.setAlpha(1f - mFadeDegree * (1f - fraction));
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Under AT_MOST or EXACTLY this takes the parent's size; under UNSPECIFIED it is 0.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
		if (mMenu != null) {
			// The menu is narrower by behindOffset, clamped at 0, which matches getMenuWidth.
			mMenu.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY),
					heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		if (mContent != null) {
			mContent.layout(0, 0, width, height);
		}
		if (mMenu != null) {
			int menuWidth = mMenu.getMeasuredWidth();
			// Pinning the menu to its own edge makes the strip the content uncovers exactly the
			// menu.
			if (mMode == LEFT) {
				mMenu.layout(0, 0, menuWidth, height);
			} else {
				mMenu.layout(width - menuWidth, 0, width, height);
			}
		}
		// Skipped during a drag so a layout pass mid-gesture does not pull the content away from
		// the finger.
		if (!mIsBeingDragged) {
			mOffset = mMenuShowing ? getMenuWidth() : 0;
		}
		applyOffset();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children draw first, so the shadow lands on top of them.
		super.dispatchDraw(canvas);
		if (mShadowDrawable != null && mShadowWidth > 0 && mContent != null) {
			// The content's edge on the menu side; with RIGHT, width 1080 and translation -880 it
			// is 200.
			int edge = (int) mContent.getTranslationX() + (mMode == LEFT ? 0 : getWidth());
			if (mMode == LEFT) {
				mShadowDrawable.setBounds(edge - mShadowWidth, 0, edge, getHeight());
			} else {
				mShadowDrawable.setBounds(edge, 0, edge + mShadowWidth, getHeight());
			}
			mShadowDrawable.draw(canvas);
		}
	}

	/** 触点是否落在（打开时露出的那条）内容上 */
	private boolean isOnContent(float x) {
		if (mMode == LEFT) {
			// With LEFT and mOffset 880, only x from 880 onward is content; with mOffset 0, every
			// x counts.
			return x >= mOffset;
		}
		return x <= getWidth() - mOffset;
	}

	/** 关闭时在这里按下能否拖出菜单 */
	private boolean canStartDrag(float x) {
		switch (mTouchModeAbove) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			// With a margin of 96 px and LEFT, only a down point at x of at most 96 can start a
			// drag.
			return mMode == LEFT ? x <= mMarginWidth : x >= getWidth() - mMarginWidth;
		default:
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mInitialOffset = mOffset;
			// Clears any drag flag left from an earlier gesture.
			mIsBeingDragged = false;
			// While the menu is open, the strip of content that shows takes every touch.
			return mMenuShowing && isOnContent(ev.getX());
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				startDragIfHorizontal(ev);
			}
			// Returning true once a drag starts takes the rest of the gesture away from the
			// children.
			return mIsBeingDragged;
		default:
			// UP and CANCEL are never intercepted, so a tap on a child completes normally.
			return false;
		}
	}

	private void startDragIfHorizontal(MotionEvent ev) {
		if (mTouchModeAbove == TOUCHMODE_NONE) {
			return;
		}
		float dx = ev.getX() - mInitialX;
		float dy = ev.getY() - mInitialY;
		// Travel must beat the slop and the vertical travel; with a slop of 16, dx 20 and dy 30
		// counts as vertical and is ignored.
		if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return;
		}
		int opening = mMode == LEFT ? 1 : -1;
		// Opening needs a closed menu, movement toward opening and a down point the touch mode
		// allows; closing below needs only movement the other way.
		if (!mMenuShowing && dx * opening > 0 && canStartDrag(mInitialX)) {
			mIsBeingDragged = true;
		} else if (mMenuShowing && dx * opening < 0) {
			mIsBeingDragged = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Claiming DOWN keeps MOVE and UP coming here.
			return mMenuShowing ? isOnContent(ev.getX()) : canStartDrag(ev.getX());
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				startDragIfHorizontal(ev);
			}
			if (mIsBeingDragged) {
				int direction = mMode == LEFT ? 1 : -1;
				// LEFT, starting at 0, with the finger 300 px to the right gives an offset of 300.
				int offset = mInitialOffset + (int) (direction * (ev.getX() - mInitialX));
				mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
				applyOffset();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// Snaps to the nearer end: with a menu width of 880, 441 opens and 440 closes,
				// since 880 / 2 is 440.
				setMenuShowing(mOffset > getMenuWidth() / 2);
			} else if (mMenuShowing) {
				// A tap on the content that shows closes the menu.
				showContent();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// Reapplies the unchanged state, snapping the content back without firing any
				// listener.
				setMenuShowing(mMenuShowing);
			}
			return true;
		}
		return false;
	}
}
