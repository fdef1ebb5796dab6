/*
 * Lets the user pick photos from the device gallery, one folder at a time. getImages queries
 * MediaStore on a worker thread and reduces the rows to unique parent folders that still hold jpg,
 * jpeg or png files. It then hands that list to the UI thread, which opens the folder with the
 * most images. Selections travel back through CwApplication's selected-image list, which
 * showFloder empties every time the folder changes. Confirming only sets a result code, so the
 * caller reads the picks from the application object.
 */
package com.welnovo.cw.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.CwApplication;
import com.welnovo.cw.adapter.MyAdapter;
import com.welnovo.cw.bean.UnderlyingDocumentPhotoBean;
import com.welnovo.uguan.cw.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 从手机相册选择图片: 扫描手机中的图片, 按文件夹显示, 选中的图片通过CwApplication返回给调用者
 */
public class ImagesScanActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 选择完成时返回给调用者的结果码, 与调用者的请求码相同
	 */
	public static final int PHOTO_PICKED_WITH_DATA = 1002;

	private Context mContext;
	private Button mGoBack;
	private TextView mTitle;
	private LinearLayout mRightMenu;
	private GridView mGirdView;
	private TextView mTvNoData;
	private TextView mChooseDir;
	private TextView mImageCount;
	private MyAdapter mAdapter;
	private CwApplication mCustomApplication;

	/**
	 * 已有的照片数量, 与本次选择的数量合计不能超过8张
	 */
	private int mPhotoCount;

	/**
	 * 扫描到的图片文件夹
	 */
	private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();

	/**
	 * 当前显示的文件夹
	 */
	private File mImgDir;

	/**
	 * 当前文件夹中的图片名称
	 */
	private List<String> mImgs = new ArrayList<String>();

	/**
	 * 只显示jpg、jpeg、png图片
	 */
	private FilenameFilter mImageFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			// Lowercasing first lets upper-case extensions such as IMG.JPG pass the filter.
			String name = filename.toLowerCase();
			return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_images_scan);
		mContext = this;
		mCustomApplication = (CwApplication) getApplication();
		// 调用者传入已有的照片数量(字符串)
		mPhotoCount = Integer.parseInt(getIntent().getStringExtra("photoCount"));
		initView();
		getImages();
	}

	private void initView() {
		mGoBack = (Button) findViewById(R.id.go_back);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("选择图片");
		mRightMenu = (LinearLayout) findViewById(R.id.right_menu);
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		mTvNoData = (TextView) findViewById(R.id.tv_no_data);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mImageCount = (TextView) findViewById(R.id.id_total_count);
		mGoBack.setOnClickListener(this);
		mRightMenu.setOnClickListener(this);
		mChooseDir.setOnClickListener(this);
	}

	/**
	 * 利用ContentProvider扫描手机中的图片, 在子线程中完成, 完成后显示图片最多的文件夹
	 */
	private void getImages() {
		showProgressDialog(getString(R.string.loading));
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Built locally and assigned to mImageFloders only inside the UI-thread runnable,
				// so the field the screen reads is never written from the worker.
				final List<ImageFloder> floders = new ArrayList<ImageFloder>();
				Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver contentResolver = getContentResolver();
				// 只查询jpeg和png的图片, 按修改时间排序
				Cursor cursor = contentResolver.query(imageUri,
						new String[] { MediaStore.Images.Media.DATA },
						MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED);
				// 同一个文件夹只扫描一次
				HashSet<String> dirPaths = new HashSet<String>();
				// A null cursor leaves the folder list empty, and the screen then shows the
				// no-data view.
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						// Each row is used only to find its directory, and the directory is then
						// listed directly. Files the query did not return still count if they pass
						// mImageFilter.
						File parentFile = new File(path).getParentFile();
						if (parentFile == null) {
							continue;
						}
						String dirPath = parentFile.getAbsolutePath();
						if (dirPaths.contains(dirPath)) {
							continue;
						}
						dirPaths.add(dirPath);
						// The count comes from this listing, not from cursor rows. For example, a
						// folder with three .jpg files and one .gif counts 3.
						String[] names = parentFile.list(mImageFilter);
						// list returns null when the directory cannot be read; those folders and
						// empty ones are left out.
						if (names == null || names.length == 0) {
							continue;
						}
						ImageFloder floder = new ImageFloder();
						floder.dir = dirPath;
						floder.name = parentFile.getName();
						floder.count = names.length;
						floders.add(floder);
					}
					cursor.close();
				}
				// View changes must happen on the main thread, so both the result and the dialog
				// dismissal are posted back to it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						mImageFloders = floders;
						showMostImagesFloder();
					}
				});
			}
		}).start();
	}

	/**
	 * 显示图片最多的文件夹
	 */
	private void showMostImagesFloder() {
		if (mImageFloders.isEmpty()) {
			mTvNoData.setVisibility(View.VISIBLE);
			mGirdView.setVisibility(View.GONE);
			mChooseDir.setText("");
			mImageCount.setText("0张");
			return;
		}
		// Starts from the first folder and switches only on a strictly larger count, so on a tie
		// the folder that came earlier in query order wins.
		ImageFloder most = mImageFloders.get(0);
		for (ImageFloder floder : mImageFloders) {
			if (floder.count > most.count) {
				most = floder;
			}
		}
		showFloder(most);
	}

	/**
	 * 显示一个文件夹中的图片。新的适配器会清空已选的图片, 所以同时清空应用中保存的选择
	 */
	private void showFloder(ImageFloder floder) {
		mImgDir = new File(floder.dir);
		String[] names = mImgDir.list(mImageFilter);
		// Copied into an ArrayList because Arrays.asList alone is fixed-size; an unreadable
		// directory gives an empty list.
		mImgs = names == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(names));
		mCustomApplication.setSelectedImages(new ArrayList<UnderlyingDocumentPhotoBean>());
		mAdapter = new MyAdapter(mContext, mImgs, R.layout.grid_item_images_scan,
				mImgDir.getAbsolutePath(), mPhotoCount);
		mGirdView.setAdapter(mAdapter);
		mTvNoData.setVisibility(mImgs.isEmpty() ? View.VISIBLE : View.GONE);
		mGirdView.setVisibility(mImgs.isEmpty() ? View.GONE : View.VISIBLE);
		mChooseDir.setText(floder.name);
		mImageCount.setText(mImgs.size() + "张");
	}

	/**
	 * 选择要显示的文件夹
	 */
	private void showFloderDialog() {
		if (mImageFloders.isEmpty()) {
			return;
		}
		String[] items = new String[mImageFloders.size()];
		for (int i = 0; i < mImageFloders.size(); i++) {
			// Labels read as name plus count, for example Camera（12张）. The index of the tapped
			// label maps straight back to mImageFloders.
			items[i] = mImageFloders.get(i).name + "（" + mImageFloders.get(i).count + "张）";
		}
		new AlertDialog.Builder(mContext).setTitle("选择相册")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showFloder(mImageFloders.get(which));
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			// Back finishes without setting a result, so the caller receives RESULT_CANCELED.
			finish();
			break;
		case R.id.right_menu:
			// 已选图片保存在CwApplication中, 结果码告诉调用者选择完成
			setResult(PHOTO_PICKED_WITH_DATA);
			finish();
			break;
		case R.id.id_choose_dir:
			showFloderDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 图片文件夹
	 */
	private static class ImageFloder {
		/**
		 * 文件夹路径
		 */
		String dir;
		/**
		 * 文件夹名称
		 */
		String name;
		/**
		 * 图片数量
		 */
		int count;
	}

}
