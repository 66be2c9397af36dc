/*
 * Binds the stove state fragment's view fields to the views of an inflated layout, and clears
 * those fields again. inject looks up each view by id with findRequiredView, then casts it to the
 * field's declared type with castView. The quoted field description is passed so a failed lookup
 * or cast can name the field. reset sets the same fields back to null, so the fragment stops
 * holding views from a layout that is gone.
 */
package com.almerex.android.wifi.fragment.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;
import com.almerex.android.wifi.view.PowerSeekBar;
import com.almerex.android.wifi.view.ThermometerSeekBar;

public class StoveStateFragment$$ViewInjector<T extends com.almerex.android.wifi.fragment.main.StoveStateFragment>
		implements ButterKnife.Injector<T> {
	/**
	 * Runs once per inflated layout, from ButterKnife.inject in the fragment's initUI, before any
	 * listener is attached. Every lookup is required, so the layout must contain each of the
	 * thirteen ids. A missing id or a view of the wrong class makes the lookup fail at once
	 * instead of leaving a null field.
	 */
	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The view variable is reused for each field in turn: find by id, then cast and assign, in
		// the same order as the fields are declared.
		view = finder.findRequiredView(source, R.id.stove_name, "field 'stoveNameTextView'");
		target.stoveNameTextView = finder.castView(view, R.id.stove_name, "field 'stoveNameTextView'");
		view = finder.findRequiredView(source, R.id.stove_state, "field 'stoveStateTextView'");
		target.stoveStateTextView = finder.castView(view, R.id.stove_state, "field 'stoveStateTextView'");
		view = finder.findRequiredView(source, R.id.warning_icon, "field 'stoveStateWarning'");
		target.stoveStateWarning = finder.castView(view, R.id.warning_icon, "field 'stoveStateWarning'");
		view = finder.findRequiredView(source, R.id.target_temp_seekbar, "field 'stoveTargetTempSeekBar'");
		target.stoveTargetTempSeekBar = finder
				.castView(view, R.id.target_temp_seekbar, "field 'stoveTargetTempSeekBar'");
		view = finder.findRequiredView(source, R.id.target_temp, "field 'stoveTargetTempTextView'");
		target.stoveTargetTempTextView = finder.castView(view, R.id.target_temp, "field 'stoveTargetTempTextView'");
		view = finder.findRequiredView(source, R.id.current_temp, "field 'stoveCurrentTempTextView'");
		target.stoveCurrentTempTextView = finder.castView(view, R.id.current_temp, "field 'stoveCurrentTempTextView'");
		view = finder.findRequiredView(source, R.id.target_power_seekbar, "field 'stoveTargetPowerSeekBar'");
		target.stoveTargetPowerSeekBar = finder
				.castView(view, R.id.target_power_seekbar, "field 'stoveTargetPowerSeekBar'");
		view = finder.findRequiredView(source, R.id.target_power, "field 'stoveTargetPowerTextView'");
		target.stoveTargetPowerTextView = finder.castView(view, R.id.target_power, "field 'stoveTargetPowerTextView'");
		view = finder.findRequiredView(source, R.id.current_power, "field 'stoveCurrentPowerTextView'");
		target.stoveCurrentPowerTextView = finder
				.castView(view, R.id.current_power, "field 'stoveCurrentPowerTextView'");
		view = finder.findRequiredView(source, R.id.stove_last_update, "field 'stoveLastUpdatedTextView'");
		target.stoveLastUpdatedTextView = finder
				.castView(view, R.id.stove_last_update, "field 'stoveLastUpdatedTextView'");
		view = finder.findRequiredView(source, R.id.settings_button, "field 'settingsButton'");
		target.settingsButton = finder.castView(view, R.id.settings_button, "field 'settingsButton'");
		view = finder.findRequiredView(source, R.id.info_button, "field 'infoButton'");
		target.infoButton = finder.castView(view, R.id.info_button, "field 'infoButton'");
		view = finder.findRequiredView(source, R.id.chrono_button, "field 'chronoButton'");
		target.chronoButton = finder.castView(view, R.id.chrono_button, "field 'chronoButton'");
	}

	/**
	 * Reset nulls exactly the fields that inject sets. A field added to one method must also be
	 * added to the other, or a stale view reference is kept.
	 */
	@Override
	public void reset(T target) {
		target.stoveNameTextView = null;
		target.stoveStateTextView = null;
		target.stoveStateWarning = null;
		target.stoveTargetTempSeekBar = null;
		target.stoveTargetTempTextView = null;
		target.stoveCurrentTempTextView = null;
		target.stoveTargetPowerSeekBar = null;
		target.stoveTargetPowerTextView = null;
		target.stoveCurrentPowerTextView = null;
		target.stoveLastUpdatedTextView = null;
		target.settingsButton = null;
		target.infoButton = null;
		target.chronoButton = null;
	}
}
