/*
 * Binds the four login-screen views into LoginFragment's package-private fields, and clears them
 * again. ButterKnife.inject(this, rootView) in LoginFragment.initUI finds this class by its name
 * and calls inject, which looks each id up in the source view and casts it to the field's type.
 * reset nulls the same four fields.
 */
package com.almerex.android.wifi.fragment.login;

import android.view.View;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;

public class LoginFragment$$ViewInjector<T extends com.almerex.android.wifi.fragment.login.LoginFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails if the id is missing from the inflated layout, and the quoted
        // text names the field in that error.
        view = finder.findRequiredView(source, R.id.user_email, "field 'userEmailEditText'");
        target.userEmailEditText = finder.castView(view, R.id.user_email, "field 'userEmailEditText'");
        view = finder.findRequiredView(source, R.id.user_password, "field 'userPasswordEditText'");
        target.userPasswordEditText = finder.castView(view, R.id.user_password, "field 'userPasswordEditText'");
        view = finder.findRequiredView(source, R.id.user_do_login, "field 'userLoginImageView'");
        target.userLoginImageView = finder.castView(view, R.id.user_do_login, "field 'userLoginImageView'");
        view = finder.findRequiredView(source, R.id.recover_password, "field 'userRecoverPassword'");
        target.userRecoverPassword = finder.castView(view, R.id.recover_password, "field 'userRecoverPassword'");
    }

    @Override
    public void reset(T target) {
        target.userEmailEditText = null;
        target.userPasswordEditText = null;
        target.userLoginImageView = null;
        target.userRecoverPassword = null;
    }
}
