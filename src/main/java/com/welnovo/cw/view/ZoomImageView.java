/*
 * Shows a drawable through an image matrix that the view manages itself. fitCenter sets the base
 * scale whenever the drawable or the frame changes. Pinches and double taps go through zoom, which
 * keeps the scale between that base and MAX_SCALE times it, while drags translate the matrix
 * directly. After every change checkBounds shifts the matrix so the picture is centred along an
 * axis where it is smaller than the view and leaves no gap where it is larger.
 */
package com.welnovo.cw.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先按比例居中显示，双指缩放，双击在原大小与放大之间切换，放大后可拖动
 */
public class ZoomImageView extends ImageView {

	/** 最大放大倍数（相对居中显示的大小） */
	private static final float MAX_SCALE = 4f;
	/** 双击放大的倍数 */
	private static final float DOUBLE_TAP_SCALE = 2f;

	private final Matrix mMatrix = new Matrix();
	private final float[] mValues = new float[9];
	/** 居中显示时的缩放比例 */
	private float mBaseScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public ZoomImageView(Context context) {
		super(context);
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Every transformation here goes through setImageMatrix, which ImageView applies only
		// under the MATRIX scale type.
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event keeps the detector reporting the scrolls and double taps
				// that follow it.
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The 1% margin absorbs float rounding, so an image left at its base scale after a
				// pinch still counts as not zoomed in.
				if (getScale() > mBaseScale * 1.01f) {
					fitCenter();
				} else {
					zoom(DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX and distanceY are the previous position minus the current one, so they
				// are negated to move the picture with the finger.
				mMatrix.postTranslate(-distanceX, -distanceY);
				checkBounds();
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitCenter();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		if (changed) {
			fitCenter();
		}
		return changed;
	}

	/**
	 * 按比例缩放图片使其完整显示在中间
	 */
	private void fitCenter() {
		Drawable d = getDrawable();
		// Before layout the size is zero, so this returns without touching the matrix; setFrame
		// runs it again once a size is known.
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		mBaseScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
		mMatrix.reset();
		mMatrix.postScale(mBaseScale, mBaseScale);
		mMatrix.postTranslate((getWidth() - dw * mBaseScale) / 2f, (getHeight() - dh * mBaseScale) / 2f);
		setImageMatrix(mMatrix);
	}

	private float getScale() {
		mMatrix.getValues(mValues);
		// The scale is always uniform here, so the X component alone stands for it.
		return mValues[Matrix.MSCALE_X];
	}

	/**
	 * 以(px, py)为中心缩放，缩放后的比例限制在居中显示与MAX_SCALE倍之间
	 */
	private void zoom(float factor, float px, float py) {
		if (getDrawable() == null) {
			return;
		}
		float scale = getScale();
		// The target scale is clamped and the factor is recomputed to reach it. With a base of
		// 0.5, a current scale of 1.8 and a factor of 1.5, the request is 2.7, which is capped at
		// 2.0, so the matrix is scaled by 2.0 / 1.8.
		float target = Math.max(mBaseScale, Math.min(scale * factor, mBaseScale * MAX_SCALE));
		factor = target / scale;
		mMatrix.postScale(factor, factor, px, py);
		checkBounds();
		setImageMatrix(mMatrix);
	}

	/**
	 * 图片比控件小的方向居中，比控件大的方向不留空白
	 */
	private void checkBounds() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		float dx = 0;
		float dy = 0;
		int width = getWidth();
		int height = getHeight();
		if (rect.width() <= width) {
			// A picture 300 wide in a 400-wide view with its left edge at 20 gets dx = 50 - 20 =
			// 30, which puts it at 50.
			dx = (width - rect.width()) / 2f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < width) {
			dx = width - rect.right;
		}
		if (rect.height() <= height) {
			dy = (height - rect.height()) / 2f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < height) {
			dy = height - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While zoomed in, the drag moves the picture instead of paging the enclosing pager.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(getScale() > mBaseScale * 1.01f
					|| event.getPointerCount() > 1);
		}
		mScaleDetector.onTouchEvent(event);
		// The gesture detector is skipped during a pinch so the two fingers don't also drag or
		// double-tap.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
