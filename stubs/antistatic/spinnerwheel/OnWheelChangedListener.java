/*
 * Small stand-in replacement for the android-spinnerwheel library (antistatic.spinnerwheel),
 * written from the app's calls in StatementsFragment and BossSelectReportDateActivity.
 */
package antistatic.spinnerwheel;

/**
 * Told when the current item of a wheel changes.
 */
public interface OnWheelChangedListener {

	/**
	 * @param wheel    the wheel whose current item changed
	 * @param oldValue the index of the item that was current
	 * @param newValue the index of the item that is current now
	 */
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
