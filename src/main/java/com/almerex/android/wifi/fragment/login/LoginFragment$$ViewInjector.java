package com.almerex.android.wifi.fragment.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;

/**
 * Binds the four LoginFragment view fields by resource id. The target fields must stay non-private
 * so that this class can assign them.
 */
public class LoginFragment$$ViewInjector<T extends com.almerex.android.wifi.fragment.login.LoginFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.user_email, "field 'userEmailEditText'");
        target.userEmailEditText = (EditText) finder.castView(view, R.id.user_email, "field 'userEmailEditText'");
        view = (View) finder.findRequiredView(source, R.id.user_password, "field 'userPasswordEditText'");
        target.userPasswordEditText = (EditText) finder.castView(view, R.id.user_password, "field 'userPasswordEditText'");
        view = (View) finder.findRequiredView(source, R.id.user_do_login, "field 'userLoginImageView'");
        target.userLoginImageView = (ImageView) finder.castView(view, R.id.user_do_login, "field 'userLoginImageView'");
        view = (View) finder.findRequiredView(source, R.id.recover_password, "field 'userRecoverPassword'");
        target.userRecoverPassword = (TextView) finder.castView(view, R.id.recover_password, "field 'userRecoverPassword'");
    }

    @Override
    public void reset(T target) {
        target.userEmailEditText = null;
        target.userPasswordEditText = null;
        target.userLoginImageView = null;
        target.userRecoverPassword = null;
    }
}
