/*
 * A vertical LinearLayout stacks a header LoadingLayout, the subclass's refreshable view and a
 * footer LoadingLayout. Both bars start at height 0, and the refreshable view gets all the
 * remaining height. onInterceptTouchEvent claims a gesture once it is mostly vertical, past the
 * touch slop, toward an end the mode allows, and the child reports it is at that end. onTouchEvent
 * then grows that end's bar by half the finger distance and moves the state to RELEASE_TO_REFRESH
 * once the bar reaches full height. Releasing there enters REFRESHING, which keeps the bar open
 * and calls the listener, and onRefreshComplete collapses both bars. mCurrentMode records the
 * active end and picks the bar and the callback.
 */
package com.welnovo.cw.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnovo.uguan.cw.R;

/**
 * 下拉刷新、上拉加载的容器：包着一个可刷新的控件（getRefreshableView），在它的顶端继续下拉
 * 或在它的底端继续上拉时露出提示条，拉够距离松手即进入刷新状态并回调监听器，
 * 调用者加载完成后调用onRefreshComplete收起提示条。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 可以从哪一端拉动刷新
	 */
	public static enum Mode {
		/** 不能拉动 */
		DISABLED,
		/** 只能从顶端下拉 */
		PULL_FROM_START,
		/** 只能从底端上拉 */
		PULL_FROM_END,
		/** 两端都可以 */
		BOTH;

		/**
		 * DISABLED makes both touch methods return false for every event.
		 */
		boolean permitsPullToRefresh() {
			return this != DISABLED;
		}

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * 拉动的状态
	 */
	public static enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	/**
	 * 任意一端拉动刷新时回调
	 */
	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(final PullToRefreshBase<V> refreshView);
	}

	/**
	 * 下拉和上拉分别回调
	 */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** 手指移动距离与提示条露出高度之比 */
	static final float FRICTION = 2.0f;
	/** 提示条内容的高度（dp），露出这么高时松手即刷新 */
	static final int LOADING_HEIGHT_DP = 60;

	/**
	 * By default only pulling down from the top is allowed.
	 */
	private Mode mMode = Mode.PULL_FROM_START;
	/** 当前（或最近一次）拉动的一端 */
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;

	private T mRefreshableView;
	protected LoadingLayout mHeaderLayout;
	protected LoadingLayout mFooterLayout;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	/**
	 * Minimum movement in pixels before a move can count as a drag.
	 */
	private int mTouchSlop;
	/**
	 * LOADING_HEIGHT_DP converted to pixels once. For example, 60dp at density 2.0 gives 120px,
	 * the height at which releasing starts a refresh.
	 */
	private int mLoadingHeight;
	/**
	 * Where the press went down. Every later distance is measured from here, not from the previous
	 * event.
	 */
	private float mInitialMotionX, mInitialMotionY;
	/**
	 * True from the moment a drag toward an allowed end is recognized until the finger lifts or
	 * the gesture is cancelled.
	 */
	private boolean mIsBeingDragged = false;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * The mode is only stored. init does not read it, so both bars start collapsed whatever the
	 * mode.
	 */
	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LOADING_HEIGHT_DP,
				context.getResources().getDisplayMetrics());

		mHeaderLayout = new LoadingLayout(context, Mode.PULL_FROM_START);
		mFooterLayout = new LoadingLayout(context, Mode.PULL_FROM_END);
		// Runs inside the superclass constructor, before the subclass's own field initializers, so
		// createRefreshableView cannot rely on subclass fields set in their declarations.
		mRefreshableView = createRefreshableView(context, attrs);

		addHeaderLayout(mHeaderLayout);
		// Height 0 with weight 1 gives the refreshable view whatever height the bars leave, so
		// growing a bar shrinks it.
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addFooterLayout(mFooterLayout);
	}

	/**
	 * 创建被包着的控件，attrs是布局里给本控件的属性
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的控件已在顶端，可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新的控件已在底端，可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * 放置顶端提示条，默认在可刷新控件之上
	 */
	protected void addHeaderLayout(LoadingLayout header) {
		// Index 0 places the header above the refreshable view that init adds next. A starting
		// height of 0 keeps it hidden.
		addView(header, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * 放置底端提示条，默认在可刷新控件之下
	 */
	protected void addFooterLayout(LoadingLayout footer) {
		addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * 底端提示条变高后调用，子类可借此保持它可见
	 */
	protected void onFooterHeightChanged() {
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		// Changing the mode during a refresh leaves the open bar alone. Otherwise both bars
		// collapse at once.
		if (mode != mMode) {
			mMode = mode;
			if (!isRefreshing()) {
				resetLoadingLayouts();
			}
		}
	}

	/** 当前（或最近一次）刷新来自哪一端 */
	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final State getState() {
		return mState;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		// The two listener kinds exclude each other: setting one clears the other, so only the
		// latest is called.
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/**
	 * 从顶端开始刷新，如同用户下拉后松手：显示提示条并回调监听器
	 */
	public final void setRefreshing() {
		setRefreshing(Mode.PULL_FROM_START);
	}

	/**
	 * 从给定的一端（PULL_FROM_START或PULL_FROM_END）开始刷新，如同用户在那一端拉动后松手
	 */
	public final void setRefreshing(Mode from) {
		// Ignored while already refreshing, so the listener is never called twice for one refresh.
		if (isRefreshing()) {
			return;
		}
		// Any mode other than PULL_FROM_END, including BOTH and DISABLED, maps to the top. mMode
		// is not checked here, so a refresh can start even from an end the user cannot pull.
		mCurrentMode = from == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
		setState(State.REFRESHING);
	}

	/**
	 * 刷新完成，收起提示条
	 */
	public final void onRefreshComplete() {
		setState(State.RESET);
	}

	private void setState(State state) {
		// Stored before the bars change, so a listener called from REFRESHING already sees
		// isRefreshing as true, and a nested setRefreshing returns early.
		mState = state;
		switch (state) {
		case RESET:
			resetLoadingLayouts();
			break;
		case PULL_TO_REFRESH:
		case RELEASE_TO_REFRESH:
			// Only the label changes here. pullEvent sets the height itself.
			getCurrentLoadingLayout().setState(state);
			break;
		case REFRESHING:
			LoadingLayout layout = getCurrentLoadingLayout();
			layout.setState(state);
			// The bar stays open at full height. Both touch methods return false while refreshing,
			// so it cannot be dragged meanwhile.
			setLoadingLayoutHeight(layout, mLoadingHeight);
			// Runs synchronously inside setState. A listener that calls onRefreshComplete straight
			// away resets the bars before this call returns.
			callRefreshListener();
			break;
		}
	}

	private void callRefreshListener() {
		// OnRefreshListener is called for either end. OnRefreshListener2 gets the callback that
		// matches the end.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else if (mCurrentMode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private LoadingLayout getCurrentLoadingLayout() {
		// BOTH never reaches this method, because mCurrentMode is only ever set to one end.
		return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	private void resetLoadingLayouts() {
		mHeaderLayout.setState(State.RESET);
		mFooterLayout.setState(State.RESET);
		setLoadingLayoutHeight(mHeaderLayout, 0);
		setLoadingLayoutHeight(mFooterLayout, 0);
	}

	private void setLoadingLayoutHeight(LoadingLayout layout, int height) {
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		// setLayoutParams is skipped when the height is unchanged, so move events that round to
		// the same height cause no relayout.
		if (params != null && params.height != height) {
			params.height = height;
			layout.setLayoutParams(params);
		}
		// Fires on every positive footer height, both at each step of a pull and when a refresh
		// opens the bar.
		if (layout == mFooterLayout && height > 0) {
			onFooterHeightChanged();
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, touches pass straight to the child, so the list still scrolls.
		if (!mMode.permitsPullToRefresh() || isRefreshing()) {
			return false;
		}
		int action = event.getAction();
		// Up or cancel ends any drag. Returning false lets the child handle the release.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once dragging, every further event is claimed, so the child stops receiving them.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionX = event.getX();
			mInitialMotionY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mInitialMotionY;
			float dx = event.getX() - mInitialMotionX;
			// Vertical movement must exceed both the slop and the horizontal movement. For
			// example, with a slop of 16px, dy=20 and dx=30 counts as horizontal and stays with
			// the child.
			if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
				// A downward pull needs a header-showing mode and the child at its top. An upward
				// pull needs a footer-showing mode and the child at its bottom. If neither holds,
				// no drag starts and events keep going to the child.
				if (dy > 0 && mMode.showHeaderLoadingLayout() && isReadyForPullStart()) {
					mCurrentMode = Mode.PULL_FROM_START;
					mIsBeingDragged = true;
				} else if (dy < 0 && mMode.showFooterLoadingLayout() && isReadyForPullEnd()) {
					mCurrentMode = Mode.PULL_FROM_END;
					mIsBeingDragged = true;
				}
			}
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh() || isRefreshing()) {
			return false;
		}
		switch (event.getAction()) {
		// The press is claimed only when the child is at an end. Returning true makes the rest of
		// this gesture arrive here.
		case MotionEvent.ACTION_DOWN:
			// Reached when no child took the press (an empty list, for example).
			if (isReadyForPullStart() || isReadyForPullEnd()) {
				mInitialMotionX = event.getX();
				mInitialMotionY = event.getY();
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			// Runs the same slop and direction test on this move, which may set mIsBeingDragged
			// and mCurrentMode.
			if (!mIsBeingDragged) {
				// The press came straight here: decide the end as onInterceptTouchEvent does.
				onInterceptTouchEvent(event);
			}
			if (mIsBeingDragged) {
				// The distance is measured from the initial press. pullEvent turns its sign into a
				// height for the active end.
				pullEvent(event.getY() - mInitialMotionY);
				return true;
			}
			// Returns true even before a drag starts, so the rest of the gesture keeps coming
			// here.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// Releasing short of full height collapses the bars and calls no listener.
				if (mState == State.RELEASE_TO_REFRESH) {
					setState(State.REFRESHING);
				} else {
					setState(State.RESET);
				}
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * 按手指移动的距离露出提示条
	 */
	private void pullEvent(float distance) {
		int height;
		if (mCurrentMode == Mode.PULL_FROM_START) {
			// The finger distance is divided by FRICTION, and movement the wrong way is clamped to
			// 0. For example, pulling down 250px gives a 125px header, which passes a 120px
			// threshold and switches the state to RELEASE_TO_REFRESH.
			height = Math.round(Math.max(0, distance) / FRICTION);
		} else {
			// Pulling up gives a negative distance, so it is negated to give the footer height.
			height = Math.round(Math.max(0, -distance) / FRICTION);
		}
		setLoadingLayoutHeight(getCurrentLoadingLayout(), height);
		if (height >= mLoadingHeight) {
			// The state checks stop setState from rerunning and relabeling on every move.
			if (mState != State.RELEASE_TO_REFRESH) {
				setState(State.RELEASE_TO_REFRESH);
			}
		} else if (height > 0) {
			if (mState != State.PULL_TO_REFRESH) {
				setState(State.PULL_TO_REFRESH);
			}
		} else if (mState != State.RESET) {
			// Set directly instead of through setState(RESET), which would also zero both bars.
			// The height is already 0, so only this bar's label needs resetting.
			mState = State.RESET;
			getCurrentLoadingLayout().setState(State.RESET);
		}
	}

	/**
	 * 提示条：一个进度圈和一行文字，贴着可刷新控件的一端
	 */
	protected static class LoadingLayout extends FrameLayout {

		/**
		 * The end this bar belongs to. It decides the text and the edge the content sticks to.
		 */
		private final Mode mEnd;
		private final ProgressBar mProgress;
		private final TextView mLabel;

		public LoadingLayout(Context context, Mode end) {
			super(context);
			mEnd = end;
			// The same dp-to-pixel conversion as mLoadingHeight, so the content is exactly as tall
			// as the release threshold.
			int contentHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LOADING_HEIGHT_DP,
					context.getResources().getDisplayMetrics());
			LinearLayout content = new LinearLayout(context);
			content.setOrientation(LinearLayout.HORIZONTAL);
			content.setGravity(Gravity.CENTER);
			mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgress.setVisibility(View.GONE);
			content.addView(mProgress);
			mLabel = new TextView(context);
			mLabel.setTextColor(0xff666666);
			// Left padding is one sixth of the content height, for example 20px when the content
			// is 120px tall.
			mLabel.setPadding(contentHeight / 6, 0, 0, 0);
			content.addView(mLabel);
			// The content keeps its full height and stays next to the list while this frame,
			// whose height follows the pull, shows more or less of it.
			addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight,
					end == Mode.PULL_FROM_START ? Gravity.BOTTOM : Gravity.TOP));
			// Starts with the RESET label, so the bar shows the right text as soon as it is
			// pulled.
			setState(State.RESET);
		}

		public void setState(State state) {
			boolean header = mEnd == Mode.PULL_FROM_START;
			// RESET and PULL_TO_REFRESH share the same text. Only RELEASE_TO_REFRESH and
			// REFRESHING change it, and only REFRESHING shows the spinner.
			switch (state) {
			case RESET:
			case PULL_TO_REFRESH:
				mProgress.setVisibility(View.GONE);
				mLabel.setText(header ? "下拉刷新" : "上拉加载更多");
				break;
			case RELEASE_TO_REFRESH:
				mProgress.setVisibility(View.GONE);
				mLabel.setText(header ? "松开刷新" : "松开加载更多");
				break;
			case REFRESHING:
				mProgress.setVisibility(View.VISIBLE);
				mLabel.setText(R.string.loading);
				break;
			}
		}

		/** 当前显示的文字 */
		public CharSequence getLabel() {
			// Reads back the text set by the last setState call.
			return mLabel.getText();
		}
	}
}
