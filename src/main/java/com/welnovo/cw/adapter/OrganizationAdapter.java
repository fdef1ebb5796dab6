/*
 * Shows departments as list rows, each with a grid of four member avatars, the department name,
 * and its parent department's name or a "none" text. A tap on a row's setting text is passed to
 * the ClickCallBack given to the constructor, along with that row's position. setDatas swaps in a
 * new list and refreshes.
 */
package com.welnovo.cw.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovo.cw.bean.DepartmentBean;
import com.welnovo.cw.view.BanRollGridView;
import com.welnovo.uguan.cw.R;

import java.util.List;

public class OrganizationAdapter extends BaseAdapter {

    private Context mContext;
    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    private List<DepartmentBean> mDatas;

    private ClickCallBack mClickCallBack;

    /**
     * Receives the position of the row whose setting text was tapped, so the caller can look up
     * that department in its own list.
     */
    public interface ClickCallBack{
        public void onButtonClick(final int position);
    }

    /**
     * 设置按钮点击监听器，将点击位置回调给外部
     * @param position 被点击项的位置
     */
    class MyClickListener implements View.OnClickListener {

        /**
         * This position is fixed when the listener is made, and getView makes a new listener on
         * every bind. A recycled row therefore reports its current position.
         */
        private int position;

        public MyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            mClickCallBack.onButtonClick(this.position);
        }
    }

    public OrganizationAdapter(Activity activity, List<DepartmentBean> datas, ClickCallBack clickCallBack) {
        mActivity = activity;
        mContext = activity;
        mDatas = datas;
        mLayoutInflater = LayoutInflater.from(activity);
        this.mClickCallBack = clickCallBack;
    }

    /**
     * 重写数据并刷新
     * @param datas
     */
    public void setDatas(List<DepartmentBean> datas){
        mDatas = datas;
       notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        DepartmentBean dept = mDatas.get(position);
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.list_item_organization, null);
            viewHolder.brgvHeadGroup = (BanRollGridView) convertView.findViewById(R.id.list_item_org_brgv_headgroup);
            viewHolder.tvDeptName = (TextView) convertView.findViewById(R.id.list_item_org_tv_deptname);
            viewHolder.tvUpperName = (TextView) convertView.findViewById(R.id.list_item_org_tv_uppername);
            viewHolder.tvSetting = (TextView) convertView.findViewById(R.id.list_item_org_tv_set_hierarchy);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The avatar grid always gets exactly four entries. When the icon list is shorter it is
        // padded in place with "not have". For example, one icon gains three entries, and because
        // the bean's list itself grows, later binds do no more padding. Icons after the fourth are
        // not shown.
        String[] urls = new String[4];
        List<String> userIcons = dept.getUserIconList();
        int size = userIcons.size();
        if(size < 4){
            for(int i=0; i<4-size; i++){
                userIcons.add("not have");
            }
        }

        for(int i=0; i<4; i++){
            urls[i] = userIcons.get(i);
        }

        //头像组固定显示4个
        int side = viewHolder.brgvHeadGroup.getLayoutParams().width;
        viewHolder.brgvHeadGroup.setAdapter(new HeadGroupAdapter(mContext, urls, side));
        viewHolder.tvDeptName.setText(dept.getName());
        String parentDeptPrefix = mContext.getResources().getString(R.string.parent_dept);
        // When the department has no parent, the parent_dept prefix is followed by the not_have
        // string instead of a name.
        if(dept.getParentDept() != null){
            viewHolder.tvUpperName.setText(parentDeptPrefix + dept.getParentDept().getName());
        }else{
            viewHolder.tvUpperName.setText(parentDeptPrefix+ mContext.getResources().getString(R.string.not_have));
        }

        viewHolder.tvSetting.setOnClickListener(new MyClickListener(position));

        return convertView;
    }

    class ViewHolder{
        private BanRollGridView brgvHeadGroup;
        private TextView tvDeptName;
        private TextView tvUpperName;
        private TextView tvSetting;
    }
}
