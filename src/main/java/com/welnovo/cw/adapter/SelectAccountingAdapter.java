/*
 * Feeds a letter-indexed, checkable staff list: setData strips repeated letter header rows and
 * stores the list, getView draws each entry as a staff row (photo, name, customer count, checkbox)
 * or as a header row showing only its initial, and the SectionIndexer methods map initials to
 * positions. Header rows are the entries whose getUserBaseInfo() is null. Checkbox state lives on
 * each Datas entry through setChecked, so selections survive view recycling and can be read back
 * from getData().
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

import com.welnovo.cw.response.UDaiZhangStaffManagerResponse;
import com.welnovo.cw.widget.OnDeleteListioner;
import com.welnovo.uguan.cw.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SelectAccountingAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	/**
	 * Starts empty so getCount returns 0 before setData is first called; setData then stores the
	 * list it is given, after deleteList has edited that list in place.
	 */
	private ArrayList<UDaiZhangStaffManagerResponse.Datas> datas = new ArrayList<UDaiZhangStaffManagerResponse.Datas>();
    private OnDeleteListioner mOnDeleteListioner;
	private boolean delete = false;

	public SelectAccountingAdapter(Context context, int type) {
		this.context = context;

	}

	public void setData(ArrayList<UDaiZhangStaffManagerResponse.Datas> datas) {
		//deleteList至并listView中的可能会含有空着的字母索引
		this.datas = deleteList(datas);
		notifyDataSetChanged();
	}

	public ArrayList<UDaiZhangStaffManagerResponse.Datas> getData() {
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
		final UDaiZhangStaffManagerResponse.Datas bean = datas.get(position);
		ViewHolder viewHolder=null;
		// Reused views carry their ViewHolder in the tag, so the findViewById lookups run only
		// once per inflated row.
		if (convertView!=null) {
			viewHolder=(ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.list_select_accounting_item,null);
			viewHolder=new ViewHolder();
			
			viewHolder.itemView=(LinearLayout) convertView.findViewById(R.id.itemView);
			viewHolder.staffPhoto = (ImageView) convertView.findViewById(R.id.staffPhoto);
            viewHolder.staffName=(TextView) convertView.findViewById(R.id.staffName);
            viewHolder.tv_staffDepartment=(TextView) convertView.findViewById(R.id.tv_staffDepartment);
            viewHolder.staffDepartment=(TextView) convertView.findViewById(R.id.staffDepartment);
            viewHolder.cbSelected=(CheckBox)convertView.findViewById(R.id.cbSelected);
			convertView.setTag(viewHolder);
		} 
		// Both branches set visibility, text, background and padding because a recycled view may
		// last have shown the other kind of row.
		if(bean.getUserBaseInfo()!=null){
            viewHolder.staffDepartment.setText(bean.getCustomerCount()+"");
            viewHolder.tv_staffDepartment.setVisibility(View.VISIBLE);
            viewHolder.staffDepartment.setVisibility(View.VISIBLE);
			convertView.setBackgroundResource(R.color.white);
			viewHolder.itemView.setPadding(0, 0, 0, 0);
			viewHolder.staffPhoto.setVisibility(View.VISIBLE);
            viewHolder.cbSelected.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(datas.get(position).getUserBaseInfo().getIconUrl(), viewHolder.staffPhoto);
            viewHolder.staffName.setText(datas.get(position).getUserBaseInfo().getName());
		}else {
			viewHolder.itemView.setPadding(5, 5, 5, 5);
            viewHolder.staffDepartment.setText("");
			convertView.setBackgroundResource(R.color.list_zimu);
			viewHolder.staffPhoto.setVisibility(View.GONE);
            viewHolder.tv_staffDepartment.setVisibility(View.GONE);
            viewHolder.staffName.setText(bean.getInitial());
            viewHolder.staffDepartment.setVisibility(View.GONE);
            viewHolder.cbSelected.setVisibility(View.GONE);
		}
        // The listener is attached before setChecked below, so that call fires it with the bean's
        // own value and leaves the bean unchanged; later taps write straight to this row's bean.
        viewHolder.cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    bean.setChecked(true);
                }else{
                    bean.setChecked(false);
                }
            }
        });
        if(bean.isChecked()){
            viewHolder.cbSelected.setChecked(true);
        }else{
            viewHolder.cbSelected.setChecked(false);
        }


		return convertView;
	}

	/**
	 * Returns the character code of the initial's first character, e.g. an initial "B" gives 66,
	 * the same kind of value getPositionForSection compares against.
	 */
	public int getSectionForPosition(int position) {
		return datas.get(position).getInitial().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans from the top and returns the first entry whose upper-cased initial starts with the
		// given character, so section 66 matches the first row with initial "b" or "B"; the result
		// is -1 when nothing matches or the list is empty.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = datas.get(i).getInitial();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	
	private final  class ViewHolder{
		 private LinearLayout itemView;
		 private ImageView staffPhoto;
         private TextView staffName,tv_staffDepartment,staffDepartment;
         private CheckBox cbSelected;
	}
	
	/**
	 * Keeps the initial of the last header kept and removes any later header with that same
	 * initial, while staff rows never change it. For [A-header, staff, A-header, staff, B-header]
	 * the second A-header goes, leaving [A-header, staff, staff, B-header]. The list passed in is
	 * changed in place and returned, and null or empty input comes back as is.
	 */
	private ArrayList<UDaiZhangStaffManagerResponse.Datas> deleteList(ArrayList<UDaiZhangStaffManagerResponse.Datas> arrayList){
		if(arrayList==null||arrayList.size()==0)return arrayList;
		String code=arrayList.get(0).getInitial();
		// Starts at 1 because the first entry seeds code and is always kept.
		for (int i = 1; i < arrayList.size(); i++) {
			if(arrayList.get(i).getUserBaseInfo()==null){
				if(arrayList.get(i).getInitial().equals(code)){
					arrayList.remove(i);
					// Steps back so the entry that slid into index i is checked as well.
					i--;
				}else{
					code=arrayList.get(i).getInitial();
				}
			}
		}
		return arrayList;
	}


	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
	}

    /**
     * 代账员工批量移除回调
     * @param mOnDeleteListioner
     */
    public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
        this.mOnDeleteListioner = mOnDeleteListioner;
    }
}
