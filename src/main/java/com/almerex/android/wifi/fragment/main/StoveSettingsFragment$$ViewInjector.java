/*
 * Binds the settings screen's views onto the fragment's fields and clears them again. inject first
 * lets the parent injector bind the progress views, then looks up each settings view by id and
 * assigns it to its field, casting it to the field's type. reset reverses this by nulling the same
 * fields after the parent's reset. Any field added to the fragment's layout binding must be added
 * to both methods.
 */
package com.almerex.android.wifi.fragment.main;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;
import com.almerex.android.wifi.fragment.ProgressFragment$$ViewInjector;

/**
 * Typed on the fragment subclass so the same injector also serves subclasses of
 * StoveSettingsFragment.
 */
public class StoveSettingsFragment$$ViewInjector<T extends StoveSettingsFragment> extends ProgressFragment$$ViewInjector<T> {
  /**
   * source is the inflated root view handed to ButterKnife.inject; every lookup is required, so a
   * layout missing any of these ids fails here instead of leaving a null field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Binds the fields of ProgressFragment before this class's own fields.
    super.inject(finder, target, source);

    View view;
    // The description string is only used in the error ButterKnife reports when the id is missing
    // or the cast fails.
    view = finder.findRequiredView(source, R.id.stove_name, "field 'stoveNameEditText'");
    target.stoveNameEditText = finder.castView(view, R.id.stove_name, "field 'stoveNameEditText'");
    view = finder.findRequiredView(source, R.id.stove_mac, "field 'stoveMacTextView'");
    target.stoveMacTextView = finder.castView(view, R.id.stove_mac, "field 'stoveMacTextView'");
    view = finder.findRequiredView(source, R.id.stove_product_code, "field 'stoveProdCodeTextView'");
    target.stoveProdCodeTextView = finder.castView(view, R.id.stove_product_code, "field 'stoveProdCodeTextView'");
    view = finder.findRequiredView(source, R.id.stove_registration_code, "field 'stoveRegCodeTextView'");
    target.stoveRegCodeTextView = finder.castView(view, R.id.stove_registration_code, "field 'stoveRegCodeTextView'");
    view = finder.findRequiredView(source, R.id.stove_serial_number, "field 'stoveSerialTextView'");
    target.stoveSerialTextView = finder.castView(view, R.id.stove_serial_number, "field 'stoveSerialTextView'");
    view = finder.findRequiredView(source, R.id.stove_nation, "field 'stoveNationSpinner'");
    target.stoveNationSpinner = finder.castView(view, R.id.stove_nation, "field 'stoveNationSpinner'");
    view = finder.findRequiredView(source, R.id.stove_city, "field 'stoveCityEditText'");
    target.stoveCityEditText = finder.castView(view, R.id.stove_city, "field 'stoveCityEditText'");
    view = finder.findRequiredView(source, R.id.temp_above_switch, "field 'tempAboveSwitch'");
    target.tempAboveSwitch = finder.castView(view, R.id.temp_above_switch, "field 'tempAboveSwitch'");
    view = finder.findRequiredView(source, R.id.temp_above_textview, "field 'tempAboveTextView'");
    target.tempAboveTextView = finder.castView(view, R.id.temp_above_textview, "field 'tempAboveTextView'");
    view = finder.findRequiredView(source, R.id.temp_below_switch, "field 'tempBelowSwitch'");
    target.tempBelowSwitch = finder.castView(view, R.id.temp_below_switch, "field 'tempBelowSwitch'");
    view = finder.findRequiredView(source, R.id.temp_below_textview, "field 'tempBelowTextView'");
    target.tempBelowTextView = finder.castView(view, R.id.temp_below_textview, "field 'tempBelowTextView'");
    view = finder.findRequiredView(source, R.id.delete_product, "field 'deleteStoveButton'");
    // deleteStoveButton is declared as a plain View, so the found view is assigned without a cast.
    target.deleteStoveButton = view;
    view = finder.findRequiredView(source, R.id.discard_settings, "field 'discardImageView'");
    target.discardImageView = finder.castView(view, R.id.discard_settings, "field 'discardImageView'");
    view = finder.findRequiredView(source, R.id.update_settings, "field 'updateImageView'");
    target.updateImageView = finder.castView(view, R.id.update_settings, "field 'updateImageView'");
  }

  /**
   * Drops every view reference that inject set, so the fragment no longer holds views from a
   * discarded layout.
   */
  @Override public void reset(T target) {
    // The parent's fields are cleared first, mirroring the order used in inject.
    super.reset(target);

    target.stoveNameEditText = null;
    target.stoveMacTextView = null;
    target.stoveProdCodeTextView = null;
    target.stoveRegCodeTextView = null;
    target.stoveSerialTextView = null;
    target.stoveNationSpinner = null;
    target.stoveCityEditText = null;
    target.tempAboveSwitch = null;
    target.tempAboveTextView = null;
    target.tempBelowSwitch = null;
    target.tempBelowTextView = null;
    target.deleteStoveButton = null;
    target.discardImageView = null;
    target.updateImageView = null;
  }
}
