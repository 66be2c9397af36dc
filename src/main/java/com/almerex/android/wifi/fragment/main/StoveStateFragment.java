/*
 * Shows the live state of one stove, chosen by the MAC address passed in the fragment arguments.
 * onCreateView loads the stove from the local database, and initUI binds the views and wires their
 * listeners. It also paints the last cached state through updateStateUI, which redraws the screen
 * and saves each state it receives. Between onStart and onStop, a looping runnable posted on a
 * Handler asks the API for the stove state and reschedules itself. A one-shot runnable refreshes
 * right after a command or an EventBus update, and an expired token triggers a silent re-login.
 */
package com.almerex.android.wifi.fragment.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.almerex.android.wifi.R;
import com.almerex.android.wifi.constant.AlarmCode;
import com.almerex.android.wifi.constant.Constants;
import com.almerex.android.wifi.constant.ResultCode;
import com.almerex.android.wifi.constant.StoveOpState;
import com.almerex.android.wifi.database.DatabaseManager;
import com.almerex.android.wifi.database.bean.Stove;
import com.almerex.android.wifi.database.bean.StoveState;
import com.almerex.android.wifi.database.bean.User;
import com.almerex.android.wifi.eventbus.EventShowProgress;
import com.almerex.android.wifi.eventbus.main.EventTransactToLoginActivity;
import com.almerex.android.wifi.eventbus.main.EventTransactToStoveCronoFragment;
import com.almerex.android.wifi.eventbus.main.EventTransactToStoveInfoFragment;
import com.almerex.android.wifi.eventbus.main.EventTransactToStoveSetPowerFragment;
import com.almerex.android.wifi.eventbus.main.EventTransactToStoveSetTempFragment;
import com.almerex.android.wifi.eventbus.main.EventTransactToStoveSettingsFragment;
import com.almerex.android.wifi.eventbus.main.EventUpdateStoveStateImmediately;
import com.almerex.android.wifi.network.NordicaAPIManager;
import com.almerex.android.wifi.network.ResultCallback;
import com.almerex.android.wifi.network.ResultCallbackWithData;
import com.almerex.android.wifi.preferences.UserDataManager;
import com.almerex.android.wifi.utils.NordicaUtils;
import com.almerex.android.wifi.view.PowerSeekBar;
import com.almerex.android.wifi.view.ThermometerSeekBar;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class StoveStateFragment extends Fragment {
	private static final String TAG = StoveStateFragment.class.getSimpleName();
	public static final String KEY_STOVE_MAC = "KEY_STOVE_MAC";

	/**
	 * Instance fields rather than static constants, used only by updateLastUpdatedDate. Worked
	 * numbers: minute 60,000 ms, hour 3,600,000 ms, day 86,400,000 ms.
	 */
	long SECONDS_IN_MILLIS = 1000L;
	long MINUTES_IN_MILLIS = SECONDS_IN_MILLIS*60L;
	long HOURS_IN_MILLIS = MINUTES_IN_MILLIS*60L;
	long DAYS_IN_MILLIS = HOURS_IN_MILLIS*24L;

	@InjectView(R.id.stove_name)
	TextView stoveNameTextView;
	@InjectView(R.id.stove_state)
	TextView stoveStateTextView;
	@InjectView(R.id.warning_icon)
	ImageView stoveStateWarning;
	@InjectView(R.id.target_temp_seekbar)
	ThermometerSeekBar stoveTargetTempSeekBar;
	@InjectView(R.id.target_temp)
	TextView stoveTargetTempTextView;
	@InjectView(R.id.current_temp)
	TextView stoveCurrentTempTextView;
	@InjectView(R.id.target_power_seekbar)
	PowerSeekBar stoveTargetPowerSeekBar;
	@InjectView(R.id.target_power)
	TextView stoveTargetPowerTextView;
	@InjectView(R.id.current_power)
	TextView stoveCurrentPowerTextView;
	@InjectView(R.id.stove_last_update)
	TextView stoveLastUpdatedTextView;
	@InjectView(R.id.settings_button)
	ImageView settingsButton;
	@InjectView(R.id.info_button)
	ImageView infoButton;
	@InjectView(R.id.chrono_button)
	ImageView chronoButton;

	/**
	 * Last state handed to updateStateUI, or null before the first one. The on/off and warning
	 * click handlers read it, and while it is null the temperature background is picked.
	 */
	private StoveState mLastStoveState;
	/**
	 * Created in initUI on the thread that builds the view, so both runnables run there. It stays
	 * null when the stove was not found, hence the null checks in onStart and onStop.
	 */
	private Handler mUpdateStateUIHandler;
	private Stove mStove;
	private String mMac;

	/** Infinite loop runnable **/
	private final StoveStateRunnable mStoveStateRunnableLooped = new StoveStateRunnable(false);
	/** One shot runnable **/
	private final StoveStateRunnable mStoveStateRunnableOneShot = new StoveStateRunnable(true);

	/**
	 * The only way this class sets KEY_STOVE_MAC. onCreateView reads the MAC from these arguments,
	 * so creating the fragment without them fails there.
	 */
	public static StoveStateFragment newInstance(String stoveMac) {
		StoveStateFragment result = new StoveStateFragment();

		Bundle args = new Bundle();
		args.putString(KEY_STOVE_MAC, stoveMac);
		result.setArguments(args);

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

		// The stove is looked up on every view creation, so a stove deleted from the database
		// meanwhile takes the else branch below.
		mMac = getArguments().getString(KEY_STOVE_MAC);
		mStove = DatabaseManager.getInstance(getActivity()).getStoveByMac(mMac);

		if (mStove != null) {
			View result = inflater.inflate(R.layout.fragment_stove_state, container, false);
			initUI(result);
			return result;
		} else {
			Log.d(TAG, "Started StoveStateFragment but unable to find a stove with mac: " + mMac);
		}

		// Without a stove, no layout is inflated, no views are bound and the handler is never
		// created. The fragment then shows whatever the base Fragment returns.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initUI(View view) {
		// Must come first: every listener and updateStateUI below dereference the injected fields.
		ButterKnife.inject(StoveStateFragment.this, view);

		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new EventTransactToStoveSettingsFragment(mMac));
			}
		});

		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new EventTransactToStoveInfoFragment(mMac));
			}
		});

		chronoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new EventTransactToStoveCronoFragment(mMac));
			}
		});

		// A tap on the state text switches the stove on or off. While it is cleaning or waiting to
		// restart, the tap only explains the state. Before any state is known, the tap does
		// nothing.
		stoveStateTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLastStoveState != null) {
					if (mLastStoveState.getMachineStateEnum() == StoveOpState.BRAZIER_CLEANING) {
						NordicaUtils.showInfoDialog(getActivity(), getString(R.string.pulizia_in_corso_message), getString(R.string.pulizia_in_corso_title));
					}
					else if (mLastStoveState.getMachineStateEnum() == StoveOpState.FINAL_CLEANING) {
						NordicaUtils.showInfoDialog(getActivity(), getString(R.string.pulizia_finale_in_corso_message),getString(R.string.pulizia_finale_in_corso_title));
					}
					else if (mLastStoveState.getMachineStateEnum() == StoveOpState.WAITING_RESTART) {
						NordicaUtils.showInfoDialog(getActivity(), getString(R.string.restart_in_corso_message), getString(R.string.restart_in_corso_title));
					}
					else {

						final String msgConferma;
						final int progressMessage;
						final String successMessage;
						final int failureMessage;
						final String parameterValue;

						// The command is the opposite of the current state: a stove reported on
						// gets the OFF value, anything else gets ON. The texts for confirmation,
						// progress, success and failure are chosen to match.
						if (mLastStoveState.isStoveOn()) {

							parameterValue = Constants.PARAMETER_MACHINE_STATE_VALUE_OFF;

							msgConferma = getString(R.string.conferma_spegni_stufa, mStove.getFriendlyName());
							progressMessage = R.string.richiesta_spegnimento_inCorso;
							successMessage = getString(R.string.richiesta_spegnimento_completa, mStove.getFriendlyName());
							failureMessage = R.string.richiesta_spegnimento_fallita;

						} else {
							parameterValue = Constants.PARAMETER_MACHINE_STATE_VALUE_ON;
							msgConferma = getString(R.string.conferma_accendi_stufa, mStove.getFriendlyName());
							progressMessage = R.string.richiesta_accensione_inCorso;
							successMessage = getString(R.string.richiesta_accensione_completa, mStove.getFriendlyName());
							failureMessage = R.string.richiesta_accensione_fallita;
						}

						new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(msgConferma)
								.setPositiveButton(R.string.confirm_capital, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										// The progress indicator is shown before the isAdded
										// check, so the else branch must hide it again if the
										// fragment has left its activity.
										EventBus.getDefault().post(new EventShowProgress(true, progressMessage));

										if (isAdded()) {
											NordicaAPIManager.getInstance(getActivity()).setStoveParameter(NordicaAPIManager.getInstance(getActivity()).getUserToken(), mMac,
													Constants.PARAMETER_MACHINE_STATE, parameterValue,
													new ResultCallback<Void>() {
														@Override
														public void onSuccess(Void result, int code) {
															EventBus.getDefault().post(new EventShowProgress(false));
															if (isAdded()) {
																NordicaUtils.showSuccessDialog(getActivity(), successMessage);
															}
															// Called even when the fragment is detached, so a
															// fresh state is fetched at once through the
															// one-shot runnable rather than waiting for the next
															// poll.
															startStateUpdateImmediately();
														}

														@Override
														public void onError(int code) {
															EventBus.getDefault().post(new EventShowProgress(false));
															if (isAdded()) {
																// The failure dialog has two lines: the
																// action-specific failure text, then the text mapped
																// from the API result code.
																StringBuilder message = new StringBuilder(getResources().getString(failureMessage));
																message.append(System.getProperty("line.separator"))
																		.append(getResources().getString(NordicaUtils.getErrorStringId(code)));
																NordicaUtils.showFailureDialog(getActivity(), message.toString());
															}
														}
													});
										} else {
											EventBus.getDefault().post(new EventShowProgress(false));
										}
									}
								})
								.setNegativeButton(R.string.cancel_capital, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
								.create().show();
					}
				}
			}
		});

		stoveTargetTempSeekBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new EventTransactToStoveSetTempFragment(mMac));
			}
		});

		stoveTargetPowerSeekBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new EventTransactToStoveSetPowerFragment(mMac));
			}
		});

		stoveNameTextView.setText(mStove.getFriendlyName());

		// update stove UI based on the last received stove state
		StoveState lastStoveState = DatabaseManager.getInstance(getActivity()).getStoveState(mMac);
		// mLastStoveState is still null on a first creation, so this call also picks the water or
		// air background for the thermometer.
		updateStateUI(lastStoveState);

		mUpdateStateUIHandler = new Handler();

		stoveStateWarning.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The warning icon is shown only for ALARM and ALARM_MEMORY states, so a state has
				// been seen by the time it can be tapped. When no message exists for the stored
				// alarm code, no dialog opens.
				Spanned message = NordicaUtils.getAlarmMessage(getActivity(), AlarmCode.valueFromState(mLastStoveState.getAlarmMemoryCode()));

				if (message != null) {
					TextView messageTV = new TextView(getActivity());
					// Converts 20 dp to pixels for the current screen. For example, a density of
					// 2.0 gives 40 px of padding on each side.
					int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

					messageTV.setText(message);
					messageTV.setPadding(padding, padding, padding, padding);
					new AlertDialog.Builder(getActivity()).setTitle(mStove.getFriendlyName()).setView(messageTV)
							.setPositiveButton(R.string.ok_capital, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
				}
			}
		});
	}

	@Override
	public void onStart() {
		// Refreshes the relative "last updated" text, which may have aged while the fragment was
		// stopped.
		if (mLastStoveState != null) {
			updateLastUpdatedDate(mLastStoveState.getCreationDate());
		}
		// start the state update loop
		mStoveStateRunnableLooped.doLoop();
		// the handler is only created when the stove was found
		if (mUpdateStateUIHandler != null) {
			// The first poll runs at once rather than after one delay.
			mUpdateStateUIHandler.post(mStoveStateRunnableLooped);
		}
		EventBus.getDefault().register(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		// stop the state update loop
		if (mUpdateStateUIHandler != null) {
			// Removing the pending post stops the next poll. The stop flag then blocks a reply
			// still in flight from posting another one.
			mUpdateStateUIHandler.removeCallbacks(mStoveStateRunnableLooped);
		}
		mStoveStateRunnableLooped.stopLoop();
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	/**
	 * Update the stove UI based on parameters received inside given StoveState
	 * @param stoveState
	 */
	private void updateStateUI(StoveState stoveState) {
		// View changes happen only while the fragment is added. mLastStoveState is still replaced
		// and saved below even when the fragment is detached.
		if (isAdded()) {

			if (stoveState != null) {

				stoveStateTextView.setEnabled(true);
				stoveTargetTempSeekBar.setEnabled(true);
				stoveTargetPowerSeekBar.setEnabled(true);

				// The background depends only on whether the stove is a water (idro) model, so it
				// is set once, when the first state arrives.
				if (mLastStoveState == null) {
					if (stoveState.isIdro()) {
						stoveTargetTempSeekBar.setBackground(getResources().getDrawable(R.drawable.temp_acqua));
					} else {
						stoveTargetTempSeekBar.setBackground(getResources().getDrawable(R.drawable.temp_aria));
					}
				}

				StoveOpState opState = stoveState.getMachineStateEnum();

				// Only OFF gets the off icon and black text. Every other state, including alarm
				// and cleaning, counts as on for the icon.
				if (opState == StoveOpState.OFF) {
					stoveStateTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.off, 0, 0);
					stoveStateTextView.setTextColor(getResources().getColor(R.color.text_black));
				} else {
					stoveStateTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.on, 0, 0);
					stoveStateTextView.setTextColor(getResources().getColor(R.color.text_blue));
				}

				if (opState == StoveOpState.ALARM || opState == StoveOpState.ALARM_MEMORY) {
					stoveStateWarning.setVisibility(View.VISIBLE);
				} else {
					stoveStateWarning.setVisibility(View.GONE);
				}

				// States with no case here, as well as any added later, show the unknown text.
				switch (opState) {
					case OFF:
						stoveStateTextView.setText(R.string.stove_state_off);
						break;
					case ON:
						stoveStateTextView.setText(R.string.stove_state_on);
						break;
					case IGNITION:
						stoveStateTextView.setText(R.string.stove_state_ignition);
						break;
					case START:
						stoveStateTextView.setText(R.string.stove_state_start);
						break;
					case WORKING:
						stoveStateTextView.setText(R.string.stove_state_working);
						break;
					case BRAZIER_CLEANING:
						stoveStateTextView.setText(R.string.stove_state_brazier_cleaning);
						break;
					case FINAL_CLEANING:
						stoveStateTextView.setText(R.string.stove_state_final_cleaning);
						break;
					case WAITING_RESTART:
						stoveStateTextView.setText(R.string.stove_state_waiting_restart);
						break;
					case ALARM:
						stoveStateTextView.setText(R.string.stove_state_alarm);
						break;
					case ALARM_MEMORY:
						stoveStateTextView.setText(R.string.stove_state_alarm_memory);
						break;
					default:
						stoveStateTextView.setText(R.string.stove_state_unknown);
						break;
				}

				// Water models show and limit the target water temperature, air models the target
				// room temperature. Each sets its own seek bar range before the value, and the
				// (int) cast drops any fraction for the bar.
				if (stoveState.isIdro()) {
					stoveTargetTempTextView.setText(stoveState.getTargetWaterTemp() + "\u00b0C");
					stoveTargetTempSeekBar.setMin(Constants.MIN_IDRO_TEMP);
					stoveTargetTempSeekBar.setMax(Constants.MAX_IDRO_TEMP);
					stoveTargetTempSeekBar.setValue((int) stoveState.getTargetWaterTemp());
				} else {
					stoveTargetTempTextView.setText(stoveState.getTargetRoomTemp() + "\u00b0C");
					stoveTargetTempSeekBar.setMin(Constants.MIN_AIR_TEMP);
					stoveTargetTempSeekBar.setMax(Constants.MAX_AIR_TEMP);
					stoveTargetTempSeekBar.setValue((int) stoveState.getTargetRoomTemp());
				}

				// The current temperature shown is always the room temperature, for both kinds of
				// stove.
				stoveCurrentTempTextView.setText(stoveState.getRoomTemp() + "\u00b0C");

				stoveTargetPowerTextView.setText(stoveState.getTargetPower() + "");
				stoveCurrentPowerTextView.setText(stoveState.getPower() + "");

				stoveTargetPowerSeekBar.setValue(stoveState.getTargetPower());

				updateLastUpdatedDate(stoveState.getCreationDate());
			} else {
				// A null state disables every control and shows placeholders. The warning icon's
				// visibility and the text colour are left as they were.
				stoveStateTextView.setEnabled(false);
				stoveTargetTempSeekBar.setEnabled(false);
				stoveTargetPowerSeekBar.setEnabled(false);

				stoveStateTextView.setText(R.string.stove_state_unknown);
				stoveStateTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.off, 0, 0);

				stoveTargetTempTextView.setText("--");
				stoveTargetTempSeekBar.setMin(0);
				stoveTargetTempSeekBar.setMax(100);
				stoveTargetTempSeekBar.setValue(0);

				stoveCurrentTempTextView.setText("--");

				stoveTargetPowerTextView.setText("--");
				stoveCurrentPowerTextView.setText("--");

				stoveTargetPowerSeekBar.setValue(0);

				stoveLastUpdatedTextView.setText(R.string.last_updated_unavailable);
			}
		}
		// Kept even when null, so the click handlers see that no state is known. Only non-null
		// states are written to the database, so the cached state is never erased here.
		mLastStoveState = stoveState;

		// update this stove state inside the local database
		if (mLastStoveState != null) {
			DatabaseManager.getInstance(getActivity()).createOrUpdateStoveState(mLastStoveState);
		}
	}

	/**
	 * Shows only the largest whole unit elapsed since the state was created, using integer
	 * division. Examples: 90,000,000 ms gives 1 day; 5,400,000 ms gives 0 days and 1 hour; 119,999
	 * ms gives 1 minute; under 60,000 ms gives "now". A creation date slightly in the future gives
	 * a negative elapsed time that truncates toward zero, so it also shows "now".
	 */
	private void updateLastUpdatedDate(final Date pLastUpdatedDate) {
		if (isAdded()) {
			Date currentDate = new Date();
			long elapsed = currentDate.getTime() - pLastUpdatedDate.getTime();
			long days = elapsed / DAYS_IN_MILLIS;
			if (days != 0) {
				stoveLastUpdatedTextView.setText(String.format(getResources().getQuantityString(R.plurals.last_updated_days, (int) days, (int) days), days));
			} else {
				elapsed = elapsed % DAYS_IN_MILLIS;
				long hours = elapsed / HOURS_IN_MILLIS;
				if (hours != 0) {
					stoveLastUpdatedTextView.setText(String.format(getResources().getQuantityString(R.plurals.last_updated_hours, (int) hours, (int) hours), hours));
				} else {
					elapsed = elapsed % HOURS_IN_MILLIS;
					long minutes = elapsed / MINUTES_IN_MILLIS;
					if (minutes != 0) {
						stoveLastUpdatedTextView.setText(String.format(getResources().getQuantityString(R.plurals.last_updated_minutes, (int) minutes, (int) minutes), minutes));
					} else {
						stoveLastUpdatedTextView.setText(R.string.last_updated_now);
					}
				}
			}
		}
	}

	/**
	 * Starts to monitor the stove state immediately
	 */
	private void startStateUpdateImmediately() {
		// A separate runnable so an immediate refresh never removes or duplicates the loop's
		// pending post. The one-shot runnable ignores the stop flag, and it does not reschedule
		// after success.
		mUpdateStateUIHandler.post(mStoveStateRunnableOneShot);
	}

	/**
	 * Runnable that asks for the status of the stove every 30 seconds to update the UI. If oneShotExecution is true the runnable executes only once
	 */
	private class StoveStateRunnable implements Runnable {
		/**
		 * When true, postDelayed never reschedules, so one API reply ends the run.
		 */
		private boolean mOneShotExecution;
		private final Object mShouldStopSync;
		/**
		 * Guarded by mShouldStopSync. It is written from onStart and onStop and read in
		 * postDelayed.
		 */
		private boolean mShouldStop;

		public StoveStateRunnable(boolean oneShot) {
			mOneShotExecution = oneShot;
			mShouldStopSync = new Object();
		}

		@Override
		public void run() {

			// When the fragment is not added, no request is sent and nothing is rescheduled. The
			// loop resumes only when onStart posts it again.
			if (isAdded()) {
				final Context context = getActivity();

				// The token is read on each run, so a run after a re-login uses the new token.
				final String userToken = NordicaAPIManager.getInstance(context).getUserToken();
				final ResultCallbackWithData<StoveState> stoveStateCallback = new ResultCallbackWithData<StoveState>() {
					@Override
					public void onSuccess(StoveState result, int code) {
						updateStateUI(result);
						postDelayed();
					}

					@Override
					public void onError(int code) {
						if (mLastStoveState != null) {
							updateLastUpdatedDate(mLastStoveState.getCreationDate());
						}
						// An expired token is renewed with the credentials stored in the database.
						// On success the poll repeats at once through postForced.
						if (code == ResultCode.KO_WRONG_TOKEN.getValue()) {
							User user = DatabaseManager.getInstance(context).getUser();
							// With no stored user, polling stops and the app is sent to the login
							// screen.
							if (user == null) {
								EventBus.getDefault().post(new EventTransactToLoginActivity(R.string.password_expired));
							} else {
								NordicaAPIManager.getInstance(context).loginUser(
										user.getEmail(),
										user.getPassword(),
										UserDataManager.getDeviceUuid(context),
										UserDataManager.getRegId(context),
										new ResultCallback<User>() {
											@Override
											public void onSuccess(User user, int code) {
												if (isAdded()) {
													DatabaseManager.getInstance(getActivity()).createOrUpdateUser(user);
													// Bypasses both the stop flag and the one-shot flag,
													// so the retry happens even if the loop was stopped
													// meanwhile.
													postForced();
												}
											}

											@Override
											public void onError(int code) {
												// A rejected password ends polling; the API manager
												// has already sent the user to login. Any other
												// failure retries in 30 seconds.
												if (code != ResultCode.KO_WRONG_PASSWORD.getValue()) {
													postDelayed();
												}
											}
										});
							}
						} else {
							postDelayed();
						}
					}

					@Override
					public void onErrorWithData(StoveState result, int code) {
						updateStateUI(result);
						postDelayed();
					}
				};

				NordicaAPIManager.getInstance(context).getStoveState(userToken, mMac, stoveStateCallback);
			}
		}

		/**
		 * Do loop
		 */
		public void doLoop() {
			// Both flag methods lock on the same object as postDelayed, so a stop cannot fall
			// between its check and its post.
			synchronized (mShouldStopSync) {
				mShouldStop = false;
			}
		}

		/**
		 * Stop loop
		 */
		public void stopLoop() {
			synchronized (mShouldStopSync) {
				mShouldStop = true;
			}
		}

		/**
		 * Runs after 30 seconds unless it's a one shot
		 */
		private void postDelayed() {
			synchronized (mShouldStopSync) {
				if (!mOneShotExecution && !mShouldStop) {
					// 30000 ms is the 30-second poll interval. A reply that comes in late, after a
					// stop and start, replaces the poll already pending, so one loop runs.
					mUpdateStateUIHandler.removeCallbacks(this);
					mUpdateStateUIHandler.postDelayed(this, Constants.STOVE_STATE_UPDATE_DELAY);
				}
			}
		}

		/**
		 * Runs the runnable immediately
		 */
		private void postForced() {
			// Unlike postDelayed, no flag is checked and there is no delay.
			mUpdateStateUIHandler.post(this);
		}
	}

	/**
	 * Delivered by EventBus only while the fragment is registered, between onStart and onStop. A
	 * matching event shows the supplied state at once, then fetches the real state from the API.
	 * Events for other stoves are ignored.
	 */
	public void onEvent(EventUpdateStoveStateImmediately pEvent) {
		if (mStove != null && pEvent.getFakeStoveState().getMac().equals(mStove.getMac())) {
			updateStateUI(pEvent.getFakeStoveState());
			startStateUpdateImmediately();
		}
	}
}
