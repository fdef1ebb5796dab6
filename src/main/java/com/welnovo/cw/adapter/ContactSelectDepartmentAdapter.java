/*
 * Lists departments with one checkbox each and keeps the checked state on the DepartmentBean
 * objects themselves, so the caller reads the selection back from the list it passed to setDatas.
 * getView binds the name, attaches a listener for this position and then applies the stored state
 * to the reused view.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welnovo.cw.bean.DepartmentBean;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

public class ContactSelectDepartmentAdapter extends BaseAdapter {
   
	private Context mContext;
	private ArrayList<DepartmentBean> allList = new ArrayList<DepartmentBean>();
	
	public ContactSelectDepartmentAdapter(Context context)
	{
		mContext =context;
	}
	public void setDatas(ArrayList<DepartmentBean> alldatas) {
	      // Replaces the list reference without calling notifyDataSetChanged, so the view
	      // refreshes only when that is called.
	      this.allList = alldatas;
	}
	@Override
	public int getCount() {
		return allList.size();
	}

	@Override
	public Object getItem(int position) {
		return allList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if(convertView != null){
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.list_contact_select_department, null);
			holder = new ViewHolder();
			holder.departmentName  = (TextView) convertView.findViewById(R.id.department_name);
			holder.checkContact= (CheckBox) convertView.findViewById(R.id.checkContact);
			convertView.setTag(holder);
		}
		
		holder.departmentName.setText(allList.get(position).getName());
		// Set before setChecked so that a recycled view's old listener, tied to another position,
		// is replaced first. setChecked below then fires this listener, which writes the same
		// state back.
		holder.checkContact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					allList.get(position).setChecked(true);
				}else {
					allList.get(position).setChecked(false);
				}
				
			}
		});
		//将已经选中的显示为选中
		if(allList.get(position).isChecked()){
			holder.checkContact.setChecked(true);
		}else{
			holder.checkContact.setChecked(false);
		}	
		return convertView;
	}
	private final class ViewHolder {
		TextView departmentName;
		CheckBox checkContact;
	}

}
