/*
 * Shows the login form, checks the email and password on the device, and sends either a login or a
 * password-recovery request through NordicaAPIManager. onCreateView inflates the layout, and
 * initUI binds the views with ButterKnife and then attaches the two click handlers. The handlers
 * therefore never run before the fields are set. Progress is shown and hidden by posting
 * EventShowProgress on the default EventBus. A returned User is saved through DatabaseManager.
 * After that, a login posts EventTransactToMainActivity, and a recovery shows an info dialog.
 */
package com.almerex.android.wifi.fragment.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;
import com.almerex.android.wifi.constant.ResultCode;
import com.almerex.android.wifi.database.DatabaseManager;
import com.almerex.android.wifi.database.bean.User;
import com.almerex.android.wifi.eventbus.EventShowProgress;
import com.almerex.android.wifi.eventbus.login.EventTransactToMainActivity;
import com.almerex.android.wifi.network.NordicaAPIManager;
import com.almerex.android.wifi.network.ResultCallback;
import com.almerex.android.wifi.preferences.UserDataManager;
import com.almerex.android.wifi.utils.NordicaUtils;

import de.greenrobot.event.EventBus;

public class LoginFragment extends Fragment {

    // Injected by LoginFragment$$ViewInjector
    EditText userEmailEditText;

    /**
     * These fields are package-private so the injector in the same package can assign them. They
     * stay null until initUI has run.
     */
    EditText userPasswordEditText;

    ImageView userLoginImageView;

    TextView userRecoverPassword;

    /**
     * The framework re-creates fragments through this public no-argument constructor, so it takes
     * no state.
     */
    public LoginFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        initUI(rootView);

        return rootView;
    }

    private void initUI(View rootView){
        // This must come before the listener setup below, because the view fields are null until
        // injection assigns them.
        ButterKnife.inject(this, rootView);

        userLoginImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        userRecoverPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptPasswordRecovery();
            }
        });
    }

    /**
     * Every check runs, so all faulty fields show an error at once. Each failing check overwrites
     * focusView, so the last one checked wins. The password is checked first and the email second:
     * with both fields empty, both show "required" and the email field gets the focus.
     */
    private void attemptLogin(){
        // Reset errors.
        userEmailEditText.setError(null);
        userPasswordEditText.setError(null);

        boolean cancel = false;
        View focusView = null;

        String userEmail = userEmailEditText.getText().toString();
        String userPassword = userPasswordEditText.getText().toString();

        // check pwd
        if (TextUtils.isEmpty(userPassword)) {
            userPasswordEditText.setError(getString(R.string.error_field_required));
            focusView = userPasswordEditText;
            cancel = true;
        }


        // Check for a valid email address.
        if (TextUtils.isEmpty(userEmail)) {
            userEmailEditText.setError(getString(R.string.error_field_required));
            focusView = userEmailEditText;
            cancel = true;
        } else if (!NordicaUtils.isEmailValid(userEmail)) {
            userEmailEditText.setError(getString(R.string.error_invalid_email));
            focusView = userEmailEditText;
            cancel = true;
        }

        // Every branch that sets cancel also sets focusView, so focusView is never null here.
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // The success and error callbacks below both hide this progress indicator again.
            EventBus.getDefault().post(new EventShowProgress(true, R.string.richiesta_login_inCorso));

            // The activity is read once and used for the manager instance and for the device UUID
            // and registration id lookups.
            FragmentActivity activity = getActivity();
            // The callback arrives later, possibly after the fragment has been detached, which is
            // why both paths test isAdded().
            NordicaAPIManager.getInstance(activity).loginUser(userEmail, userPassword,
                    UserDataManager.getDeviceUuid(activity),
                    UserDataManager.getRegId(activity),
                    new ResultCallback<User>() {
                        @Override
                        public void onSuccess(User response, int statusCode) {

                            // Cleared before the isAdded() check, as in onError.
                            EventBus.getDefault().post(new EventShowProgress(false));
                            // create user into database
                            if (isAdded()) {
                                // While isAdded() holds, getActivity() returns the host activity,
                                // so the database lookup and getString calls have a context.
                                DatabaseManager dbManager = DatabaseManager.getInstance(getActivity());
                                dbManager.createOrUpdateUser(response);

                                // Whatever subscriber listens for this event takes care of moving
                                // to the main screen.
                                EventBus.getDefault().post(new EventTransactToMainActivity());
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            EventBus.getDefault().post(new EventShowProgress(false));
                            if (isAdded()) {
                                String errorMsg;
                                // The server error code picks the message. KO_WRONG_PASSWORD gives
                                // wrong_password, KO_WRONG_USERNAME gives wrong_username, and any
                                // other code, including network failures, gives
                                // generic_network_error.
                                if (errorCode == ResultCode.KO_WRONG_PASSWORD.getValue()) {
                                    errorMsg = getString(R.string.wrong_password);
                                } else if (errorCode == ResultCode.KO_WRONG_USERNAME.getValue()) {
                                    errorMsg = getString(R.string.wrong_username);
                                } else {
                                    errorMsg = getString(R.string.generic_network_error);
                                }
                                NordicaUtils.showAlertDialog(getActivity(), errorMsg);
                            }
                        }
                    });

        }
    }

    /**
     * Only the email is checked here. The password error is still cleared, so a leftover error
     * from a failed login attempt disappears.
     */
    private void attemptPasswordRecovery(){
        // Reset errors.
        userEmailEditText.setError(null);
        userPasswordEditText.setError(null);

        boolean cancel = false;
        View focusView = null;

        String userEmail = userEmailEditText.getText().toString();

        // Check for a valid email address.
        if (TextUtils.isEmpty(userEmail)) {
            userEmailEditText.setError(getString(R.string.error_field_required));
            focusView = userEmailEditText;
            cancel = true;
        } else if (!NordicaUtils.isEmailValid(userEmail)) {
            userEmailEditText.setError(getString(R.string.error_invalid_email));
            focusView = userEmailEditText;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt recovery and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Both callbacks below hide this progress indicator again, whether or not the fragment
            // is still attached.
            EventBus.getDefault().post(new EventShowProgress(true, R.string.richiesta_psw_recovery_incorso));

            // The recovery request sends only the email. Unlike login, it sends no device UUID or
            // registration id.
            NordicaAPIManager.getInstance(getActivity()).recoverPasswordUser(userEmail,
                    new ResultCallback<User>() {
                        @Override
                        public void onSuccess(User response, int statusCode) {

                            // Cleared even when the fragment is no longer attached.
                            EventBus.getDefault().post(new EventShowProgress(false));
                            // create user into database
                            if (isAdded()) {
                                // A successful recovery also stores the returned User, the same
                                // way a login does.
                                DatabaseManager dbManager = DatabaseManager.getInstance(getActivity());
                                dbManager.createOrUpdateUser(response);

                                // show alert
                                NordicaUtils.showInfoDialog(getActivity(), getString(R.string.richiesta_psw_recovery_success),
                                        getString(R.string.psw_recovery_dialog_title));
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            // As on the login error path, the progress indicator is cleared even
                            // when the fragment is no longer attached.
                            EventBus.getDefault().post(new EventShowProgress(false));
                            if (isAdded()) {
                                String errorMsg;
                                // Only KO_WRONG_INPUT gets the recovery-specific failure message.
                                // Every other code falls back to the generic network error.
                                if (errorCode == ResultCode.KO_WRONG_INPUT.getValue()) {
                                    errorMsg = getString(R.string.richiesta_psw_recovery_failed);
                                } else {
                                    errorMsg = getString(R.string.generic_network_error);
                                }
                                NordicaUtils.showAlertDialog(getActivity(), errorMsg);
                            }
                        }
                    });

        }
    }
}
