/*
 * Shows the photos passed in by Intent as a swipeable full-screen pager, opens it at a given
 * index, and lets the user delete the photo on screen. onCreate reads the list and start index,
 * then drops a trailing entry that has neither a local path nor a URL. The list datas is shared by
 * the pager adapter, the "n/total" label and the delete handler, and the adapter is rebuilt after
 * each deletion. The back button, the back key and deleting the last photo all return the
 * remaining list with result code AccountVoucherActivity.PIC_PREVIEW_CODE.
 */
package com.welnovo.cw.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.bean.UnderlyingDocumentPhotoBean;
import com.welnovo.cw.utils.ImageUtil;
import com.welnovo.cw.utils.ScreenUtils;
import com.welnovo.cw.view.DelPhotoPopupWindow;
import com.welnovo.cw.view.ZoomImageView;
import com.welnovo.uguan.cw.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.List;

public class PicPreviewActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = PicPreviewActivity.class.getSimpleName();
    private TextView mTvGoBack;
    private RelativeLayout mRlTitle;
    private TextView mTvPicCount;
    private ImageView mIvDel;

    private int mPosition;
    private ViewPager mViewPager;
    private MyPagerAdapter mMyPagerAdapter;
    private List<UnderlyingDocumentPhotoBean> datas;
    private int mImgHeight;// viewpager中图片高度
    private int mImgWidth;// viewpager中图片宽度
    private ImageView[] mImageViews;
    /**
     * Loader options for URL photos: cached in memory, rotated by EXIF data and scaled exactly to
     * the target view. Being static, one instance serves every page.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
            .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
            .build();
    private DelPhotoPopupWindow mMenuWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picpreview);
        Intent intent = getIntent();
        // Index of the photo to show first. It is -1 when the extra is missing, and then initDatas
        // sets up neither the pager nor the counter.
        mPosition = intent.getIntExtra("picp", -1);
        datas = (List<UnderlyingDocumentPhotoBean>) intent.getSerializableExtra("pics");
        // The last entry is dropped when it has nothing to display. This reads the final element,
        // so the incoming list must hold at least one item.
        if(TextUtils.isEmpty(datas.get(datas.size() - 1).getLocalPath()) && TextUtils.isEmpty(datas.get(datas.size() - 1).getPhotoUrl())){
            datas.remove(datas.size() - 1);
        }
        // Views must be looked up first, because initDatas measures the title bar and initEvents
        // attaches listeners to them.
        initViews();
        initDatas();
        initEvents();
    }

    private void initViews() {
        mRlTitle = (RelativeLayout) findViewById(R.id.picpreview_title);
        mTvGoBack = (TextView) findViewById(R.id.picpreview_goback_btn);
        mTvPicCount = (TextView) findViewById(R.id.picpreview_pic_count_label);
        mIvDel = (ImageView) findViewById(R.id.picpreview_del_btn);
        mViewPager = (ViewPager) findViewById(R.id.picpreview_vp);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initDatas() {
        if (datas.size() > 0 && mPosition >= 0) {
            // Layout has not run yet in onCreate, so the title bar is measured by hand with
            // unspecified specs. For example, a 1920 px screen and a 144 px title give page images
            // 1776 px high.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mRlTitle.measure(w, h);
            int titleHeight = mRlTitle.getMeasuredHeight();
            mImgHeight = ScreenUtils.getScreenHeight(getApplicationContext()) - titleHeight;
            mImgWidth = ScreenUtils.getScreenWidth(getApplicationContext());
            // 顶部图片计数
            mTvPicCount.setText((mPosition + 1) + "/" + datas.size());
            // vp
            mImageViews = new ImageView[datas.size()];
            mMyPagerAdapter = new MyPagerAdapter();
            mViewPager.setAdapter(mMyPagerAdapter);
            // Selecting the start page must follow setAdapter, so the index is checked against a
            // populated pager.
            mViewPager.setCurrentItem(mPosition);
        }
    }

    private void initEvents() {
        mTvGoBack.setOnClickListener(this);
        mIvDel.setOnClickListener(this);
        // Keeps mPosition on the visible page, because the delete handler removes
        // datas.get(mPosition). Swiping to the third of five photos shows "3/5".
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                mTvPicCount.setText((mPosition + 1) + "/" + datas.size());
             
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picpreview_goback_btn:
                Intent i = new Intent();
                // The caller gets the possibly shortened list back, so it can replace its own
                // copy.
                i.putExtra("datas", (Serializable)datas);
                PicPreviewActivity.this.setResult(AccountVoucherActivity.PIC_PREVIEW_CODE, i);
                finish();
                break;
            case R.id.picpreview_del_btn:
                mMenuWindow = new DelPhotoPopupWindow(PicPreviewActivity.this, new View.OnClickListener() {

                    public void onClick(View v) {
                        mMenuWindow.dismiss();
                        switch (v.getId()) {
                            case R.id.picpreview_bottom_menu_del:
                                // Deleting the only photo returns an empty list at once instead of
                                // leaving an empty pager on screen.
                                if(datas.size() == 1){
                                    datas.clear();
                                    Intent i = new Intent();
                                    i.putExtra("datas", (Serializable)datas);
                                    PicPreviewActivity.this.setResult(AccountVoucherActivity.PIC_PREVIEW_CODE, i);
                                    finish();
                                }else{
                                    datas.remove(mPosition);
                                    // A fresh adapter makes the pager rebuild its pages from the
                                    // shifted list rather than reuse stale ones.
                                    mMyPagerAdapter = new MyPagerAdapter();
                                    mViewPager.setAdapter(mMyPagerAdapter);
                                    if (mPosition == 0) {
                                        mPosition = 0;
                                    } else if (mPosition == (datas.size() - 1) + 1){
                                        mPosition = datas.size() - 1;
                                    }
                                    mViewPager.setCurrentItem(mPosition);
                                    mTvPicCount.setText((mPosition + 1) + "/" + datas.size());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                mMenuWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;

            default:
                break;
        }

    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Builds one page. A local path wins and is decoded to the page size. Otherwise the
            // URL is loaded asynchronously into the view. With neither, the page stays blank.
            UnderlyingDocumentPhotoBean tmp = datas.get(position);
            ZoomImageView iv = new ZoomImageView(getApplicationContext());
            if(!TextUtils.isEmpty(tmp.getLocalPath())){
                Bitmap tmpBitmap = ImageUtil.loadSimpleBitmap(tmp.getLocalPath(), mImgWidth, mImgHeight); // 压缩图片
                iv.setImageBitmap(tmpBitmap);
            }else if(!TextUtils.isEmpty(tmp.getPhotoUrl())){
                ImageLoader.getInstance().displayImage(tmp.getPhotoUrl(), iv, options);
            }
            container.addView(iv);
            return iv;
        }

        // 销毁position位置的界面
        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled, not auto-repeats. It returns the list just like the
        // back button, and returning true stops the default finish that would carry no result.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Intent i = new Intent();
            i.putExtra("datas", (Serializable)datas);
            PicPreviewActivity.this.setResult(AccountVoucherActivity.PIC_PREVIEW_CODE, i);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
