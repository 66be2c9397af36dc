/*
 * Stand-in for the SlidingMenu library, which no package registry serves. It lays the left
 * (menu) and right (secondary menu) views over the activity's content and shows one at a time;
 * there are no swipe gestures or slide animations.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT_RIGHT = 2;

    private int mode;
    private int touchModeAbove;
    private int behindWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private View menu;
    private View secondaryMenu;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setBehindWidth(int behindWidth) {
        this.behindWidth = behindWidth;
    }

    /**
     * Puts the menus over the activity's content view, inside its window, so that findViewById
     * finds their views.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        menu = placeBehind(menu, view, Gravity.START);
    }

    public void setSecondaryMenu(View view) {
        secondaryMenu = placeBehind(secondaryMenu, view, Gravity.END);
    }

    private View placeBehind(View old, View view, int gravity) {
        if (old != null) removeView(old);
        view.setVisibility(View.GONE);
        view.setClickable(true);
        addView(view, new LayoutParams(behindWidth, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public void showMenu(boolean animate) {
        show(menu);
    }

    public void showSecondaryMenu(boolean animate) {
        show(secondaryMenu);
    }

    public void showSecondaryMenu() {
        showSecondaryMenu(true);
    }

    public void showContent() {
        show(null);
    }

    private void show(View shown) {
        if (menu != null) menu.setVisibility(menu == shown ? View.VISIBLE : View.GONE);
        if (secondaryMenu != null) secondaryMenu.setVisibility(secondaryMenu == shown ? View.VISIBLE : View.GONE);
    }
}
