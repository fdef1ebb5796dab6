/*
 * Feeds a grid with one image cell per bill photo. Each cell is sized from the accountvoucher
 * photo dimensions, cropped to fill, and loaded by ImageLoader from the bean's URL.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnovo.cw.bean.BillPhotoBean;
import com.welnovo.uguan.cw.R;

import java.util.List;

/**
 * 报销单详情的单据照片
 */
public class AccountExpensePhotoGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<BillPhotoBean> list;

	public AccountExpensePhotoGridViewAdapter(Context context, List<BillPhotoBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid can be attached before photos arrive.
		return list == null ? 0 : list.size();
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
		ImageView iv;
		// Cells are built in code without a layout file. A recycled cell is always an ImageView
		// made here, so the cast holds.
		if (convertView == null) {
			iv = new ImageView(context);
			iv.setLayoutParams(new AbsListView.LayoutParams(
					(int) context.getResources().getDimension(
							R.dimen.accountvoucher_photo_width),
					(int) context.getResources().getDimension(
							R.dimen.accountvoucher_photo_height)));
			iv.setAdjustViewBounds(false);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			iv = (ImageView) convertView;
		}
		// The image is requested on every bind, including recycled cells, so a reused cell
		// switches to this position's URL.
		ImageLoader.getInstance().displayImage(list.get(position).getUrl(), iv);
		return iv;
	}
}
