/*
 * Reuses the selected-approver adapter unchanged for the full approver list, so both lists draw
 * identical rows.
 */
package com.welnovo.cw.adapter;

import android.content.Context;

import com.welnovo.cw.response.ExpensePhotoResponse;

import java.util.ArrayList;

/**
 * 全部可选审批人, 点击加入已选; 行与已选审批人相同
 */
public class ExpenseRembursementExecutiveAllAdapter extends ExpenseRembursementExecutiveSelectAdapter {

	public ExpenseRembursementExecutiveAllAdapter(Context context,
			ArrayList<ExpensePhotoResponse.PhotoDatas> list) {
		super(context, list);
	}
}
