/*
 * Shows a two-tile grid of loan and investment report entries and opens BossReportActivity for the
 * tapped tile. onCreateView inflates the layout, finds the grid, then fills it: the two drawable
 * ids go into a PermissionsGridViewAdapter, and this fragment is the grid's click listener, so a
 * tap's position selects the report code sent as the "type" extra.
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
 * 借贷投资
 */

public class BorrowAndInvestFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private GridView mGridViewLists;
    private PermissionsGridViewAdapter mAdapter;
    /**
     * Holds exactly two drawable ids; index 0 is the bank loan tile and index 1 the foreign
     * investment tile, the same order as the cases in onItemClick.
     */
    private int[] mPictureList = new int[2];
    private Context mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_borrow_and_invest, null);
        mContext = getActivity();
        setHasOptionsMenu(true);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mGridViewLists = (GridView) view.findViewById(R.id.gv_borrow_and_invest);
    }


    private void initData() {
        mPictureList[0] = R.drawable.bank_apply;
        mPictureList[1] = R.drawable.investment_abroad;

        mAdapter = new PermissionsGridViewAdapter(mContext, mPictureList);
        mGridViewLists.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mGridViewLists.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The intent is built before the switch so each case only has to add its report code.
        Intent intent = new Intent(mContext, BossReportActivity.class);
        switch (position) {
            case 0:
                intent.putExtra("type", BossReportCode.LOAN_INVESTMENT_BANK_LOAN_APPLICATION);
                break;
            case 1:
                intent.putExtra("type", BossReportCode.LOAN_INVESTMENT_FOREIGN_INVESTMENT_SITUATION);
                break;
        }
             // Adds classify 4 alongside the type and starts the report whenever the position is
             // not 3, which covers both tiles here.
             if(position!=3) {
                 intent.putExtra("classify", 4);
                 startActivity(intent);
             }
    }
}
