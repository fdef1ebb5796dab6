/*
 * Small stand-in replacement for the android-spinnerwheel library (antistatic.spinnerwheel),
 * written from the app's calls in StatementsFragment and BossSelectReportDateActivity.
 */
package antistatic.spinnerwheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a wheel its items as views.
 */
public interface WheelViewAdapter {

	int getItemsCount();

	/**
	 * The library's interface also has getEmptyItem, which this one lacks.
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
