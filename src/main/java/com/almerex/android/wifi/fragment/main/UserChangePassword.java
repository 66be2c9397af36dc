/*
 * Shows a form for a new password and its confirmation, with a discard button and a confirm
 * button. onCreateView inflates the layout with a fixed theme, and initUI binds the views and
 * attaches both click listeners. Discard pops the back stack. Confirm validates both fields and
 * then sends the new password, together with the stored user token, to the API. Each result hides
 * the progress indicator shown before the request; if the fragment is still attached, a success
 * stores the returned user and closes the form, and an error shows an alert.
 */
package com.almerex.android.wifi.fragment.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;
import com.almerex.android.wifi.database.DatabaseManager;
import com.almerex.android.wifi.database.bean.User;
import com.almerex.android.wifi.eventbus.main.EventShowLeftProgress;
import com.almerex.android.wifi.network.NordicaAPIManager;
import com.almerex.android.wifi.network.ResultCallback;
import com.almerex.android.wifi.utils.NordicaUtils;

import de.greenrobot.event.EventBus;

public class UserChangePassword extends Fragment {

    // Bound by UserChangePassword$$ViewInjector
    EditText newPasswordEditText;

    EditText newPasswordConfirmEditText;

    ImageView discardImageView;

    ImageView changePasswordImageView;

    public UserChangePassword() {
    }

    /*===============================================================
   =                         Public Methods                        =
  ===============================================================*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Wrapping the activity in a ContextThemeWrapper makes the inflated views use
        // BlackFragmentTheme, whatever theme the hosting activity has.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.BlackFragmentTheme));
        View rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        initUI(rootView);
        return rootView;
    }

    private void initUI(View rootView) {
        // The bound fields stay null until this call, so it must come before the listeners are
        // attached below.
        ButterKnife.inject(this, rootView);

        discardImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the form without sending anything and returns to the previous back-stack
                // entry.
                getFragmentManager().popBackStack();
            }
        });

        changePasswordImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptPasswordUpdate();
            }
        });
    }

    /**
     * Runs the checks in a fixed order: the confirmation first, then the new password. The later
     * check overwrites focusView, so if both fields are empty both show errors and the
     * new-password field gets focus.
     */
    private void attemptPasswordUpdate() {
        // Reset errors.
        newPasswordEditText.setError(null);
        newPasswordConfirmEditText.setError(null);


        // Store values at the time of the update attempt.
        String newPass = newPasswordEditText.getText().toString();
        String newPassConfirm = newPasswordConfirmEditText.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password matching
        if (TextUtils.isEmpty(newPassConfirm) || !newPassConfirm.equals(newPass)) {
            newPasswordConfirmEditText.setError(getString(R.string.error_password_mismatch));
            focusView = newPasswordConfirmEditText;
            cancel = true;
        }

        // Check that a new password was entered.
        if (TextUtils.isEmpty(newPass)) {
            newPasswordEditText.setError(getString(R.string.error_field_required));
            focusView = newPasswordEditText;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt the update and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // The progress indicator is hidden at the top of both callbacks, before the isAdded
            // check, so it goes away even if the user has left this fragment meanwhile.
            EventBus.getDefault().post(new EventShowLeftProgress(true, R.string.richiesta_cambioPassword_inCorso));

            NordicaAPIManager.getInstance(getActivity()).changePasswordUser(DatabaseManager.getInstance(getActivity()).getUserToken(), newPass, new ResultCallback<User>() {
                @Override
                public void onSuccess(User user, int resultCode) {
                    EventBus.getDefault().post(new EventShowLeftProgress(false));
                    // After detachment getActivity and getFragmentManager can no longer be used,
                    // so storing the user and closing the form are skipped then.
                    if (isAdded()) {
                        // The user returned by the server replaces the cached one.
                        DatabaseManager.getInstance(getActivity()).createOrUpdateUser(user);
                        getFragmentManager().popBackStack();
                    }
                }

                @Override
                public void onError(int errorCode) {
                    EventBus.getDefault().post(new EventShowLeftProgress(false));
                    if (isAdded()) {
                        NordicaUtils.showAlertDialog(getActivity(), getString(R.string.generic_network_error));
                    }
                }
            });
        }
    }
}
