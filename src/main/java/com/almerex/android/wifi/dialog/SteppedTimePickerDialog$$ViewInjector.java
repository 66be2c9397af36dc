/*
 * Binds the SteppedTimePicker with id time_picker into SteppedTimePickerDialog's mTimePicker
 * field, failing at bind time if it is absent; reset clears the reference.
 */
package com.almerex.android.wifi.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;

public class SteppedTimePickerDialog$$ViewInjector<T extends SteppedTimePickerDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.time_picker, "field 'mTimePicker'");
    target.mTimePicker = finder.castView(view, R.id.time_picker, "field 'mTimePicker'");
  }

  @Override public void reset(T target) {
    target.mTimePicker = null;
  }
}
