/*
 * Small stand-in replacement for the android-spinnerwheel library (antistatic.spinnerwheel),
 * written from the app's calls in StatementsFragment and BossSelectReportDateActivity.
 */
package antistatic.spinnerwheel;

/**
 * Told when an item of a wheel is tapped.
 */
public interface OnWheelClickedListener {

	/**
	 * @param wheel     the wheel that was tapped
	 * @param itemIndex the index of the tapped item
	 */
	void onItemClicked(AbstractWheel wheel, int itemIndex);
}
