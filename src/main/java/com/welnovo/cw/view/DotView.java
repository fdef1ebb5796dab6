/*
 * Draws a horizontally centred row of page-indicator circles, one per item. The current item is
 * drawn as a filled circle and the rest as outlines. Callers pass both the count and the index
 * through setCurrentIndex, which triggers a redraw. Until it is called, count is 0 and nothing is
 * drawn.
 */
package com.welnovo.cw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图片浏览页下标圆点
 *
 */
public class DotView extends View {

    /**
     * Alpha 0x0f makes this an almost transparent white; in onDraw a grey circle of the same
     * radius is drawn over it.
     */
    private static final int foucsColor = 0x0fffffff;
    private static final int norColor = 0xffBABABA;

    private int count;
    private int currentIndex;
    private Paint paint;
    // 每个圆点的间隔距离
    private static final int GAP = 50;

    public DotView(Context context) {
        super(context);
        inint();
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inint();
    }

    public DotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inint();
    }

    private void inint() {
        paint = new Paint();
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);

    }

    /**
     * A size of 0 or less draws nothing. An index outside 0..size-1 leaves every dot drawn as an
     * outline.
     */
    public void setCurrentIndex(int size, int currentIndex) {
        this.count = size;
        this.currentIndex = currentIndex;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        // 圆点起始位置
        final int length = (count - 1) * GAP;
        int centerY = getHeight() / 2;
        int start = getWidth() / 2 - length / 2;
        for (int i = 0; i < count; i++) {
            int radius = 0;
			if (currentIndex == i) {
				radius = 12;
				paint.setColor(foucsColor);
				paint.setStyle(Style.FILL);
				// Adding getScrollX keeps the dots at the same place within the visible bounds if
				// the view is scrolled.
				canvas.drawCircle(getScrollX() + start, centerY, radius, paint);
				paint.setColor(Color.argb(255, 158, 158, 158));
				paint.setStyle(Style.FILL);
				paint.setStrokeWidth(1.5f);
				canvas.drawCircle(getScrollX() + start, centerY, radius, paint);
			} else {
				paint.setColor(norColor);
				// Outline dots use whatever stroke width the paint last had: 1.5 once a current
				// dot has been drawn, otherwise the Paint default.
				paint.setStyle(Style.STROKE);
				radius = 12;
				canvas.drawCircle(getScrollX() + start, centerY, radius, paint);
			}

            start += GAP;
        }
    }
}
