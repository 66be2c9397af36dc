/*
 * Binds the crono list fragment's views from an inflated layout into its package-visible fields,
 * and clears them again. inject first lets the ProgressFragment injector bind the fields that
 * class owns. It then looks up each id, casts the view to the field's declared type and assigns
 * it. reset mirrors this: it calls the parent reset, then nulls the same fields.
 * ButterKnife.inject in the fragment is what reaches this class, so the fields can only be used
 * after that call.
 */
package com.almerex.android.wifi.fragment.main;

import android.view.View;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;
import com.almerex.android.wifi.fragment.ProgressFragment$$ViewInjector;

public class StoveCronoListFragment$$ViewInjector<T extends com.almerex.android.wifi.fragment.main.StoveCronoListFragment> extends ProgressFragment$$ViewInjector<T> {
  /**
   * Each view is mandatory. findRequiredView throws when the id is absent from source, and
   * castView throws when the view is not of the field's type. A layout missing any of these ids
   * therefore fails here, not later through a null field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs first so the parent's fields are bound before this class's own; a lookup failure there
    // stops injection before these lines.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.stove_name, "field 'stoveNameTextView'");
    // The cast target comes from the assignment: stoveNameTextView is a TextView, the four layout
    // fields are ViewGroups, and the thermo fields are Thermostat views.
    target.stoveNameTextView = finder.castView(view, R.id.stove_name, "field 'stoveNameTextView'");
    view = finder.findRequiredView(source, R.id.thermo_1_layout, "field 'thermo1Layout'");
    target.thermo1Layout = finder.castView(view, R.id.thermo_1_layout, "field 'thermo1Layout'");
    view = finder.findRequiredView(source, R.id.thermo_2_layout, "field 'thermo2Layout'");
    target.thermo2Layout = finder.castView(view, R.id.thermo_2_layout, "field 'thermo2Layout'");
    view = finder.findRequiredView(source, R.id.thermo_3_layout, "field 'thermo3Layout'");
    target.thermo3Layout = finder.castView(view, R.id.thermo_3_layout, "field 'thermo3Layout'");
    view = finder.findRequiredView(source, R.id.thermo_4_layout, "field 'thermo4Layout'");
    target.thermo4Layout = finder.castView(view, R.id.thermo_4_layout, "field 'thermo4Layout'");
    // The four numbered slots each pair a Thermostat with a label TextView, bound one after the
    // other.
    view = finder.findRequiredView(source, R.id.thermo_1, "field 'thermo1'");
    target.thermo1 = finder.castView(view, R.id.thermo_1, "field 'thermo1'");
    view = finder.findRequiredView(source, R.id.thermo_1_label, "field 'thermo1Label'");
    target.thermo1Label = finder.castView(view, R.id.thermo_1_label, "field 'thermo1Label'");
    view = finder.findRequiredView(source, R.id.thermo_2, "field 'thermo2'");
    target.thermo2 = finder.castView(view, R.id.thermo_2, "field 'thermo2'");
    view = finder.findRequiredView(source, R.id.thermo_2_label, "field 'thermo2Label'");
    target.thermo2Label = finder.castView(view, R.id.thermo_2_label, "field 'thermo2Label'");
    view = finder.findRequiredView(source, R.id.thermo_3, "field 'thermo3'");
    target.thermo3 = finder.castView(view, R.id.thermo_3, "field 'thermo3'");
    view = finder.findRequiredView(source, R.id.thermo_3_label, "field 'thermo3Label'");
    target.thermo3Label = finder.castView(view, R.id.thermo_3_label, "field 'thermo3Label'");
    view = finder.findRequiredView(source, R.id.thermo_4, "field 'thermo4'");
    target.thermo4 = finder.castView(view, R.id.thermo_4, "field 'thermo4'");
    view = finder.findRequiredView(source, R.id.thermo_4_label, "field 'thermo4Label'");
    target.thermo4Label = finder.castView(view, R.id.thermo_4_label, "field 'thermo4Label'");
    // Seven weekday thermostats, Monday through Sunday, which the fragment fills by day index.
    view = finder.findRequiredView(source, R.id.thermo_monday, "field 'thermoMonday'");
    target.thermoMonday = finder.castView(view, R.id.thermo_monday, "field 'thermoMonday'");
    view = finder.findRequiredView(source, R.id.thermo_tuesday, "field 'thermoTuesday'");
    target.thermoTuesday = finder.castView(view, R.id.thermo_tuesday, "field 'thermoTuesday'");
    view = finder.findRequiredView(source, R.id.thermo_wednesday, "field 'thermoWednesday'");
    target.thermoWednesday = finder.castView(view, R.id.thermo_wednesday, "field 'thermoWednesday'");
    view = finder.findRequiredView(source, R.id.thermo_thursday, "field 'thermoThursday'");
    target.thermoThursday = finder.castView(view, R.id.thermo_thursday, "field 'thermoThursday'");
    view = finder.findRequiredView(source, R.id.thermo_friday, "field 'thermoFriday'");
    target.thermoFriday = finder.castView(view, R.id.thermo_friday, "field 'thermoFriday'");
    view = finder.findRequiredView(source, R.id.thermo_saturday, "field 'thermoSaturday'");
    target.thermoSaturday = finder.castView(view, R.id.thermo_saturday, "field 'thermoSaturday'");
    view = finder.findRequiredView(source, R.id.thermo_sunday, "field 'thermoSunday'");
    target.thermoSunday = finder.castView(view, R.id.thermo_sunday, "field 'thermoSunday'");
  }

  /**
   * Lets the parent clear its own fields, then nulls the same twenty fields inject set, so the
   * fragment keeps no view from the old tree.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.stoveNameTextView = null;
    target.thermo1Layout = null;
    target.thermo2Layout = null;
    target.thermo3Layout = null;
    target.thermo4Layout = null;
    target.thermo1 = null;
    target.thermo1Label = null;
    target.thermo2 = null;
    target.thermo2Label = null;
    target.thermo3 = null;
    target.thermo3Label = null;
    target.thermo4 = null;
    target.thermo4Label = null;
    target.thermoMonday = null;
    target.thermoTuesday = null;
    target.thermoWednesday = null;
    target.thermoThursday = null;
    target.thermoFriday = null;
    target.thermoSaturday = null;
    target.thermoSunday = null;
  }
}
