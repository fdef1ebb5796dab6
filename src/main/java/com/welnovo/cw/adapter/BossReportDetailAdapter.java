/*
 * Shows a flat list of BossReportItemBean rows in the same two layouts the expandable report
 * adapter uses, chosen by resultFormat. Each getView call inflates a new row, fills one of two
 * holder classes from its views, and binds text, colors and the detail arrow. For layout 2 it also
 * binds a nested list of detail name/amount pairs and a header tap that opens
 * BossReportDetailActivity with the detail URL. The item list and format are fixed at
 * construction, since no method replaces them.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnovo.cw.activity.BossReportDetailActivity;
import com.welnovo.cw.bean.BossReportItemBean;
import com.welnovo.cw.view.BanRollListView;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BossReportDetailAdapter extends BaseAdapter {

	private Context mContext;
	private List<BossReportItemBean> mList;
	private LayoutInflater mLayoutInflater;
	
	/**
	 * Parsed with Integer.valueOf on every row, so it must be a decimal string; "1" selects the
	 * single-block layout and "2" the layout with a nested detail list.
	 */
	private String resultFormat;
	
    public BossReportDetailAdapter(Context c, List<BossReportItemBean> list,String resultFormat) {  
        this.mContext = c;
        this.mList = list;
        this.resultFormat = resultFormat;
        mLayoutInflater = LayoutInflater.from(mContext);
	}  
  
    @Override  
    public int getCount() {  
        return mList.size();  
    }  
  
    @Override  
    public Object getItem(int position) {  
        return mList.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) { 
    	final BossReportItemBean bean = mList.get(position);
    	
        // Only the holder matching the format is created, so the second switch must use the same
        // format value as the first to reach a non-null holder.
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        
        // A row is inflated on every call and the holders are never stored as view tags, so
        // convertView is not reused. For a format other than 1 or 2, the incoming convertView is
        // returned as passed.
        switch (Integer.valueOf(resultFormat)) {
		case 1:
			holder1 = new ViewHolder1();
			convertView = mLayoutInflater.inflate(R.layout.list_item_bossreport_c1, null);
			break;
		case 2:
			holder2 = new ViewHolder2();
			convertView = mLayoutInflater.inflate(R.layout.list_item_bossreport_c2, null);
			break;
		}
    	
        switch (Integer.valueOf(resultFormat)) {
		case 1:
			holder1.rlParent = (RelativeLayout) convertView.findViewById(R.id.rl_bossreport_c1_parent);
			holder1.tvTopLeft = (TextView) convertView.findViewById(R.id.tv_bossreport_c1_topleft);
			holder1.tvBottomLeft = (TextView) convertView.findViewById(R.id.tv_bossreport_c1_bottomleft);
			holder1.tvTopRight = (TextView) convertView.findViewById(R.id.tv_bossreport_c1_topright);
			holder1.ivArr = (ImageView) convertView.findViewById(R.id.iv_bossreport_c1_arr);
			
			holder1.tvTopLeft.setText(bean.getTimeRangeText());
			holder1.tvTopRight.setText(bean.getMoney());
			holder1.tvBottomLeft.setText(bean.getName());
			
			// Summary rows get a blue background and white text; other rows get a gray border and
			// the common text color.
			if(bean.isSummaryData()){
				holder1.rlParent.setBackgroundResource(R.color.common_blue);
				holder1.tvTopLeft.setTextColor(mContext.getResources().getColor(R.color.white));
				holder1.tvTopRight.setTextColor(mContext.getResources().getColor(R.color.white));
				holder1.tvBottomLeft.setTextColor(mContext.getResources().getColor(R.color.white));
			}else{
				holder1.rlParent.setBackgroundResource(R.drawable.common_bg_gray_border);
				holder1.tvTopLeft.setTextColor(mContext.getResources().getColor(R.color.common_text_color));
				holder1.tvTopRight.setTextColor(mContext.getResources().getColor(R.color.common_text_color));
				holder1.tvBottomLeft.setTextColor(mContext.getResources().getColor(R.color.common_text_color));
			}
			
			// The arrow is hidden with INVISIBLE, keeping its space, when there is no detail or
			// the detail is not marked as existing.
			if(bean.getDetail() != null && bean.getDetail().isExist()){
				holder1.ivArr.setVisibility(View.VISIBLE);
			}else{
				holder1.ivArr.setVisibility(View.INVISIBLE);
			}
			break;
		case 2:
			holder2.llParent = (LinearLayout) convertView.findViewById(R.id.ll_bossreport_c2_parent);
			holder2.rlTop = (RelativeLayout) convertView.findViewById(R.id.rl_bossreport_c2_top);
			holder2.tvTopLeft = (TextView) convertView.findViewById(R.id.tv_bossreport_c2_topleft);
			holder2.tvTopRight = (TextView) convertView.findViewById(R.id.tv_bossreport_c2_topright);
			holder2.ivArr = (ImageView) convertView.findViewById(R.id.tv_bossreport_c2_arr);
			holder2.brlvList = (BanRollListView) convertView.findViewById(R.id.brlv_bossreport_c2_list);

			holder2.tvTopLeft.setText(bean.getTimeRangeText());
			holder2.tvTopRight.setText(bean.getName());
			// Detail items become maps with the name under "k" and the amount under "v", one map
			// per item in order, and are handed to BossReportBaseAdapter. With a null or empty
			// detail list, the nested list gets no adapter.
			if(bean.getDetailList() != null && bean.getDetailList().size() > 0){
				List<Map<String, String>> list = new ArrayList<Map<String,String>>();
				for(int i = 0; i < bean.getDetailList().size(); i++){
					Map<String, String> map = new HashMap<String, String>(); 
					map.put("k", bean.getDetailList().get(i).getName());
					map.put("v", bean.getDetailList().get(i).getMoney());
					list.add(map);
				}
				
				holder2.brlvList.setAdapter(new BossReportBaseAdapter(mContext, list, 2));
			}
			
			if(bean.isSummaryData()){
				holder2.llParent.setBackgroundResource(R.color.common_blue);
				holder2.tvTopLeft.setTextColor(mContext.getResources().getColor(R.color.white));
				holder2.tvTopRight.setTextColor(mContext.getResources().getColor(R.color.white));
			}else{
				holder2.llParent.setBackgroundResource(R.drawable.common_bg_gray_border);
				holder2.tvTopLeft.setTextColor(mContext.getResources().getColor(R.color.common_text_color));
				holder2.tvTopRight.setTextColor(mContext.getResources().getColor(R.color.common_text_color));
			}
			
			if(bean.getDetail() != null && bean.getDetail().isExist()){
				holder2.ivArr.setVisibility(View.VISIBLE);
			}else{
				holder2.ivArr.setVisibility(View.INVISIBLE);
			}
			
			// The listener captures this row's bean, and the check runs again at tap time, so a
			// row without an existing detail ignores taps.
			holder2.rlTop.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(bean.getDetail() != null && bean.getDetail().isExist()){
						Intent intent = new Intent(mContext, BossReportDetailActivity.class);
						intent.putExtra("url", bean.getDetail().getUrl());
						mContext.startActivity(intent);
					}
				}
			});
			break;
		}
        return convertView;  
    }  
    
    /**
     * Views of a layout 1 row, looked up fresh on each getView call.
     */
    class ViewHolder1 {  
    	private RelativeLayout rlParent;
    	private TextView tvTopLeft;
    	private TextView tvTopRight;
    	private TextView tvBottomLeft;
    	private ImageView ivArr;
        
    }  
    
    /**
     * Views of a layout 2 row, including the nested list of detail pairs.
     */
    class ViewHolder2 {  
    	private LinearLayout llParent;
    	private RelativeLayout rlTop;
    	private TextView tvTopLeft;
    	private TextView tvTopRight;
    	private ImageView ivArr;
		private BanRollListView brlvList;
        
    }  
  
}
