/*
 * Lists liability subjects with their opening balances. Each row shows the code and name, a debit
 * or credit label taken from the direction code, and the beginning balance formatted as money. It
 * uses the usual holder pattern, so inflation and font setup happen only when a row view is first
 * created.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovo.cw.response.OpiningBalanceResponse;
import com.welnovo.cw.utils.FontUtils;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

public class OpeningBalanceAdapter extends BaseAdapter {
    private ArrayList<OpiningBalanceResponse.LiabilitiesList> arrayList;
    private Context context;
    private String direction;

    public OpeningBalanceAdapter(Context context,ArrayList<OpiningBalanceResponse.LiabilitiesList> arrayList){
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context,R.layout.list_item_subject_opening_balance,null);
            holder = new ViewHolder();
            holder.tv_subject_name = (TextView) convertView.findViewById(R.id.tv_subject_name);
            holder.tv_subject_type = (TextView) convertView.findViewById(R.id.tv_subject_type);
            holder.tv_opening_balance = (TextView) convertView.findViewById(R.id.tv_opening_balance);
            // The number font is applied once at creation, and recycled rows keep it.
            holder.tv_opening_balance.setTypeface(FontUtils.setNumberFont(context));
            holder.tv_subject_name.setTypeface(FontUtils.setNumberFont(context));
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_subject_name.setText(arrayList.get(position).getCode() + "  " + arrayList.get(position).getName());
        // Direction "1" shows 借 (debit) and "2" shows 贷 (credit).
        if ("1".equals(arrayList.get(position).getDirection())) {
            direction = "借";
        } else if ("2".equals(arrayList.get(position).getDirection())) {
            direction = "贷";
        }
        holder.tv_subject_type.setText(direction);
        // When the balance object is null the text is cleared, so a recycled row shows no
        // amount.
        if (arrayList.get(position).getAccountItemAccrualBalance() != null) {
            // The beginning balance comes from the nested accrual-balance object and is passed
            // through FontUtils.setMoneyFormat before display.
            holder.tv_opening_balance.setText(FontUtils.setMoneyFormat(arrayList.get(position).getAccountItemAccrualBalance().getBeginningBalance()));
        } else {
            holder.tv_opening_balance.setText("");
        }
        return convertView;
    }

    public final class ViewHolder{
        private TextView tv_subject_name,tv_opening_balance,tv_subject_type;
    }
}
