/*
 * Lists the user's organizations for switching. The organization whose isCurrentUse is "1" shows a
 * current-use marker and hides its enter button. Every other row shows the button, and tapping it
 * reports the row position to OnEnterListener. setmCompanies replaces the list and redraws.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welnovo.cw.bean.BasicUserInfoBean;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

/**
 * 切换组织的组织列表; 当前使用的组织只作标记, 其余可点击进入
 */
public class CompanyListAdapter extends BaseAdapter {

	/** 进入(切换到)某个组织 */
	public interface OnEnterListener {
		void onEnter(int pos);
	}

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * May be null, which getCount treats as an empty list.
	 */
	private ArrayList<BasicUserInfoBean.Organization> mCompanies;
	private OnEnterListener mListener;

	public CompanyListAdapter(Context context,
			ArrayList<BasicUserInfoBean.Organization> companies,
			OnEnterListener listener) {
		this.mContext = context;
		this.mCompanies = companies;
		this.mListener = listener;
		mInflater = LayoutInflater.from(context);
	}

	public void setmCompanies(ArrayList<BasicUserInfoBean.Organization> companies) {
		this.mCompanies = companies;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCompanies == null ? 0 : mCompanies.size();
	}

	@Override
	public Object getItem(int position) {
		return mCompanies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_company_list, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_company_name);
			holder.tvCurrent = (TextView) convertView.findViewById(R.id.tv_company_current);
			holder.btnEnter = (Button) convertView.findViewById(R.id.btn_company_enter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BasicUserInfoBean.Organization org = mCompanies.get(position);
		holder.tvName.setText(org.getOrgName());
		// Only the exact string "1" counts as current. Null or any other value shows the enter
		// button.
		if ("1".equals(org.getIsCurrentUse())) {
			// Both views are set in each branch because a recycled row carries the previous
			// organization's visibility.
			holder.tvCurrent.setVisibility(View.VISIBLE);
			holder.btnEnter.setVisibility(View.GONE);
		} else {
			holder.tvCurrent.setVisibility(View.GONE);
			holder.btnEnter.setVisibility(View.VISIBLE);
		}
		// The listener is reset on every bind, so a recycled button reports its new position
		// rather than the one it was first made for.
		holder.btnEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onEnter(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView tvName;
		private TextView tvCurrent;
		private Button btnEnter;
	}
}
