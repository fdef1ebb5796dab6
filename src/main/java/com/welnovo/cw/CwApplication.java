/*
 * Application object that holds two lists shared across screens: selected images and collections.
 * Activities reach them by casting getApplication(). On startup it registers a single receiver for
 * both the screen-off and screen-on broadcasts.
 */
package com.welnovo.cw;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.welnovo.cw.bean.CollectionBean;
import com.welnovo.cw.bean.UnderlyingDocumentPhotoBean;
import com.welnovo.cw.broadcast.ScreenLockBraoadCast;

import java.util.ArrayList;
import java.util.List;

/**应用: 保存选中的图片和现金流量项目, 注册锁屏广播
 */
public class CwApplication extends Application {
	private List<UnderlyingDocumentPhotoBean> selectedImages = new ArrayList<UnderlyingDocumentPhotoBean>();
	private List<CollectionBean> collections = new ArrayList<CollectionBean>();

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		// The receiver is registered on the application itself, so it keeps receiving both actions
		// for as long as the process runs.
		registerReceiver(new ScreenLockBraoadCast(), filter);
	}

	public List<UnderlyingDocumentPhotoBean> getSelectedImages() {
		return selectedImages;
	}

	public void setSelectedImages(List<UnderlyingDocumentPhotoBean> selectedImages) {
		// The setters replace the list reference instead of filling the old list, so a caller
		// still holding the previous list will not see later changes; ImagesScanActivity resets
		// the selection this way.
		this.selectedImages = selectedImages;
	}

	public List<CollectionBean> getCollections() {
		return collections;
	}

	public void setCollections(List<CollectionBean> collections) {
		this.collections = collections;
	}
}
