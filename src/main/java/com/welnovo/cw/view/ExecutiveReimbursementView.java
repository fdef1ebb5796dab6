/*
 * Holds two grids of people. The first is a single-row grid of the selected entries, backed by
 * list and adapter1; the second is a grid of candidates, backed by list1. Tapping a candidate
 * appends it to list, and tapping a selected entry removes it. After each change the "N人" label is
 * updated and the row grid is resized so that each entry gets a 100 dp column. The select_expense
 * image toggles both grids between enabled and disabled. Both lists are the caller's own objects,
 * and list is changed in place, so the caller sees every change.
 */
package com.welnovo.cw.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnovo.cw.adapter.ExpenseRembursementExecutiveAllAdapter;
import com.welnovo.cw.adapter.ExpenseRembursementExecutiveSelectAdapter;
import com.welnovo.cw.response.ExpensePhotoResponse;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

public class ExecutiveReimbursementView extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	private ExpenseRembursementExecutiveAllAdapter adapter;
	private ExpenseRembursementExecutiveSelectAdapter adapter1;
	private ImageView selectExpense;
	/**
	 * The caller's list of selected entries; the click handlers add to it and remove from it
	 * directly.
	 */
	public ArrayList<ExpensePhotoResponse.PhotoDatas> list;
	/**
	 * The candidates, read only by position when one is tapped.
	 */
	public ArrayList<ExpensePhotoResponse.PhotoDatas> list1;
	/**
	 * Starts true to match the grids, which are enabled by default.
	 */
	private boolean gridsEnabled = true;
	private TextView selectCount;
	private GridView expensePhoto;
	private BanRollGridView expenseAllPhoto;

	/**
	 * Builds nothing: no layout is inflated and every field stays null or default.
	 */
	public ExecutiveReimbursementView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExecutiveReimbursementView(Context context, final ArrayList<ExpensePhotoResponse.PhotoDatas> list, final ArrayList<ExpensePhotoResponse.PhotoDatas> list1) {
		super(context);
		this.mContext = context;
		this.list = list;
		this.list1 = list1;
		View view = View.inflate(context, R.layout.view_add_loan_submit_account, null);
		expensePhoto = (GridView) view.findViewById(R.id.expensePhoto);
		selectCount = (TextView) view.findViewById(R.id.select_count);
		selectExpense = (ImageView) view.findViewById(R.id.select_expense);
		selectExpense.setOnClickListener(this);
		// list must be non-null here; its size sets both the label and the grid width.
		selectCount.setText(list.size() + "人");
		expenseAllPhoto = (BanRollGridView) view.findViewById(R.id.expenseAllPhoto);
		int count = list.size();
		int itemWidth = 100;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Width grows with the count. For example, 3 entries at density 2.0 give a 600 px grid
		// with 200 px columns and 3 columns, so all entries sit on one row.
		int gridviewWidth = (int) (count * itemWidth * density);
		int columWidth = (int) (itemWidth * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		expensePhoto.setLayoutParams(params);
		expensePhoto.setColumnWidth(columWidth);
		expensePhoto.setStretchMode(GridView.NO_STRETCH);
		expensePhoto.setNumColumns(count);
		expensePhoto.setSelection(list.size());
		expenseAllPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No duplicate check is made, so tapping the same candidate twice adds it twice.
				list.add(list1.get(position));
				// adapter1 is assigned further down in this constructor, before any click can
				// reach this handler.
				adapter1.notifyDataSetChanged();
				int count = list.size();
				selectCount.setText(count + "人");
				int itemWidth = 100;
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
				float density = dm.density;
				int gridviewWidth = (int) (count * itemWidth * density);
				int columWidth = (int) (itemWidth * density);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
				expensePhoto.setLayoutParams(params);
				expensePhoto.setColumnWidth(columWidth);
				expensePhoto.setStretchMode(GridView.NO_STRETCH);
				expensePhoto.setNumColumns(count);
				expensePhoto.setSelection(list.size());
			}
		});

		expensePhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The tapped cell's background is changed before its entry is removed from list.
				CircleImageView image = (CircleImageView) view.findViewById(R.id.image_executive);
				image.setBackgroundResource(R.drawable.expense_select);
				// Removing by position shifts the later entries left; the layout below is then
				// recomputed for the smaller count.
				list.remove(position);
				adapter1.notifyDataSetChanged();
				int count = list.size();
				selectCount.setText(count + "人");
				int itemWidth = 100;
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
				float density = dm.density;
				int gridviewWidth = (int) (count * itemWidth * density);
				int columWidth = (int) (itemWidth * density);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
				expensePhoto.setLayoutParams(params);
				expensePhoto.setColumnWidth(columWidth);
				expensePhoto.setStretchMode(GridView.NO_STRETCH);
				expensePhoto.setNumColumns(count);
				expensePhoto.setSelection(list.size());
			}
		});
		adapter1 = new ExpenseRembursementExecutiveSelectAdapter(context, list);
		expensePhoto.setAdapter(adapter1);
		// With no candidates, no adapter is set and the candidate grid stays empty, though its
		// click listener is still attached.
		if (list1 == null || list1.size() == 0) {
		} else {
			adapter = new ExpenseRembursementExecutiveAllAdapter(context, list1);
			expenseAllPhoto.setAdapter(adapter);
		}
		addView(view);
	}

	@Override
	public void onClick(View v) {
		// Only the select_expense image is registered with this listener.
		switch (v.getId()) {

		case R.id.select_expense:
			// The first tap disables both grids, and the next tap re-enables them.
			if (gridsEnabled) {
				selectExpense.setBackgroundResource(R.drawable.expense_select);
				expensePhoto.setEnabled(false);
				expenseAllPhoto.setEnabled(false);
				gridsEnabled = false;
			} else {
				selectExpense.setBackgroundResource(R.drawable.expense_no_select);
				expensePhoto.setEnabled(true);
				expenseAllPhoto.setEnabled(true);
				gridsEnabled = true;
			}
			break;
		}
	}
}
