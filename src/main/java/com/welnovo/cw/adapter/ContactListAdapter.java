/*
 * Shows contacts with their approval quota for one approval type, mType, using the
 * list_contact_item layout. getView binds the photo, name, role badges and joined departments. It
 * then picks the first authority whose type equals mType, formats its maxMoney through getNum, and
 * shows the result with or without a currency suffix. Tapping the quota row opens
 * SetApprovalDialog for that contact and type.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnovo.cw.response.ContactListResponse;
import com.welnovo.cw.utils.FontUtils;
import com.welnovo.cw.utils.MathUtil;
import com.welnovo.cw.view.SetApprovalDialog;
import com.welnovo.uguan.cw.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ContactListAdapter extends BaseAdapter {

	private ArrayList<ContactListResponse.Datas> mLists = new ArrayList<ContactListResponse.Datas>();
	private Context mContext;
	/**
	 * Scratch value shared by every getView call; it is reset to null before each lookup.
	 */
	private String num;
	private int mType;
	
	public ContactListAdapter(Context context, int Type){
		mContext = context;
		mType = Type;
	}
	public void setData(ArrayList<ContactListResponse.Datas> datas) { 
		// The given list is kept by reference, so getData returns the caller's own list.
		mLists = datas;		
		notifyDataSetChanged();
	}
	public ContactListAdapter(Context context, int Type, String isSelect){
		this(context, Type);
	}
	public ArrayList<ContactListResponse.Datas> getData() {
		return mLists;
	}
	/**
	 * Not an override here. Returns the first index whose uppercased initial starts with the
	 * section char, else -1.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (mLists.get(i).getInitial().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
	@Override
	public int getCount() {
		
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup viewParent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_contact_item, null);
			
			holder.itemView  = (LinearLayout) convertView.findViewById(R.id.itemView);
			holder.contactPhoto = (ImageView)convertView.findViewById(R.id.contactPhoto);
			holder.contactName = (TextView)convertView.findViewById(R.id.contactName);
			holder.roleBoss = (ImageView)convertView.findViewById(R.id.roleBoss);
			holder.roleStaff = (ImageView)convertView.findViewById(R.id.roleStaff);
			holder.roleAccount = (ImageView)convertView.findViewById(R.id.roleAccount);
			holder.contactDepartment = (TextView)convertView.findViewById(R.id.contactDepartment);
			holder.cbxSelectContact = (CheckBox)convertView.findViewById(R.id.cbx_select_contact);
			holder.tvQuota = (TextView) convertView.findViewById(R.id.tv_quota);
			holder.yuan_yi_shang = (TextView) convertView.findViewById(R.id.yuan_yi_shang);
			holder.llMoneyQuota = (LinearLayout) convertView.findViewById(R.id.ll_money_quota);
			// The quota row and divider are made visible once, at inflation; nothing hides them
			// later, so reused views keep them.
			holder.llMoneyQuota.setVisibility(View.VISIBLE);
			holder.viewLine = convertView.findViewById(R.id.view_line);
			holder.viewLine.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Image, name and badges are set on every call; every row is bound as a contact.
		ImageLoader.getInstance().displayImage(mLists.get(position).getIconUrl(), holder.contactPhoto);
		holder.contactName.setText(mLists.get(position).getName());
		if(mLists.get(position).getRole()!=null){
			
			ContactListResponse.Role role = mLists.get(position).getRole();
			
			// As in ContactAdapter, a flag of 0 hides the badge and any other value shows it.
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
		// Department names are joined by commas without a trailing one; a contact with no
		// departments gets an empty string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mLists.get(position).getDepartmentEmployees().size(); i++) {
			
			sb.append(mLists.get(position).getDepartmentEmployees().get(i).getDepartment().getName());
			if(i!=mLists.get(position).getDepartmentEmployees().size()-1){
				sb.append(",");
			}
		}
		
		
			num = null;
			// The first matching authority wins; with no match, num stays null and getNum turns it
			// into the approval_all text.
			for (int i = 0; i < mLists.get(position).getAuthorities().size(); i++) {
				if(mType == mLists.get(position).getAuthorities().get(i).getType()){
					num = mLists.get(position).getAuthorities().get(i).getMaxMoney();
					break;
				}
			}
			num = getNum(num);
			holder.tvQuota.setTypeface(FontUtils.setNumberFont(mContext));
			//兼容所有
			if(mContext.getString(R.string.approval_all).equals(num)){
				holder.tvQuota.setText(num);
				holder.yuan_yi_shang.setVisibility(View.GONE);
			}else{
				holder.tvQuota.setText(MathUtil.round(num, 2));//四舍五入后保留两位小数
				holder.yuan_yi_shang.setVisibility(View.VISIBLE);
			}
		
		holder.contactDepartment.setText(sb.toString());
		final ViewHolder quotaHolder = holder;
		holder.llMoneyQuota.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mLists and position are read at click time, so the dialog gets the id of
				// whichever contact sits at this position in the current list.
				SetApprovalDialog dialog = new SetApprovalDialog(mContext, quotaHolder.tvQuota, mLists.get(position).getId(), 
						mType, quotaHolder.tvQuota.getText().toString(), true);
				dialog.show();
			}
		});
	    
		return convertView;
	}

	/**
	 * null, or a value that rounds to "0", "0.0" or "0.00", becomes the approval_all text, e.g. a
	 * null maxMoney gives approval_all. Anything else is returned rounded to two decimals through
	 * MathUtil.round.
	 */
	private String getNum(String numString){
		String str;
		if (numString != null) {
			str = MathUtil.round(numString, 2);
			if (str.equals("0") || str.equals("0.0")
					|| str.equals("0.00")) {
				str = mContext.getString(R.string.approval_all);
			}
		} else {
			str = mContext.getString(R.string.approval_all);
		}
		return str;
	}
	
	private final class ViewHolder {
		private View viewLine;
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
		private TextView yuan_yi_shang;
	}
	
}
