/*
 * Binds ProgressFragment's three views by id: inject looks each one up in the source, fails with
 * the quoted field name if it is absent, casts it to the field's type and assigns it, and reset
 * sets all three back to null. It writes the fields directly, so it must stay in
 * ProgressFragment's package and those fields cannot be private.
 */
package com.almerex.android.wifi.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;

public class ProgressFragment$$ViewInjector<T extends ProgressFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progressLayout'");
    target.progressLayout = finder.<ViewGroup>castView(view, R.id.progress, "field 'progressLayout'");
    view = finder.findRequiredView(source, R.id.progress_message, "field 'progressMessage'");
    target.progressMessage = finder.<TextView>castView(view, R.id.progress_message, "field 'progressMessage'");
    view = finder.findRequiredView(source, R.id.content, "field 'contentLayout'");
    target.contentLayout = finder.<ViewGroup>castView(view, R.id.content, "field 'contentLayout'");
  }

  @Override public void reset(T target) {
    target.progressLayout = null;
    target.progressMessage = null;
    target.contentLayout = null;
  }
}
