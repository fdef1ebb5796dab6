/*
 * Small stand-in replacement for the android-spinnerwheel library (antistatic.spinnerwheel),
 * written from the app's calls in StatementsFragment and BossSelectReportDateActivity.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A wheel adapter over an array; each item shows its toString().
 *
 * The month wheel's item layout also has three unit labels, named by setItemMonthResource,
 * setItemQuarterResource and setItemQuarterOfYearResourceId; each item shows one of them: a
 * number is a month, "年" is the whole year, and any other text is a quarter.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	/** The item that stands for the whole year. */
	private static final String YEAR_ITEM = "年";

	private T[] items;
	private int itemMonthResourceId;
	private int itemQuarterResourceId;
	private int itemQuarterOfYearResourceId;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			// A null item shows as empty text here, whereas the library calls toString() on it and
			// throws NullPointerException.
			return item == null ? "" : item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	public void setItemMonthResource(int itemMonthResourceId) {
		this.itemMonthResourceId = itemMonthResourceId;
	}

	public void setItemQuarterResource(int itemQuarterResourceId) {
		this.itemQuarterResourceId = itemQuarterResourceId;
	}

	public void setItemQuarterOfYearResourceId(int itemQuarterOfYearResourceId) {
		this.itemQuarterOfYearResourceId = itemQuarterOfYearResourceId;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = super.getItem(index, convertView, parent);
		if (view != null && (itemMonthResourceId != 0 || itemQuarterResourceId != 0
				|| itemQuarterOfYearResourceId != 0)) {
			String text = String.valueOf(getItemText(index));
			boolean month = text.matches("\\d+");
			boolean year = YEAR_ITEM.equals(text);
			showLabel(view, itemMonthResourceId, month);
			showLabel(view, itemQuarterOfYearResourceId, year);
			showLabel(view, itemQuarterResourceId, !month && !year);
		}
		return view;
	}

	private void showLabel(View item, int labelId, boolean show) {
		if (labelId == 0) {
			return;
		}
		View label = item.findViewById(labelId);
		if (label != null) {
			label.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
