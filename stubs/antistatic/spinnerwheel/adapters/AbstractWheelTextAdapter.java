/*
 * Small stand-in replacement for the android-spinnerwheel library (antistatic.spinnerwheel),
 * written from the app's calls in StatementsFragment and BossSelectReportDateActivity.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose items are text: each item is the item layout (setItemResource) with the
 * item's text in its TextView (setItemTextResource); without a layout, a plain TextView.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	private final DataSetObservable observable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * @return the text of the item at this index
	 */
	protected abstract CharSequence getItemText(int index);

	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	public int getItemResource() {
		return itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public int getItemTextResource() {
		return itemTextResourceId;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			// Here resource 0 makes a plain TextView, whereas in the library 0 gives no item view
			// and -1 asks for the TextView.
			if (itemResourceId != 0) {
				view = inflater.inflate(itemResourceId, parent, false);
			} else {
				TextView text = new TextView(context);
				text.setGravity(android.view.Gravity.CENTER);
				text.setPadding(0, 12, 0, 12);
				text.setTextSize(18);
				view = text;
			}
		}
		TextView textView = getTextView(view);
		if (textView != null) {
			textView.setText(getItemText(index));
		}
		return view;
	}

	/**
	 * The item's TextView: the one with the item text id, or the item itself when it is a TextView.
	 */
	protected TextView getTextView(View view) {
		if (itemTextResourceId != 0) {
			return (TextView) view.findViewById(itemTextResourceId);
		}
		// This gives null for an item that is not a TextView, so its text is skipped, whereas the
		// library throws IllegalStateException.
		return view instanceof TextView ? (TextView) view : null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	/**
	 * Tells the wheels that show this adapter that the items changed.
	 */
	public void notifyDataChangedEvent() {
		observable.notifyChanged();
	}
}
