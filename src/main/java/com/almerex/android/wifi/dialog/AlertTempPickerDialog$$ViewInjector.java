/*
 * Binds the description TextView and the number picker from an inflated layout into
 * AlertTempPickerDialog's package-private fields, and clears both again on reset; findRequiredView
 * makes a missing view id fail at bind time rather than later.
 */
package com.almerex.android.wifi.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;

public class AlertTempPickerDialog$$ViewInjector<T extends AlertTempPickerDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.description, "field 'alarmDescriptionTextView'");
    target.alarmDescriptionTextView = finder.castView(view, R.id.description, "field 'alarmDescriptionTextView'");
    view = finder.findRequiredView(source, R.id.number_picker, "field 'alarmValueNumberPicker'");
    target.alarmValueNumberPicker = finder.castView(view, R.id.number_picker, "field 'alarmValueNumberPicker'");
  }

  @Override public void reset(T target) {
    target.alarmDescriptionTextView = null;
    target.alarmValueNumberPicker = null;
  }
}
