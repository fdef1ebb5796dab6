/*
 * Shows approvers as an avatar and a name per cell. Universal Image Loader loads each avatar
 * asynchronously with the shared CxbDUtils.options, and the name is set directly. The list is held
 * by reference and may be null, which counts as empty.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnovo.cw.response.ExpensePhotoResponse;
import com.welnovo.cw.utils.CxbDUtils;
import com.welnovo.cw.view.CircleImageView;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

/**
 * 已选的审批人(横向一行), 点击移除
 */
public class ExpenseRembursementExecutiveSelectAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<ExpensePhotoResponse.PhotoDatas> mList;

	public ExpenseRembursementExecutiveSelectAdapter(Context context,
			ArrayList<ExpensePhotoResponse.PhotoDatas> list) {
		this.mContext = context;
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_expense_executive_select, null);
			holder.ivHeader = (CircleImageView) convertView.findViewById(R.id.image_executive);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_executive_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExpensePhotoResponse.PhotoDatas bean = mList.get(position);
		// Called on every bind, so a recycled avatar view is pointed at the new row's URL instead
		// of keeping the old picture.
		ImageLoader.getInstance().displayImage(bean.getIconUrl(), holder.ivHeader, CxbDUtils.options);
		holder.tvName.setText(bean.getName());
		return convertView;
	}

	class ViewHolder {
		private CircleImageView ivHeader;
		private TextView tvName;
	}
}
