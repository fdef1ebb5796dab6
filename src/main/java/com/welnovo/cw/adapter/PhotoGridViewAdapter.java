/*
 * Binds a list of photo beans to a grid and hands each bean's URL to the shared Universal Image
 * Loader instance, which loads the picture into the cell's ImageView in the background. Cells are
 * reused through a ViewHolder kept in the view tag, and the list is read by reference on every
 * call.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welnovo.cw.bean.BillPhotoBean;
import com.welnovo.uguan.cw.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 单据详情中的附件照片，按服务器地址加载
 */
public class PhotoGridViewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference; getCount reads its size on each call, so after changing the list the
	 * caller must call notifyDataSetChanged.
	 */
	private List<BillPhotoBean> mPhotoList;

	public PhotoGridViewAdapter(Context context, List<BillPhotoBean> photoList) {
		mContext = context;
		mPhotoList = photoList;
	}

	@Override
	public int getCount() {
		return mPhotoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPhotoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_grid, null);
			holder = new ViewHolder();
			holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Called on every bind, recycled or not, so the loader is given the URL for the cell's
		// current position and replaces whatever a reused cell showed before.
		ImageLoader.getInstance().displayImage(mPhotoList.get(position).getUrl(), holder.ivPhoto);
		return convertView;
	}

	private final class ViewHolder {
		private ImageView ivPhoto;
	}
}
