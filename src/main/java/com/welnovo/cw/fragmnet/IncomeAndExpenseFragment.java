/*
 * Shows a grid of ten income and expense report tiles and opens BossReportActivity for the tile
 * the user taps. onCreateView inflates the layout, then initView finds the GridView, and only
 * after that can initData fill the drawable array and attach the adapter, because initData uses
 * the grid. onItemClick maps the tapped position to one BossReportCode constant under the "type"
 * extra and then adds "classify" = 2 to every intent it starts.
 */
package com.welnovo.cw.fragmnet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welnovo.cw.activity.BossReportActivity;
import com.welnovo.cw.adapter.PermissionsGridViewAdapter;
import com.welnovo.cw.constants.BossReportCode;
import com.welnovo.uguan.cw.R;

public class IncomeAndExpenseFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Indexed by grid position. Each slot's drawable must stay in step with the case of the same
     * number in onItemClick. For example, slot 9 holds the profit image and position 9 sends
     * REVENUE_EXPENSE_PROFIT.
     */
    private int[] mPictureList = new int[10];
    private GridView mGridViewLists;
    private Context mContext;

    private PermissionsGridViewAdapter mAdapter;

    @Override

    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_income_and_expense,null);
        mContext = getActivity();
        // Registers this fragment for options menu callbacks from the host activity.
        setHasOptionsMenu(true);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mGridViewLists = (GridView) view.findViewById(R.id.gv_income_and_expense);
    }

    private void initData() {
        mPictureList[0] = R.drawable.income_summary;
        mPictureList[1] = R.drawable.income_detail;
        mPictureList[2] = R.drawable.cost_summary;
        mPictureList[3] = R.drawable.manage_cost_summary;
        mPictureList[4] = R.drawable.sale_cost_summary;
        mPictureList[5] = R.drawable.financial_cost_summary;
        mPictureList[6] = R.drawable.manage_cost_detail;
        mPictureList[7] = R.drawable.sale_cost_detail;
        mPictureList[8] = R.drawable.financial_cost_detail;
        mPictureList[9] = R.drawable.profit;
        // Built only after all ten slots are filled, so the adapter receives the complete array of
        // drawables.
        mAdapter = new PermissionsGridViewAdapter(mContext,mPictureList);
        mGridViewLists.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Taps are routed to onItemClick in this class.
        mGridViewLists.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        Intent intent = new Intent(mContext, BossReportActivity.class);
        // The position matches the index into mPictureList. A position outside 0..9 matches no
        // case, so the intent carries no "type" extra.
        switch (position) {
            case 0:
                intent.putExtra("type", BossReportCode.REVENUE_EXPENSE_INCOME_SUMMARY);
                break;
            case 1:
                intent.putExtra("type", BossReportCode.REVENUE_EXPENSE_INCOME_DETAIL);
                break;
            case 2:
                intent.putExtra("type", BossReportCode.REVENUE_EXPENSE_COST_SUMMARY);
                break;
            case 3:
                intent.putExtra("type", BossReportCode.REVENUE_EXPENSE_MANAGEMENT_COST_SUMMARY);
                break;
            case 4:
                intent.putExtra("type", BossReportCode.REVENUE_EXPENSE_SALES_COST_SUMMARY);
                break;
            case 5:
                intent.putExtra("type", BossReportCode.REVENUE_EXPENSE_FINANCIAL_COST_SUMMARY);
                break;
            case 6:
                intent.putExtra("type", BossReportCode.REVENUE_EXPENSE_MANAGEMENT_COST_DETAIL);
                break;
            case 7:
                intent.putExtra("type", BossReportCode.REVENUE_EXPENSE_SALES_COST_DETAIL);
                break;
            case 8:
                intent.putExtra("type", BossReportCode.REVENUE_EXPENSE_FINANCIAL_COST_DETAIL);
                break;
            case 9:
                intent.putExtra("type", BossReportCode.REVENUE_EXPENSE_PROFIT);
                break;
        }
        // Added after the switch, so every tile sends classify 2, whichever report type was
        // chosen.
        intent.putExtra("classify", 2);
        startActivity(intent);
    }
}
