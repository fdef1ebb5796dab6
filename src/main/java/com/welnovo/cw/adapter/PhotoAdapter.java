/*
 * Feeds a grid of voucher document photos. Each cell is a fixed-size, center-cropped ImageView
 * loaded from a remote URL, from a local file, or with a plus-sign placeholder when no source is
 * set. setData replaces the list and trims it when it holds more than eight entries. No row views
 * are reused, so every getView call builds a fresh ImageView.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welnovo.cw.bean.UnderlyingDocumentPhotoBean;
import com.welnovo.cw.utils.ImageUtil;
import com.welnovo.uguan.cw.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 选择图片的adapter
 *
 */
public class PhotoAdapter extends BaseAdapter {

	/**
	 * This is exposed publicly, and setData stores the caller's list itself, so changes made here
	 * are seen by the caller's list too.
	 */
	public List<UnderlyingDocumentPhotoBean> list; // 图片信息
	private Context context;

	public PhotoAdapter(Context c,
			List<UnderlyingDocumentPhotoBean> photoInfoList) {
		this.list = photoInfoList;
		this.context = c;
	}

	/**
	 * 重写数据，刷新
	 * 
	 * @param photoInfoList
	 */
	public void setData(List<UnderlyingDocumentPhotoBean> photoInfoList) {
		this.list = photoInfoList;
		// Removes only the last entry when there are more than eight. For example, a list of nine
		// becomes eight before the refresh.
		if(list.size() > 8){
			list.remove(list.size() - 1);
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView iv = new ImageView(context);

		// Width and height come from the voucher photo dimension resources, so every cell has the
		// same size.
		iv.setLayoutParams(new AbsListView.LayoutParams(
				(int) context.getResources().getDimension(
						R.dimen.accountvoucher_photo_width),
				(int) context.getResources().getDimension(
						R.dimen.accountvoucher_photo_height)));
		iv.setAdjustViewBounds(false);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Sources are tried in order: the remote URL through ImageLoader, then the local path
		// decoded to the cell size. The plus-sign placeholder is used only when the local path,
		// photo path and URL are all empty. An entry that has only a photo path therefore matches
		// none of the branches and shows no image.
		if(!TextUtils.isEmpty(list.get(position).getPhotoUrl())){
			ImageLoader.getInstance().displayImage(
					list.get(position).getPhotoUrl(), iv);
		} else if (!TextUtils.isEmpty(list.get(position).getLocalPath())) {
			// 按显示尺寸加载本地图片
			Bitmap bmp = ImageUtil.loadSimpleBitmap(list.get(position).getLocalPath(),
					(int) context.getResources().getDimension(
							R.dimen.accountvoucher_photo_width),
					(int) context.getResources().getDimension(
							R.dimen.accountvoucher_photo_height));
			iv.setImageBitmap(bmp);
		} else if (TextUtils.isEmpty(list.get(position).getLocalPath())
				&& TextUtils.isEmpty(list.get(position).getPhotoPath())
				&& TextUtils.isEmpty(list.get(position).getPhotoUrl())) {
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.plus_sign_big_normal);
			iv.setImageBitmap(bmp);
		}
		

		return iv;
	}
}
