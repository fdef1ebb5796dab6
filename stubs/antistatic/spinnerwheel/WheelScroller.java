/*
 * Small stand-in replacement for the android-spinnerwheel library (antistatic.spinnerwheel),
 * written from the app's calls in StatementsFragment and BossSelectReportDateActivity.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Turns the touches on a wheel into drags, a release with its speed, or a tap.
 */
public class WheelScroller {

	/**
	 * What the wheel does with the gestures.
	 */
	public interface ScrollingListener {

		/** A drag started. */
		void onStarted();

		/** The finger moved by this many pixels along the wheel (down is positive). */
		void onScroll(int distance);

		/** The drag ended; the finger was moving at this many pixels a second (down is positive). */
		void onFinished(float velocity);

		/** A tap at this position along the wheel. */
		void onTap(float position);
	}

	private final ScrollingListener listener;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private float downPosition;
	private float lastPosition;
	private boolean dragging;

	public WheelScroller(Context context, ScrollingListener listener) {
		this.listener = listener;
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Only the Y position is read; the library has separate horizontal and vertical scrollers.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float position = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downPosition = position;
			lastPosition = position;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(position - downPosition) > touchSlop) {
				dragging = true;
				lastPosition = position;
				listener.onStarted();
			}
			if (dragging) {
				int distance = (int) (position - lastPosition);
				if (distance != 0) {
					// Only whole pixels are handed on; the rest stays for the next move.
					lastPosition += distance;
					listener.onScroll(distance);
				}
			}
			break;
		// On release the listener only gets the speed, whereas the library's scroller runs the
		// fling itself and reports scroll steps until the wheel stops.
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				listener.onFinished(velocityTracker.getYVelocity());
			} else {
				listener.onTap(position);
			}
			finish();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				listener.onFinished(0);
			}
			finish();
			break;
		}
		return true;
	}

	private void finish() {
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
