/*
 * Lists a voucher's entries below one header row that shows the summary text. Row 0 is the header
 * and row n shows entry n-1, so the row count is one more than the entry count. getView picks the
 * header or content layout by position. It binds main and detail subject names, formatted money
 * and a borrow or loan label, and shows a bottom line only on the last row.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovo.cw.bean.AccountVoucherItemBean;
import com.welnovo.cw.utils.FontUtils;
import com.welnovo.uguan.cw.R;

import java.util.List;

public class VoucherDetailAdapter extends BaseAdapter {
    @SuppressWarnings ("unused")
    private static final String TAG = VoucherDetailAdapter.class.getSimpleName();
    private final int TYPE_HEAD = 0;
    private final int TYPE_CONTENT = 1;
    private final int VIEWTYPECOUNT = 2;
    private Context mContext = null;
    /**
     * The caller's list object itself is kept, so changes to it appear after a refresh.
     */
    private List<AccountVoucherItemBean> lists = null;
    private LayoutInflater inflater;
    private String mSummary = null;

    public VoucherDetailAdapter(Context mContext, List<AccountVoucherItemBean> list,
                                String summary) {
        this.mContext = mContext;
        this.lists = list;
        inflater = LayoutInflater.from(mContext);
        mSummary = summary;
    }

    @Override
    public int getCount() {
        // The extra row is the summary header, so an empty entry list still shows one row.
        return lists.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 is the summary header. Item rows are offset by one to match the row shown at the
        // same position.
        return position == 0 ? mSummary : lists.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 1) {
            return TYPE_HEAD;
        } else if (position == 2) {
            return TYPE_CONTENT;
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        return VIEWTYPECOUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderHead holderHeader = null;
        ViewHolderContent holderContent = null;

        // Header and content rows use different layouts and holders, and the holder type read from
        // the tag follows position.
        if (convertView == null) {
            if (position == 0) {
                convertView = inflater.inflate(R.layout.voucher_detail_head, parent, false);
                holderHeader = new ViewHolderHead();
                holderHeader.tvSummary = (TextView) convertView.findViewById(R.id.tv_summary);
                convertView.setTag(holderHeader);
            } else {
                convertView = inflater.inflate(R.layout.voucher_detail_content, parent, false);
                holderContent = new ViewHolderContent();
                holderContent.tvSubject = (TextView) convertView.findViewById(R.id.tv_subject);
                holderContent.tvDetail = (TextView) convertView.findViewById(R.id.tv_detail);
                holderContent.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
                holderContent.tvSubjectType = (TextView) convertView.findViewById(R.id.tv_subject_type);
                holderContent.view_bottom = convertView.findViewById(R.id.view_bottom);
                convertView.setTag(holderContent);
            }
        } else {
            if (position == 0) {
                holderHeader = (ViewHolderHead) convertView.getTag();
            } else {
                holderContent = (ViewHolderContent) convertView.getTag();
            }
        }
        if (position == 0) {
            holderHeader.tvSummary.setText(mSummary);
        } else {
            holderContent.tvDetail.setText(lists.get(position - 1).getAccountItemByDetailAccountItem().getName());
            holderContent.tvMoney.setText(FontUtils.setMoneyFormat(lists.get(position - 1).getMoney()));
            holderContent.tvSubject.setText(lists.get(position - 1).getAccountItemByMainAccountItem().getName());

            // Direction 1 shows the borrow string and any other value shows the loan string.
            if (lists.get(position - 1).getDirection() == 1) {
                holderContent.tvSubjectType.setText(mContext.getResources().getString(R.string.borrow));
            } else {
                holderContent.tvSubjectType.setText(mContext.getResources().getString(R.string.loan));
            }
            // The last row's position equals the entry count. Example: 3 entries make rows 0 to 3,
            // and only row 3 shows the bottom view.
            if (position == lists.size()) {
                holderContent.view_bottom.setVisibility(View.VISIBLE);
            } else {
                holderContent.view_bottom.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Holds the header's summary text view.
     */
    private class ViewHolderHead {
        private TextView tvSummary;
    }

    /**
     * Holds one entry row's views, including the bottom line that is shown on the last row only.
     */
    private class ViewHolderContent {
        private TextView tvSubject;
        private TextView tvDetail;
        private TextView tvMoney;
        private TextView tvSubjectType;
        private View view_bottom;
    }
}
