/*
 * Small stand-in replacement for the android-spinnerwheel library (antistatic.spinnerwheel),
 * written from the app's calls in StatementsFragment and BossSelectReportDateActivity.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The vertical wheel under the name layouts give it; AbstractWheel already turns vertically.
 */
public class WheelVerticalView extends AbstractWheel {

	public WheelVerticalView(Context context) {
		super(context);
	}

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
