package com.welnovo.cw.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.welnovo.cw.slidingmenu.lib.SlidingMenu;

/**
 * Contract for activities hosting a SlidingMenu; the behind view setters supply the menu layer,
 * and the show/toggle methods drive the menu returned by getSlidingMenu.
 */
public interface SlidingActivityBase {

    /**
     * Sets the behind content view.
     *
     * @param layoutResID the new behind content view
     */
    public void setBehindContentView(int layoutResID);

    /**
     * Sets the behind content view.
     *
     * @param view the new behind content view
     */
    public void setBehindContentView(View view);

    /**
     * Sets the behind content view.
     *
     * @param view   the view
     * @param layoutParams the layout params
     */
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    /**
     * Gets the sliding menu.
     *
     * @return the sliding menu
     */
    public SlidingMenu getSlidingMenu();

    /**
     * Toggle the sliding menu. If it is open, it will be closed, and vice versa.
     */
    public void toggle();

    /**
     * Open the secondary menu, if there is one.
     */
    public void showSecondaryMenu();

    /**
     * Open the sliding menu.
     */
    public void showMenu();

    /**
     * Close the menu and show the content.
     */
    public void showContent();

    /**
     * Sets whether or not the ActionBar should scroll with the sliding menu.
     *
     * @param slidingActionBarEnabled false to disable sliding in the ActionBar
     */
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
