/*
 * Hosts an activity's screen inside a SlidingMenu. Both the content layer and the menu layer are
 * handed to one SlidingMenu, which is installed as the window content the first time either layer
 * is set. The menu object is created in onCreate, so every setter and every toggle or show call
 * must come after this class's onCreate has run. The view-based overloads funnel into the
 * three-argument forms, which attach the menu and then store the view with its layout params. Menu
 * actions simply forward to the shared SlidingMenu.
 */
package com.welnovo.cw.slidingmenu.lib.app;

import android.os.Bundle;
import com.welnovo.cw.BaseActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.welnovo.cw.slidingmenu.lib.SlidingMenu;

/**
 * 带侧滑菜单的FragmentActivity：setContentView设置的是内容（上层），setBehindContentView设置的是
 * 菜单（下层），二者都放在一个SlidingMenu里作为窗口的内容，所以findViewById两层都能找到。
 */
public class SlidingFragmentActivity extends BaseActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;
	/**
	 * Guards attachSlidingMenu so the menu is installed as window content at most once; a second
	 * super.setContentView would replace the window's views.
	 */
	private boolean mSlidingMenuAttached = false;
	private boolean mSlidingActionBarEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	/**
	 * The sliding menu becomes the window's content the first time either layer is set, so that a
	 * subclass may still request window features before that.
	 */
	private void attachSlidingMenu() {
		if (!mSlidingMenuAttached) {
			mSlidingMenuAttached = true;
			super.setContentView(mSlidingMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating with a null parent drops the layout root's XML layout params, and the overload
		// below substitutes MATCH_PARENT for both sides.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		// Attaching first keeps the order fixed: the sliding menu is in the window before either
		// layer is placed into it, whichever layer is set first.
		attachSlidingMenu();
		view.setLayoutParams(params);
		mSlidingMenu.setContent(view);
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setBehindContentView(View view) {
		setBehindContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		attachSlidingMenu();
		view.setLayoutParams(layoutParams);
		mSlidingMenu.setMenu(view);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	/**
	 * This menu has a single side, so there is no secondary menu to open.
	 */
	@Override
	public void showSecondaryMenu() {
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	/**
	 * The whole window slides here (the title bar of these screens is part of the content view), so
	 * the setting is only kept.
	 */
	@Override
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		mSlidingActionBarEnabled = slidingActionBarEnabled;
	}
}
