/*
 * Shows the images of one folder in a grid and lets the user pick some of them by tapping. Picks
 * are kept as full paths, folder plus "/" plus file name, in the static mSelectedImages list,
 * which each new adapter empties. After every change the whole list is copied into the application
 * as UnderlyingDocumentPhotoBean objects, and at most 8 minus mPhotoCount images may be picked.
 */
package com.welnovo.cw.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.welnovo.cw.CwApplication;
import com.welnovo.cw.bean.UnderlyingDocumentPhotoBean;
import com.welnovo.cw.utils.ViewHolder;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyAdapter extends CommonAdapter<String> {

	private static final String TAG = MyAdapter.class.getSimpleName();
	public static List<String> mSelectedImages;

	/**
	 * 文件夹路径
	 */
	private String mDirPath;

	/**
	 * 拍照数量
	 */
	private int mPhotoCount;

	private CwApplication mCustomApplication;

	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId,
			String dirPath,
			int photoCount) {
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
		this.mPhotoCount = photoCount;
		this.mCustomApplication = (CwApplication) ((Activity) context)
				.getApplication();
		// Each new adapter starts with an empty static list, dropping picks made through an
		// earlier instance.
		mSelectedImages = new LinkedList<String>();
	}

	@Override
	public void convert(ViewHolder helper, final String item) {
		// 设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		// 设置no_selected
		helper.setImageResource(R.id.id_item_select,
				R.drawable.picture_unselected);
		// 设置图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);

		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener() {
			// 选择，则将图片变暗，反之则反之
			@Override
			public void onClick(View v) {

				// 已经选择过该图片
				if (mSelectedImages.contains(mDirPath + "/" + item)) {
					mSelectedImages.remove(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
				} else
				// 未选择该图片
				{
					// The cap counts photos already taken: with mPhotoCount 3, five images can be
					// picked and a sixth tap only shows the toast.
					if (mSelectedImages.size() == 8 - mPhotoCount) {

						Toast.makeText(mContext,
								R.string.accountvoucher_max_count,
								Toast.LENGTH_SHORT).show();
						return;
					}
					mSelectedImages.add(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.pictures_selected);
					mImageView.setColorFilter(Color.parseColor("#77000000"));
				}
				// The application's list is rebuilt from scratch, in selection order, after each
				// add or remove.
				List<UnderlyingDocumentPhotoBean> list = new ArrayList<UnderlyingDocumentPhotoBean>();
				for (String s : mSelectedImages) {
					list.add(new UnderlyingDocumentPhotoBean(s));
				}
				mCustomApplication.setSelectedImages(list);
				Log.e(TAG,
						"mCustomApplication.getSelectedImages().size() --> "
								+ mCustomApplication.getSelectedImages().size());
			}
		});

		/**
		 * 已经选择过的图片，显示出选择过的效果
		 */
		if (mSelectedImages.contains(mDirPath + "/" + item)) {
			// Restores the picked look when a path already in the list is bound again, after
			// convert first reset the image to unselected.
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}

	}
}
