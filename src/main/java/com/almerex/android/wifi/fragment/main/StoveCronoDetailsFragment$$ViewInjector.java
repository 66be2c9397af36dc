/*
 * Binds eleven views of the inflated crono details layout into the matching fields of a
 * StoveCronoDetailsFragment by resource id, and clears them again in reset. The fragment runs
 * inject through ButterKnife.inject in initUI before it touches any of these fields. The fields
 * are assigned directly from this class in the same package, so they must stay non-private and
 * keep these names. Each description string, such as "field 'progressLayout'", labels the view in
 * ButterKnife's error message when a required view is missing or has the wrong type.
 */
package com.almerex.android.wifi.fragment.main;

import android.view.View;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;

public class StoveCronoDetailsFragment$$ViewInjector<T extends StoveCronoDetailsFragment> implements ButterKnife.Injector<T> {
  /**
   * Each pair looks up a required view by id and then casts it to the declared field type, so a
   * layout without one of these ids, or with a different widget class, fails here.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progressLayout'");
    target.progressLayout = finder.castView(view, R.id.progress, "field 'progressLayout'");
    view = finder.findRequiredView(source, R.id.content, "field 'contentLayout'");
    target.contentLayout = finder.castView(view, R.id.content, "field 'contentLayout'");
    view = finder.findRequiredView(source, R.id.crono_color, "field 'cronoColor'");
    target.cronoColor = finder.castView(view, R.id.crono_color, "field 'cronoColor'");
    view = finder.findRequiredView(source, R.id.crono_name, "field 'cronoName'");
    target.cronoName = finder.castView(view, R.id.crono_name, "field 'cronoName'");
    view = finder.findRequiredView(source, R.id.crono_enabled, "field 'cronoEnabled'");
    target.cronoEnabled = finder.castView(view, R.id.crono_enabled, "field 'cronoEnabled'");
    view = finder.findRequiredView(source, R.id.thermostat, "field 'thermostat'");
    target.thermostat = finder.castView(view, R.id.thermostat, "field 'thermostat'");
    view = finder.findRequiredView(source, R.id.start_time, "field 'startTime'");
    target.startTime = finder.castView(view, R.id.start_time, "field 'startTime'");
    view = finder.findRequiredView(source, R.id.end_time, "field 'endTime'");
    target.endTime = finder.castView(view, R.id.end_time, "field 'endTime'");
    view = finder.findRequiredView(source, R.id.days, "field 'days'");
    target.days = finder.castView(view, R.id.days, "field 'days'");
    view = finder.findRequiredView(source, R.id.discard, "field 'discard'");
    target.discard = finder.castView(view, R.id.discard, "field 'discard'");
    view = finder.findRequiredView(source, R.id.update, "field 'update'");
    target.update = finder.castView(view, R.id.update, "field 'update'");
  }

  /**
   * Nulls every bound field so the fragment keeps no references to views of a destroyed layout.
   */
  @Override public void reset(T target) {
    target.progressLayout = null;
    target.contentLayout = null;
    target.cronoColor = null;
    target.cronoName = null;
    target.cronoEnabled = null;
    target.thermostat = null;
    target.startTime = null;
    target.endTime = null;
    target.days = null;
    target.discard = null;
    target.update = null;
  }
}
