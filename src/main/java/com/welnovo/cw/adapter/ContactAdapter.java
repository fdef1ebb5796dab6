/*
 * Feeds a contact list from ContactListResponse.Datas, which holds two kinds of row: contacts
 * (non-null id) and letter header rows (null id) that show only an initial. setData first prunes
 * repeated header rows through deleteList and then refreshes the view. getView binds each row
 * through a recycled ViewHolder and writes checkbox changes back into the shared Datas beans, so
 * getData returns the current selection. The SectionIndexer methods map initials to positions for
 * jumping by letter.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welnovo.cw.response.ContactListResponse;
import com.welnovo.cw.view.SetApprovalDialog;
import com.welnovo.uguan.cw.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter implements SectionIndexer{
	private ArrayList<ContactListResponse.Datas> datas = new ArrayList<ContactListResponse.Datas>();
	private Context context;
	private int mType;
	/**
	 * "single" and "none" hide the row checkbox; any other value shows it.
	 */
	private String mIsSelect = "none";
	
	public ContactAdapter(Context mcontext,int type,String stringExtra) {
		context = mcontext;
		mType = type;
		this.mIsSelect = stringExtra;
	}
	public void setData(ArrayList<ContactListResponse.Datas> datas) { 
		this.datas = deleteList(datas);		
		notifyDataSetChanged();
	}
	
	public ArrayList<ContactListResponse.Datas> getData() { 
		return datas;		
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final ContactListResponse.Datas bean = datas.get(position);
		if(convertView != null){
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.list_contact_item, null);
			holder = new ViewHolder();
			
			holder.itemView  = (LinearLayout) convertView.findViewById(R.id.itemView);
			holder.contactPhoto = (ImageView)convertView.findViewById(R.id.contactPhoto);
			holder.contactName = (TextView)convertView.findViewById(R.id.contactName);
			holder.roleBoss = (ImageView)convertView.findViewById(R.id.roleBoss);
			holder.roleStaff = (ImageView)convertView.findViewById(R.id.roleStaff);
			holder.roleAccount = (ImageView)convertView.findViewById(R.id.roleAccount);
			holder.contactDepartment = (TextView)convertView.findViewById(R.id.contactDepartment);
			holder.cbxSelectContact = (CheckBox)convertView.findViewById(R.id.cbx_select_contact);
			holder.tvQuota = (TextView) convertView.findViewById(R.id.tv_quota);
			holder.llMoneyQuota = (LinearLayout) convertView.findViewById(R.id.ll_money_quota);
			convertView.setTag(holder);
		}
		
		
		if(mType ==0){
			holder.cbxSelectContact.setVisibility(View.GONE);
		}else{
			holder.cbxSelectContact.setVisibility(View.VISIBLE);
		}
		
		// Both branches set visibility, so this check always decides the final checkbox state,
		// whatever the mType check above chose.
		if("single".equals(mIsSelect) || "none".equals(mIsSelect)){
			holder.cbxSelectContact.setVisibility(View.GONE);
		}else{//多选
			holder.cbxSelectContact.setVisibility(View.VISIBLE);
		}
		
		//用来判断将要显示的view是否选中
		holder.cbxSelectContact.setOnCheckedChangeListener(null);
		// The listener was cleared just above because a recycled view still carries the listener
		// bound to its old position; without that, setChecked here would write this row's state
		// into another row's bean.
		holder.cbxSelectContact.setChecked(datas.get(position).isChecked());
		
		// A non-null id marks a contact row; a null id marks a letter header row.
		if(bean.getId()!=null){
			StringBuilder sb = new StringBuilder();
			// Joins department names with commas and no trailing separator, e.g. Sales and HR give
			// "Sales,HR"; an empty list leaves the text empty.
			for (int i = 0; i <bean.getDepartmentEmployees().size(); i++) {
				sb.append(datas.get(position).getDepartmentEmployees().get(i).getDepartment().getName());
				if(i!=datas.get(position).getDepartmentEmployees().size()-1){
					sb.append(",");
				}
			}
			holder.contactDepartment.setText(sb.toString());
			holder.contactDepartment.setVisibility(View.VISIBLE);
			convertView.setBackgroundResource(R.color.white);
			holder.itemView.setPadding(15, 15, 15, 15);
			holder.contactPhoto.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(datas.get(position).getIconUrl(), holder.contactPhoto);
			holder.contactName.setText(datas.get(position).getName());
			if(datas.get(position).getRole()!=null){
				
				ContactListResponse.Role role = datas.get(position).getRole();
				
				// Each badge shows for any non-zero flag and hides for 0; a null role hides all
				// three.
				if(role.getBoss() == 0){
					holder.roleBoss.setVisibility(View.GONE);
				}else{
					holder.roleBoss.setVisibility(View.VISIBLE);
				}
				
				if(role.getAccounting() == 0){
					holder.roleAccount.setVisibility(View.GONE);
				}else{
					holder.roleAccount.setVisibility(View.VISIBLE);
				}
				
				if(role.getEmployee() == 0){
					holder.roleStaff.setVisibility(View.GONE);
				}else{
					holder.roleStaff.setVisibility(View.VISIBLE);
				}
			}else{
				
				holder.roleBoss.setVisibility(View.GONE);
				holder.roleStaff.setVisibility(View.GONE);
				holder.roleAccount.setVisibility(View.GONE);
			}
		}else{
			// Header rows reset every contact-only view because the same recycled view may have
			// shown a contact before.
			holder.itemView.setPadding(5, 5, 5, 5);
			holder.contactDepartment.setText("");
			convertView.setBackgroundResource(R.color.list_zimu);
			holder.contactPhoto.setVisibility(View.GONE);
			holder.roleBoss.setVisibility(View.GONE);
			holder.roleStaff.setVisibility(View.GONE);
			holder.roleAccount.setVisibility(View.GONE);
			
			holder.contactName.setText(bean.getInitial());
			holder.contactDepartment.setVisibility(View.GONE);
			holder.cbxSelectContact.setVisibility(View.GONE);
			holder.llMoneyQuota.setVisibility(View.GONE);
		}

		final ViewHolder quotaHolder = holder;
	    // Attached only after binding, so the setChecked call above cannot trigger it; it stores
	    // the new state on the bean at this position.
	    holder.cbxSelectContact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){//已经选中
					datas.get(position).setChecked(true);
				}else{
					datas.get(position).setChecked(false);
				}
			}
		});
	    
	    holder.llMoneyQuota.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog receives this row's quota TextView and its trimmed current text.
				SetApprovalDialog dialog = new SetApprovalDialog(context, quotaHolder.tvQuota, quotaHolder.tvQuota.getText().toString().trim());
				dialog.show();
			}
		});
	    

		return convertView;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the character code of the initial's first char, e.g. "A" gives 65.
		return datas.get(position).getInitial().charAt(0);
	}
	@Override
	public int getPositionForSection(int section) {
		// Scans linearly for the first row whose uppercased initial starts with the section char,
		// e.g. 66 finds the first "B" or "b" row; returns -1 when none matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = datas.get(i).getInitial();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if(firstChar==section){
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	
	/** 去除重复数据,其实是去除不符合规范的数据 */
	private ArrayList<ContactListResponse.Datas> deleteList(ArrayList<ContactListResponse.Datas> arrayList) {
		// Null or empty input is returned as is; otherwise rows are removed from the given list in
		// place, and that same list is returned.
		if(arrayList == null || arrayList.size()==0){
			return arrayList;
		}
		String s = arrayList.get(0).getInitial();
		
		// s tracks the last kept initial among rows with a null mobile. Such a row with the same
		// initial is removed, and i steps back to recheck the element that shifted into its place.
		// Rows with a mobile are kept and leave s unchanged. Example by initial/mobile: A/null,
		// A/null, A/123, B/null, B/null becomes A/null, A/123, B/null.
		for (int i = 1; i < arrayList.size(); i++) {
			if(arrayList.get(i).getMobile()== null){
				if(arrayList.get(i).getInitial().equals(s)){
					arrayList.remove(i);
					i -- ;
				}else{
					s = arrayList.get(i).getInitial();
				}
			}
			
		}
		return arrayList;
	}
	private final class ViewHolder {
		private LinearLayout itemView;
		private ImageView contactPhoto;
		private TextView contactName;
		private ImageView roleBoss;
		private ImageView roleStaff;
		private ImageView roleAccount;
		private TextView contactDepartment;
		private CheckBox cbxSelectContact;
		private LinearLayout llMoneyQuota;
		private TextView tvQuota;
	}

}
