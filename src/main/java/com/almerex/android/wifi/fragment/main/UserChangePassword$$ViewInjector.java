/*
 * Binds the four views of the change-password form onto the fields of a UserChangePassword and
 * clears them again. inject looks up each view by id in the inflated source and casts it to the
 * field's type, so it can only run after the layout is inflated. reset sets the same four fields
 * back to null.
 */
package com.almerex.android.wifi.fragment.main;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;

public class UserChangePassword$$ViewInjector<T extends UserChangePassword> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not in the source instead of returning null; the
    // quoted field name only labels that failure message.
    view = finder.findRequiredView(source, R.id.new_password, "field 'newPasswordEditText'");
    target.newPasswordEditText = finder.castView(view, R.id.new_password, "field 'newPasswordEditText'");
    view = finder.findRequiredView(source, R.id.new_password_confirm, "field 'newPasswordConfirmEditText'");
    target.newPasswordConfirmEditText = finder.castView(view, R.id.new_password_confirm, "field 'newPasswordConfirmEditText'");
    view = finder.findRequiredView(source, R.id.discard, "field 'discardImageView'");
    target.discardImageView = finder.castView(view, R.id.discard, "field 'discardImageView'");
    view = finder.findRequiredView(source, R.id.change_password, "field 'changePasswordImageView'");
    target.changePasswordImageView = finder.castView(view, R.id.change_password, "field 'changePasswordImageView'");
  }

  @Override public void reset(T target) {
    target.newPasswordEditText = null;
    target.newPasswordConfirmEditText = null;
    target.discardImageView = null;
    target.changePasswordImageView = null;
  }
}
