/*
 * Shows two pages, a cost summary and the user's own summary, in a ViewPager, with a RadioGroup
 * acting as tabs. The two stay in sync both ways: swiping to a page checks the matching radio
 * button, and checking a button moves the pager. The back button in the header finishes the
 * activity.
 */
package com.welnovo.cw.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welnovo.cw.fragmnet.AccountCostSummaryFragment;
import com.welnovo.cw.fragmnet.AccountMySummaryFragment;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

/**
 * 选择摘要：费用摘要和我的摘要两页
 */
public class AccountSelectSummaryActivity extends FragmentActivity implements
		View.OnClickListener {
	private Button go_back;
	private TextView title;
	
	private AccountCostSummaryFragment mfragment1;
	private AccountMySummaryFragment mfragment2;
	private RadioGroup rg_type;
	private RadioButton rb_summary;
	private RadioButton rb_cost;
	private ViewPager m_vp;
	private ArrayList<Fragment> fragmentList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_select_summary);
		initTitle();
		initView();
	}

	/**
	 * 初始化头部
	 */
	private void initTitle() {
		go_back = (Button) findViewById(R.id.go_back);
		title = (TextView) findViewById(R.id.title);
		go_back.setVisibility(View.VISIBLE);
		go_back.setOnClickListener(this);
		title.setText(getString(R.string.select_summary));
	}

	/**
	 * 初始化
	 */
	private void initView() {
		m_vp = (ViewPager) findViewById(R.id.viewpager);
		rg_type = (RadioGroup) findViewById(R.id.rg_type);
		rb_cost = (RadioButton) findViewById(R.id.rb_cost);
		rb_summary = (RadioButton) findViewById(R.id.rb_summary);
		// Page positions map to tabs: 0 checks rb_cost and 1 checks rb_summary. This must match
		// the order of fragmentList.
		m_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				if (position == 0) {
					rg_type.check(R.id.rb_cost);

				} else if (position == 1) {
					rg_type.check(R.id.rb_summary);
				}
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// 给viewpager设置adapter
		mfragment1 = new AccountCostSummaryFragment();
		mfragment2 = new AccountMySummaryFragment();
		fragmentList = new ArrayList<Fragment>();
		// The insertion order here sets the page positions that both listeners assume: cost first,
		// then my summary.
		fragmentList.add(mfragment1);
		fragmentList.add(mfragment2);
		// Checking a button calls setCurrentItem, which fires onPageSelected. That calls check on
		// the same id, and RadioGroup does not notify again for an already checked id, so the two
		// listeners do not loop.
		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb_cost.getId()) {
					m_vp.setCurrentItem(0);
				} else if (checkedId == rb_summary.getId()) {
					m_vp.setCurrentItem(1);
				}
			}
		});
		// The adapter is set only after fragmentList is filled, because getItem and getCount read
		// it directly.
		m_vp.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * viewpager嵌套页面的适配器
	 *
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Returns the fragment built in initView for that position. FragmentPagerAdapter calls
			// this only when it has no fragment stored for the position yet.
			return fragmentList.get(position);
		}
		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

}
