/*
 * Shows a four-tile grid of cash and bank deposit reports and opens BossReportActivity for the
 * tapped tile. onCreateView inflates the layout, binds the grid, and loads four drawable ids into
 * a PermissionsGridViewAdapter with this fragment as the click listener. onItemClick maps the tile
 * position to a BossReportCode "type" and always adds classify 1 before starting the activity.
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

/**
 * 资金分析
 */

public class CashAndDepositFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private GridView mGridViewLists;
    private PermissionsGridViewAdapter mAdapter;
    /**
     * Order matters: indexes 0 to 3 are cash summary, cash detail, deposit summary and deposit
     * detail, the same order as the cases in onItemClick, so reordering one without the other
     * opens the wrong report.
     */
    private int[] mPictureList=new int[4];
    private Context mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cash_and_deposit, null);
        mContext = getActivity();
        setHasOptionsMenu(true);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mGridViewLists = (GridView) view.findViewById(R.id.gv_cash_and_deposit);
    }

    private void initData() {

        mPictureList[0] = R.drawable.cash_summary;
        mPictureList[1] = R.drawable.cash_detail;
        mPictureList[2] = R.drawable.bank_summary;
        mPictureList[3] = R.drawable.bank_detail;

        mAdapter = new PermissionsGridViewAdapter(mContext, mPictureList);
        mGridViewLists.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mGridViewLists.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, BossReportActivity.class);
        // Example: tapping the third tile gives position 2, so the intent carries
        // CASH_DEPOSIT_DEPOSIT_SUMMARY together with classify 1.
        switch (position) {
            case 0:
                intent.putExtra("type", BossReportCode.CASH_DEPOSIT_CASH_SUMMARY);
                break;
            case 1:
                intent.putExtra("type", BossReportCode.CASH_DEPOSIT_CASH_DETAIL);
                break;
            case 2:
                intent.putExtra("type", BossReportCode.CASH_DEPOSIT_DEPOSIT_SUMMARY);
                break;
            case 3:
                intent.putExtra("type", BossReportCode.CASH_DEPOSIT_DEPOSIT_DETAIL);
                break;
        }
        // Unlike the loan grid, classify is added with no condition, so every tap launches the
        // report.
        intent.putExtra("classify", 1);
        startActivity(intent);
    }
}
