/*
 * Binds the weather fragment's seven views into its fields and clears them again. Unlike the crono
 * list injector, it implements ButterKnife.Injector directly, so there is no parent injector to
 * call first.
 */
package com.almerex.android.wifi.fragment.main;

import android.view.View;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;

public class StoveMeteoFragment$$ViewInjector<T extends com.almerex.android.wifi.fragment.main.StoveMeteoFragment> implements ButterKnife.Injector<T> {
  /**
   * Every id is required: a missing view, or one of the wrong type, throws here before the
   * fragment uses any field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.stove_name, "field 'stoveNameTextView'");
    target.stoveNameTextView = finder.castView(view, R.id.stove_name, "field 'stoveNameTextView'");
    // The casts follow the fields: meteoProgressBar is a ProgressBar, meteoLinearLayout a
    // LinearLayout, and the image and close fields are ImageViews.
    view = finder.findRequiredView(source, R.id.progress_meteo, "field 'meteoProgressBar'");
    target.meteoProgressBar = finder.castView(view, R.id.progress_meteo, "field 'meteoProgressBar'");
    view = finder.findRequiredView(source, R.id.meteo_group, "field 'meteoLinearLayout'");
    target.meteoLinearLayout = finder.castView(view, R.id.meteo_group, "field 'meteoLinearLayout'");
    view = finder.findRequiredView(source, R.id.meteo_image, "field 'meteoImageImageView'");
    target.meteoImageImageView = finder.castView(view, R.id.meteo_image, "field 'meteoImageImageView'");
    view = finder.findRequiredView(source, R.id.meteo_temp, "field 'meteoTempTextView'");
    target.meteoTempTextView = finder.castView(view, R.id.meteo_temp, "field 'meteoTempTextView'");
    view = finder.findRequiredView(source, R.id.meteo_city, "field 'meteoCityTextView'");
    target.meteoCityTextView = finder.castView(view, R.id.meteo_city, "field 'meteoCityTextView'");
    view = finder.findRequiredView(source, R.id.close, "field 'closeImageView'");
    target.closeImageView = finder.castView(view, R.id.close, "field 'closeImageView'");
  }

  /**
   * Nulls the same seven fields inject set, so no field keeps a view after its tree is gone.
   */
  @Override public void reset(T target) {
    target.stoveNameTextView = null;
    target.meteoProgressBar = null;
    target.meteoLinearLayout = null;
    target.meteoImageImageView = null;
    target.meteoTempTextView = null;
    target.meteoCityTextView = null;
    target.closeImageView = null;
  }
}
