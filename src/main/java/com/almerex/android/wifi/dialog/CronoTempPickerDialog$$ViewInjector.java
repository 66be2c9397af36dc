/*
 * Binds the description TextView and the number picker from an inflated layout into
 * CronoTempPickerDialog's package-private fields, and reset sets both back to null;
 * findRequiredView fails at bind time if either id is absent.
 */
package com.almerex.android.wifi.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;

public class CronoTempPickerDialog$$ViewInjector<T extends CronoTempPickerDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.description, "field 'descriptionTextView'");
    target.descriptionTextView = finder.castView(view, R.id.description, "field 'descriptionTextView'");
    view = finder.findRequiredView(source, R.id.number_picker, "field 'tempNumberPicker'");
    target.tempNumberPicker = finder.castView(view, R.id.number_picker, "field 'tempNumberPicker'");
  }

  @Override public void reset(T target) {
    target.descriptionTextView = null;
    target.tempNumberPicker = null;
  }
}
