/*
 * Hosts the home screen inside a sliding menu. LeftFragment sits behind in menu_frame, and a
 * role-dependent home fragment is added to content_frame. onCreate publishes a static getInstance
 * reference, builds the menu, title bar and home page, then switches to SubjectFragment when the
 * launching intent asks for it. switchConent replaces the content, updates the title, closes the
 * menu and records the fragment in mContent, which is saved across recreation. onKeyDown takes
 * over the back key, passing it to SubjectFragment or showing an exit dialog.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.welnovo.cw.fragmnet.AdminHomePageFragment;
import com.welnovo.cw.fragmnet.BossHomePageFragment;
import com.welnovo.cw.fragmnet.HomePageFragment;
import com.welnovo.cw.fragmnet.LeftFragment;
import com.welnovo.cw.fragmnet.StaffHomePageFragment;
import com.welnovo.cw.fragmnet.SubjectFragment;
import com.welnovo.cw.response.ContactListResponse;
import com.welnovo.cw.slidingmenu.lib.SlidingMenu;
import com.welnovo.cw.slidingmenu.lib.app.SlidingFragmentActivity;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.DialogShow;
import com.welnovo.uguan.cw.R;

/**
 * 首页上的主Activity 当用户点击相应的按钮之后，显示侧滑菜单，选择相应的选项之后，切换到相应的Fragment上
 * */
public class HomePageActivity extends SlidingFragmentActivity implements
		View.OnClickListener {

	private Context context;

	private Sharedpreferences shared;
	private Button left_menu;
	private TextView title;
	private Button go_back;
	private Fragment mContent;
	private ContactListResponse.Role role;
	private String mId;
	public String type;
	/**
	 * Set in onCreate so other code can reach the running activity statically.
	 */
	public static HomePageActivity getInstance;

	/**
	 * 科目页面的状态
	 * */
	private int mSubjectStatus = 0;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		// The menu is built before the title bar and the home page, and the intent switch runs
		// last so it can replace the home fragment.
		getInstance = this;
		context = this;
		initSlidingMenu(savedInstanceState);
		shared = new Sharedpreferences();
		initTitle();
		initHomePage();
		initSwitch();
	}

	private String mSelectType = "home_page";

	private void initSwitch() {

		try {
			// Reads the "switch_to" extra, which is null when absent; the equals below still works
			// because the literal is the receiver.
			mSelectType = getIntent().getStringExtra("switch_to");
		} catch (Exception e) {
		}

		if ("subject".equals(mSelectType)) {
			// A title_num of 2 sets the subject title without the down-arrow icon.
			switchConent(new SubjectFragment(),
					getString(R.string.subject_settings), 2);

		}

	}

	private void initTitle() {
		left_menu = (Button) findViewById(R.id.left_menu);
		left_menu.setVisibility(View.VISIBLE);
		left_menu.setOnClickListener(this);
		go_back = (Button) findViewById(R.id.go_back);
		go_back.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.home_title));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initHomePage() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Reads the role from the user data stored in Sharedpreferences.
		role = shared.getDatas(context).getUserInfo().getRole();
		shared.getDatas(context);
		// Later checks override earlier ones, so the priority is boss, then accounting, then
		// employee, then admin. For example, employee=1 with boss=1 gives BossHomePageFragment. A
		// null role or no flag set keeps AdminHomePageFragment.
		Fragment fragment = new AdminHomePageFragment();
		if (role != null) {

			if (role.getAdmin() == 1) {
				fragment = new AdminHomePageFragment();
			}
			if (role.getEmployee() == 1) {
				fragment = new StaffHomePageFragment();
			}
			if (role.getAccounting() == 1) {
				fragment = new HomePageFragment();
			}
			if (role.getBoss() == 1) {
				fragment = new BossHomePageFragment();
			}

		}

		// The home fragment is added here; switchConent later replaces whatever is in
		// content_frame.
		fragmentTransaction.add(R.id.content_frame, fragment);
		fragmentTransaction.commit();
	}

	private void initSlidingMenu(Bundle savedInstanceState) {
		// set the Above View
		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		// Falls back to a new HomePageFragment when nothing was restored under "mContent".
		if (mContent == null)
			mContent = new HomePageFragment();

		// set the Behind View
		Fragment mFrag = new LeftFragment();
		setBehindContentView(R.layout.menu_frame_left);
		// This is read from a LeftFragment that has only just been constructed, before its
		// transaction commits. onKeyDown reads it again from the menu fragment to decide whether
		// back goes to SubjectFragment.
		mSubjectStatus = ((LeftFragment) mFrag).getmSubjectStatus();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, mFrag).commit();

		// customize the SlidingMenu
		final SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);// 设置是左滑还是右滑，还是左右都可以滑，我这里用的是左滑
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(null);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);// 设置菜单宽度
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setBehindScrollScale(0.0f);// 设置左菜单gallery随着页面滑动的比例
		sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {
				// The keyboard is hidden every time the menu opens.
				dismissSoftInput(sm);

			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// putFragment throws for a fragment that is not in the FragmentManager, so mContent is
		// stored only when it is added.
		if (mContent.isAdded())
			getSupportFragmentManager().putFragment(outState, "mContent",
					mContent);
	}

	private int title_num;

	/**
	 * Replaces the content frame with the given fragment and closes the menu. A title_num of 0
	 * also puts the down-arrow icon left of the title; any other value only sets the text.
	 */
	public void switchConent(Fragment fragment, String title, int title_num) {
		mContent = fragment;
		this.title_num = title_num;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		getSlidingMenu().showContent();
		if (title_num == 0) {
			this.title.setCompoundDrawables(getResources().getDrawable(
					R.drawable.arrow_down_black), null, null, null);
			this.title.setText(title);
		} else {
			this.title.setText(title);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 显示侧滑菜单的左确按钮
		case R.id.left_menu:
			// toggle opens the menu if it is closed and closes it if it is open.
			toggle();
			dismissSoftInput(left_menu);
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back is routed to SubjectFragment only when the subject title is showing and
			// mSubjectStatus is 1. Otherwise the exit dialog is shown and the key is consumed.
			Fragment menu = getSupportFragmentManager().findFragmentById(
					R.id.menu_frame);
			if (menu instanceof LeftFragment)
				mSubjectStatus = ((LeftFragment) menu).getmSubjectStatus();
			if (title.getText().toString()
					.equals(getString(R.string.subject_settings))
					&& mSubjectStatus == 1) {
				SubjectFragment.getInstance.onKeyDown(keyCode, event);
				return true;
			} else {
				DialogShow.showDialogView(this, 1,
						getString(R.string.exit_system));
				return true;
			}

		}
		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 收起键盘
	 * 
	 * @param v
	 *            当前被点击或操作的view
	 * */
	public void dismissSoftInput(View v) {
		// Any view attached to the window works, since only its window token is used.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

}
