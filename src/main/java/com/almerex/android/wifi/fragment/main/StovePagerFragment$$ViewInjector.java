/*
 * Binds the three StovePagerFragment views by id onto its fields and clears them again; inject
 * looks up each required view in the source and casts it to the field's type, and reset sets the
 * same fields back to null.
 */
package com.almerex.android.wifi.fragment.main;

import android.view.View;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;

public class StovePagerFragment$$ViewInjector<T extends com.almerex.android.wifi.fragment.main.StovePagerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // A missing id makes the lookup fail with an error that names the field given here.
    view = finder.findRequiredView(source, R.id.void_stove_list, "field 'voidListLayout'");
    target.voidListLayout = finder.castView(view, R.id.void_stove_list, "field 'voidListLayout'");
    view = finder.findRequiredView(source, R.id.add_stove_big, "field 'addStoveImageView'");
    target.addStoveImageView = finder.castView(view, R.id.add_stove_big, "field 'addStoveImageView'");
    view = finder.findRequiredView(source, R.id.view_pager_layout, "field 'viewPagerLayout'");
    target.viewPagerLayout = finder.castView(view, R.id.view_pager_layout, "field 'viewPagerLayout'");
  }

  @Override public void reset(T target) {
    target.voidListLayout = null;
    target.addStoveImageView = null;
    target.viewPagerLayout = null;
  }
}
