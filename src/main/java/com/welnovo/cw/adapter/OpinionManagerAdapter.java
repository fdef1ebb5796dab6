/*
 * Renders feedback messages as a chat, placing each message in a right or left bubble by its type
 * and showing a date header above the first message of each day. Each row compares its date with
 * the previous row's date, which dateAt supplies, so headers do not depend on the order rows are
 * bound in. The dates that got a header are also gathered in the public mDateArr. Timestamps are
 * read from the createTime string with Long.parseLong, and any parse or format error is caught so
 * the row is still returned.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnovo.cw.response.OpinionManagerResponseToDatas;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

public class OpinionManagerAdapter extends BaseAdapter {

    private ArrayList<OpinionManagerResponseToDatas.List> arrayList;
    private Context context;
    private boolean mIsShown = false;
    private boolean mIsToday = false;
    /**
     * Holds each distinct date string that received a header, without duplicates. It is cleared
     * whenever row 0 is bound, so it rebuilds as the list is drawn from the top.
     */
    public ArrayList<String> mDateArr = new ArrayList<>();

    public OpinionManagerAdapter(Context context, ArrayList<OpinionManagerResponseToDatas.List> arrayList) {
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
        if (null != convertView) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_opinion_manager, null);
            holder = new ViewHolder();
            holder.left_header = (ImageView) convertView.findViewById(R.id.left_header);
            holder.left_text = (TextView) convertView.findViewById(R.id.left_text);
            holder.tv_time1 = (TextView) convertView.findViewById(R.id.tv_time1);
            holder.right_header = (ImageView) convertView.findViewById(R.id.right_header);
            holder.right_text = (TextView) convertView.findViewById(R.id.right_text);
            holder.tv_time2 = (TextView) convertView.findViewById(R.id.tv_time2);
            holder.rl_view_left = (RelativeLayout) convertView.findViewById(R.id.rl_view_left);
            holder.rl_view_right = (RelativeLayout) convertView.findViewById(R.id.rl_view_right);
            holder.rl_time1 = (LinearLayout) convertView.findViewById(R.id.rl_time1);
            holder.rl_time2 = (LinearLayout) convertView.findViewById(R.id.rl_time2);

            holder.right_time = (TextView) convertView.findViewById(R.id.right_time);
            holder.left_time = (TextView) convertView.findViewById(R.id.left_time);

            convertView.setTag(holder);
        }

        /**
         * 根据类型判断左右，1显示在右侧；2显示在左侧
         */
        if (arrayList.get(position).getType() == 1) {
            holder.right_text.setText(arrayList.get(position).getContent());
            holder.rl_view_right.setVisibility(View.VISIBLE);
            holder.rl_view_left.setVisibility(View.GONE);
            // rl_time1 is made visible for both message types, so the per-message time container
            // always shows.
            holder.rl_time1.setVisibility(View.VISIBLE);

            try {
                // The bubble time uses DateUtil.DateToTime on createTime parsed as a long. A
                // non-numeric value throws here, is caught, and leaves the text as it was.
                holder.right_time.setText(DateUtil.DateToTime(Long.parseLong(arrayList.get(position).getCreateTime())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (arrayList.get(position).getType() == 2) {
            holder.left_text.setText(arrayList.get(position).getContent());
            holder.rl_view_left.setVisibility(View.VISIBLE);
            holder.rl_view_right.setVisibility(View.GONE);
            holder.rl_time1.setVisibility(View.VISIBLE);

            try {
                holder.left_time.setText(DateUtil.DateToTime(Long.parseLong(arrayList.get(position).getCreateTime())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         *  显示时间
         */
        try {
            // This is the day-level date string used both for comparing rows and for the header
            // text.
            String date = DateUtil.TimeToWordDate(Long.parseLong(arrayList.get(position).getCreateTime()));

             // A row shows the header when its date differs from the previous row's date, so the
             // result does not depend on binding order. mDateArr is still filled for callers.
             if(position==0){
                 mDateArr.clear();
            }

            // dateAt returns null when the previous row's timestamp cannot be parsed.
            // date.equals(null) is false, so in that case the header is shown.
            if (position > 0 && date.equals(dateAt(position - 1))) {
                holder.tv_time2.setVisibility(View.GONE);
                holder.rl_time2.setVisibility(View.GONE);
            } else {
                holder.rl_time2.setVisibility(View.VISIBLE);
                holder.tv_time2.setVisibility(View.VISIBLE);
                holder.tv_time2.setText(DateUtil.TimeToWordDate(Long.parseLong(arrayList.get(position).getCreateTime())));
                if (!mDateArr.contains(date)) {
                    mDateArr.add(date);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }


    /**
     * Returns the header date of any row, or null when its createTime is missing or not a number,
     * so getView can compare neighbouring rows without binding them.
     */
    private String dateAt(int position) {
        try {
            return DateUtil.TimeToWordDate(Long.parseLong(arrayList.get(position).getCreateTime()));
        } catch (Exception e) {
            return null;
        }
    }

    private static class ViewHolder {
        private ImageView left_header, right_header;
        private TextView tv_time1, left_time, right_time, tv_time2, left_text, right_text;
        private RelativeLayout rl_view_left, rl_view_right;
        private LinearLayout rl_time1, rl_time2;
    }
}
