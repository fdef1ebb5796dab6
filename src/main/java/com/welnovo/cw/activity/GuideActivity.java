/*
 * Shows a four-page image guide with a dot indicator. The user can leave it only through a join
 * button that appears on the last page, which opens LoginActivity and finishes the guide. The page
 * list is built before the adapter that reads it, and the page-change listener keeps the dots and
 * the button in step with the pager.
 */
package com.welnovo.cw.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.GuideAdatper;
import com.welnovo.cw.view.DotView;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

	private SharedPreferences sPreferences;
	private ViewPager pager;
	private GuideAdatper adapter;
	private DotView dotView;
	private List<Pager> pagerList = new ArrayList<GuideActivity.Pager>();
	private TextView joinApp;
	private int isStart;

	/**
	 * Holds the drawable resource shown on one guide page.
	 */
	public class Pager {
		int string_id;
		int src_id;

		public int getSrc_id() {
			return src_id;
		}

		public void setSrc_id(int src_id) {
			this.src_id = src_id;
		}

		public Pager(int src_id) {
			super();
			this.src_id = src_id;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findView();
		initList();
		initData();
	}

	@Override
	protected void doLogout() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initList() {
		pagerList.add(new Pager(R.drawable.guide_01));
		pagerList.add(new Pager(R.drawable.guide_02));
		pagerList.add(new Pager(R.drawable.guide_03));
		pagerList.add(new Pager(R.drawable.guide_04));
	}

	private void findView() {
		pager = (ViewPager) findViewById(R.id.photoshow_pager);
		joinApp = (TextView) findViewById(R.id.join_app);
		dotView = (DotView) findViewById(R.id.photoshow_dot);
	}

	private void initData() {
		adapter = new GuideAdatper(this, pagerList);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(pageChangeListener);
		// The dots start at page 0 of adapter.getCount() pages.
		dotView.setCurrentIndex(adapter.getCount(), 0);
	}

	private void gotoApp() {
		Intent it = new Intent(this, LoginActivity.class);
		startActivity(it);
		finish();
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			dotView.setCurrentIndex(adapter.getCount(), arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// 滑到最后一页并停稳时显示进入按钮
			if (arg0 >= 3 && arg2 == 0 && arg1 == 0) {
				joinApp.setVisibility(View.VISIBLE);
				joinApp.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoApp();
					}
				});
			} else {
				joinApp.setVisibility(View.GONE);
			}
		};

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back is not passed to super, so the default back handling does not run and the guide can
		// only be left through the join button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
