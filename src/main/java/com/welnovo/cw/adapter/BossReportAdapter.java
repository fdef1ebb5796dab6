/*
 * Feeds an expandable list of report groups. Each group row is an inflated layout with no data
 * bound, and each child row shows one BossReportItemBean in one of two layouts picked by
 * resultFormat. Groups and children are parallel lists, so child list i belongs to group i. Layout
 * 1 shows a time range, amount and name; layout 2 shows a time range and name over a nested list
 * of detail name/amount pairs and opens BossReportDetailActivity with the detail URL when its
 * header is tapped. Summary items are drawn on blue with white text and others on a gray bordered
 * background, and refreshData swaps all three inputs at once and redraws.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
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

public class BossReportAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<String> mGroups;
	private List<List<BossReportItemBean>> mChildren;
	private LayoutInflater mLayoutInflater;
	
	/**
	 * Layout selector, parsed with Integer.valueOf on every child bind, so it must be a decimal
	 * string; "1" and "2" pick the two child layouts.
	 */
	private String resultFormat;
	
	public BossReportAdapter(Context c, List<String> g,
			List<List<BossReportItemBean>> cs,String resultFormat) {
		mContext = c;
		mGroups = g;
		mChildren = cs;
		this.resultFormat = resultFormat;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Keeps the given lists by reference and then calls notifyDataSetChanged, so the expandable
	 * list rebinds every visible row with the new data and format.
	 */
	public void refreshData(List<String> g,
			List<List<BossReportItemBean>> cs,String resultFormat) {
		mGroups = g;
		mChildren = cs;
		this.resultFormat = resultFormat;
		notifyDataSetChanged();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public int getGroupCount() {
		return mGroups.size();
	}

	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	// Group显示样式
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The group layout is inflated once and reused as is; no text from mGroups is put into it
		// here.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_bossreport_p, null);
		}
		return convertView;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * mChildren needs an entry for every group index, or get throws IndexOutOfBoundsException.
	 */
	public int getChildrenCount(int groupPosition) {
		return mChildren.get(groupPosition).size();
	}

	public Object getChild(int groupPosition, int childPosition) {
		return mChildren.get(groupPosition).get(childPosition);
	}

	// Child样式
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final BossReportItemBean bean = mChildren.get(groupPosition).get(childPosition);
		
		// A new child view is inflated on each call, so a recycled convertView is replaced. For
		// any format other than 1 or 2, the incoming convertView is returned unchanged.
		switch (Integer.valueOf(resultFormat)) {
		case 1:
			convertView = mLayoutInflater.inflate(R.layout.list_item_bossreport_c1, null);
			break;
		case 2:
			convertView = mLayoutInflater.inflate(R.layout.list_item_bossreport_c2, null);
			break;
		}
		
		switch (Integer.valueOf(resultFormat)) {
		case 1:
			RelativeLayout rlParent = (RelativeLayout) convertView.findViewById(R.id.rl_bossreport_c1_parent);
			TextView tvTopLeft = (TextView) convertView.findViewById(R.id.tv_bossreport_c1_topleft);
			TextView tvTopRight = (TextView) convertView.findViewById(R.id.tv_bossreport_c1_topright);
			TextView tvBottomLeft = (TextView) convertView.findViewById(R.id.tv_bossreport_c1_bottomleft);
			ImageView ivArr = (ImageView) convertView.findViewById(R.id.iv_bossreport_c1_arr);
			
			tvTopLeft.setText(bean.getTimeRangeText());
			tvTopRight.setText(bean.getMoney());
			tvBottomLeft.setText(bean.getName());
			
			if(bean.isSummaryData()){
				rlParent.setBackgroundResource(R.color.common_blue);
				tvTopLeft.setTextColor(mContext.getResources().getColor(R.color.white));
				tvTopRight.setTextColor(mContext.getResources().getColor(R.color.white));
				tvBottomLeft.setTextColor(mContext.getResources().getColor(R.color.white));
			}else{
				rlParent.setBackgroundResource(R.drawable.common_bg_gray_border);
				tvTopLeft.setTextColor(mContext.getResources().getColor(R.color.common_text_color));
				tvTopRight.setTextColor(mContext.getResources().getColor(R.color.common_text_color));
				tvBottomLeft.setTextColor(mContext.getResources().getColor(R.color.common_text_color));
			}
			
			// INVISIBLE rather than GONE keeps the arrow's space, so rows line up whether or not a
			// detail exists.
			if(bean.getDetail() != null && bean.getDetail().isExist()){
				ivArr.setVisibility(View.VISIBLE);
			}else{
				ivArr.setVisibility(View.INVISIBLE);
			}
			break;
		case 2:
			LinearLayout llParent = (LinearLayout) convertView.findViewById(R.id.ll_bossreport_c2_parent);
			RelativeLayout rlTop = (RelativeLayout) convertView.findViewById(R.id.rl_bossreport_c2_top);
			TextView tvTopLeft2 = (TextView) convertView.findViewById(R.id.tv_bossreport_c2_topleft);
			TextView tvTopRight2 = (TextView) convertView.findViewById(R.id.tv_bossreport_c2_topright);
			ImageView ivArr2 = (ImageView) convertView.findViewById(R.id.tv_bossreport_c2_arr);
			BanRollListView brlvList = (BanRollListView) convertView.findViewById(R.id.brlv_bossreport_c2_list);

			tvTopLeft2.setText(bean.getTimeRangeText());
			tvTopRight2.setText(bean.getName());
			// Each detail item becomes a map with the name under "k" and the amount under "v". For
			// example, two details (A, 100) and (B, 50) give the maps {k=A, v=100} and {k=B, v=50}
			// for the nested adapter. When there are no details, no adapter is set on the nested
			// list.
			if(bean.getDetailList() != null && bean.getDetailList().size() > 0){
				List<Map<String, String>> list = new ArrayList<Map<String,String>>();
				for(int i = 0; i < bean.getDetailList().size(); i++){
					Map<String, String> map = new HashMap<String, String>(); 
					map.put("k", bean.getDetailList().get(i).getName());
					map.put("v", bean.getDetailList().get(i).getMoney());
					list.add(map);
				}
				
				brlvList.setAdapter(new BossReportBaseAdapter(mContext, list, 2));
			}
			
			if(bean.isSummaryData()){
				llParent.setBackgroundResource(R.color.common_blue);
				tvTopLeft2.setTextColor(mContext.getResources().getColor(R.color.white));
				tvTopRight2.setTextColor(mContext.getResources().getColor(R.color.white));
			}else{
				llParent.setBackgroundResource(R.drawable.common_bg_gray_border);
				tvTopLeft2.setTextColor(mContext.getResources().getColor(R.color.common_text_color));
				tvTopRight2.setTextColor(mContext.getResources().getColor(R.color.common_text_color));
			}
			
			if(bean.getDetail() != null && bean.getDetail().isExist()){
				ivArr2.setVisibility(View.VISIBLE);
			}else{
				ivArr2.setVisibility(View.INVISIBLE);
			}
			
			// Only the header area is clickable, and a tap does nothing unless the detail exists;
			// layout 1 gets no click handler here.
			rlTop.setOnClickListener(new View.OnClickListener() {
				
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

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

}
