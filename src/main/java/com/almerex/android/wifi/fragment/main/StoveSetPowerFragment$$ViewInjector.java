/*
 * Binds the power screen's seek bar, level label, discard and update buttons onto
 * StoveSetPowerFragment's fields and clears them in reset. The ProgressFragment bindings are
 * applied first in inject and cleared first in reset, so the parent's views are bound as well.
 */
package com.almerex.android.wifi.fragment.main;

import android.view.View;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;

public class StoveSetPowerFragment$$ViewInjector<T extends com.almerex.android.wifi.fragment.main.StoveSetPowerFragment> extends com.almerex.android.wifi.fragment.ProgressFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // Each required lookup fails with an error naming the field if the id is absent from the
    // inflated layout.
    view = finder.findRequiredView(source, R.id.power_seekbar, "field 'powerSeekBar'");
    target.powerSeekBar = finder.castView(view, R.id.power_seekbar, "field 'powerSeekBar'");
    view = finder.findRequiredView(source, R.id.power_textview, "field 'powerTextView'");
    target.powerTextView = finder.castView(view, R.id.power_textview, "field 'powerTextView'");
    view = finder.findRequiredView(source, R.id.discard, "field 'discardImageView'");
    target.discardImageView = finder.castView(view, R.id.discard, "field 'discardImageView'");
    view = finder.findRequiredView(source, R.id.update, "field 'updateImageView'");
    target.updateImageView = finder.castView(view, R.id.update, "field 'updateImageView'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.powerSeekBar = null;
    target.powerTextView = null;
    target.discardImageView = null;
    target.updateImageView = null;
  }
}
