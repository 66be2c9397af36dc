/*
 * Binds the hours and minutes pickers of a SteppedTimePicker by their ids in the inflated view,
 * failing when either is missing, and clears both fields on reset.
 */
package com.almerex.android.wifi.view;

import android.view.View;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;

public class SteppedTimePicker$$ViewInjector<T extends SteppedTimePicker> implements ButterKnife.Injector<T> {
  /**
   * The quoted field names only label the error raised for a missing or wrongly typed view.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hours, "field 'mHoursPicker'");
    target.mHoursPicker = finder.castView(view, R.id.hours, "field 'mHoursPicker'");
    view = finder.findRequiredView(source, R.id.minutes, "field 'mMinutesPicker'");
    target.mMinutesPicker = finder.castView(view, R.id.minutes, "field 'mMinutesPicker'");
  }

  @Override public void reset(T target) {
    target.mHoursPicker = null;
    target.mMinutesPicker = null;
  }
}
