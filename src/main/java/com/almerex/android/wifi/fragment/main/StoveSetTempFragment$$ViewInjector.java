/*
 * Binds the temperature screen's title, thermometer seek bar, value label, discard and update
 * buttons onto StoveSetTempFragment's fields, and nulls them in reset. It extends the
 * ProgressFragment binder and calls it first in both methods, so the parent's views are handled
 * too.
 */
package com.almerex.android.wifi.fragment.main;

import android.view.View;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;

public class StoveSetTempFragment$$ViewInjector<T extends com.almerex.android.wifi.fragment.main.StoveSetTempFragment> extends com.almerex.android.wifi.fragment.ProgressFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // Every view is required: if the layout lacks an id, binding fails with an error naming the
    // field passed here.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.temp_seekbar, "field 'tempSeekBar'");
    target.tempSeekBar = finder.castView(view, R.id.temp_seekbar, "field 'tempSeekBar'");
    view = finder.findRequiredView(source, R.id.temp_textview, "field 'tempTextView'");
    target.tempTextView = finder.castView(view, R.id.temp_textview, "field 'tempTextView'");
    view = finder.findRequiredView(source, R.id.discard, "field 'discardImageView'");
    target.discardImageView = finder.castView(view, R.id.discard, "field 'discardImageView'");
    view = finder.findRequiredView(source, R.id.update, "field 'updateImageView'");
    target.updateImageView = finder.castView(view, R.id.update, "field 'updateImageView'");
  }

  /**
   * Leaves each bound field null, so the fields must not be used after reset.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.title = null;
    target.tempSeekBar = null;
    target.tempTextView = null;
    target.discardImageView = null;
    target.updateImageView = null;
  }
}
