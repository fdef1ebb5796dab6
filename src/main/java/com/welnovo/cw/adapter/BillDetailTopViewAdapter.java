/*
 * Binds a horizontal approval flow with one row per BillProcessBean. Each row shows the approver's
 * avatar and name, a status or time text, a progress segment after every row except the last, and
 * a down marker under the row chosen by setSelectIndex. getView reads each bean's status into
 * shared fields, and a status-2 row records its position in selectPosition; any row bound later at
 * a higher position has its text cleared, so the result depends on rows being bound in ascending
 * order. The list is public and held by reference, so callers that change it must then refresh the
 * list view.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnovo.cw.bean.BillProcessBean;
import com.welnovo.cw.utils.CxbDUtils;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.cw.view.CircleImageView;
import com.welnovo.uguan.cw.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

//TOP中流程选择适配
public class BillDetailTopViewAdapter extends BaseAdapter {
  
    public ArrayList<BillProcessBean> list; 
    private Context context;
    /**
     * Row index that shows the down marker; it starts at the first row and changes only through
     * setSelectIndex.
     */
    private int selectIndex = 0;
	/**
	 * Position of the last status-2 row bound so far. It persists across getView calls and starts
	 * at 0, so until a status-2 row is seen, every row past the first shows no text.
	 */
	private int selectPosition;
	private int progess;
	private String expenseStatus;
	private String monthAndDateToDate;
  
    public BillDetailTopViewAdapter(Context context,ArrayList<BillProcessBean> list) {  
        this.context = context;  
        this.list = list;  
    }  
  
    @Override  
    public int getCount() {  
        return list.size();  
    }  
  
    @Override  
    public Object getItem(int position) {  
        return list.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
        ViewHolder holder; 
        if (convertView != null) {  
            holder = (ViewHolder) convertView.getTag();  
        }else {  
            convertView = View.inflate(context, R.layout.list_bil_detail_top, null);  
            holder = new ViewHolder();  
            holder.approvalHeader = (CircleImageView)convertView.findViewById(R.id.approval_header);  
            holder.approvalTime = (TextView)convertView.findViewById(R.id.approval_time);  
            holder.approvalName = (TextView)convertView.findViewById(R.id.approval_name);  
            holder.approvalProgress = (ImageView)convertView.findViewById(R.id.approval_progress);  
            holder.viewDown = (ImageView)convertView.findViewById(R.id.view_down);  
            convertView.setTag(holder);  
        }
          
        ImageLoader.getInstance().displayImage(list.get(position).getUserFaceImgUrl(), holder.approvalHeader, CxbDUtils.options);  
        holder.approvalName.setText(list.get(position).getUserName());  
        // The last row gets no connector segment; 8 is View.GONE and 0 is View.VISIBLE.
        if(position == (list.size()-1)){  
            holder.approvalProgress.setVisibility(8);  
        }else{  
            holder.approvalProgress.setVisibility(0);  
        } 
        //设置下三角位置  
        if(selectIndex == position){  
            holder.viewDown.setVisibility(View.VISIBLE);  
        }else{  
            holder.viewDown.setVisibility(View.GONE);  
        }
        //添加所有状态
        progess = list.get(position).getStatus();
       //按照审核状态显示审核列表
        switch (progess) {
		case 0:
			expenseStatus = "无状态";
			break;
		case 1:
			expenseStatus = "待审批";
			break;
		case 2:
			// Status 2 shows the formatted operation time instead of a fixed label. The bean's
			// time string must parse as a long, or Long.parseLong throws NumberFormatException.
			monthAndDateToDate = DateUtil.monthAndDateToDate(Long.parseLong(list.get(position).getOperationTime()));
			expenseStatus = monthAndDateToDate;
			break;
		case 3:
			expenseStatus = "已驳回";
			break;
		default:
			break;
			}
	  //通过只到管理员的状态值,找到那条进度该select状态
	    if(progess == 2){
	    	selectPosition = position;
		    holder.approvalProgress.setBackgroundResource(R.drawable.progress_bar_bg_selected); 
	    }else{
		    holder.approvalProgress.setBackgroundResource(R.drawable.progress_bar_bg);
	    }
	    //下三角选择管理员该正常审核进度,无数据
		if(position > selectPosition){
		  expenseStatus = "";
		}
		holder.approvalTime.setText(expenseStatus);  
        return convertView;  
    }  
  
    public final class ViewHolder {  
        private CircleImageView approvalHeader;  
        private TextView approvalTime;  
        private TextView approvalName;  
        private ImageView approvalProgress;  
        private ImageView viewDown;  
    }  
      
    //选择
    public void setSelectIndex(int i){  
        selectIndex = i;  
    }  
}
