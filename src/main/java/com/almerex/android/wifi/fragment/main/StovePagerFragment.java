/*
 * Shows the user's stoves as swipeable pages, or a placeholder with an add button when there are
 * none. On view creation it binds the views, sets up the pager and its dot indicator, and shows a
 * loading message if the adapter is empty. It then logs in again with the stored credentials and,
 * whatever the login outcome, requests the stove list if still attached, saving it to the database
 * and handing it to the adapter. Between onStart and onStop it also listens on the default
 * EventBus for added or updated stoves, reloading the adapter and revealing the pager.
 */
package com.almerex.android.wifi.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.almerex.android.wifi.R;
import com.almerex.android.wifi.adapter.main.StoveStateAdapter;
import com.almerex.android.wifi.database.DatabaseManager;
import com.almerex.android.wifi.database.bean.Stove;
import com.almerex.android.wifi.database.bean.User;
import com.almerex.android.wifi.eventbus.EventShowProgress;
import com.almerex.android.wifi.eventbus.main.EventOpenRightMenu;
import com.almerex.android.wifi.eventbus.main.EventStoveAddedOrUpdated;
import com.almerex.android.wifi.network.NordicaAPIManager;
import com.almerex.android.wifi.network.ResultCallback;
import com.almerex.android.wifi.preferences.UserDataManager;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class StovePagerFragment extends Fragment {

    // ---------------------------------------------
    //
    // ATTRIBUTES
    //
    // ---------------------------------------------
    StoveStateAdapter mStoveStateAdapter;
    ViewPager mStoveStatePager;

    @InjectView(R.id.void_stove_list)
    LinearLayout voidListLayout;

    @InjectView(R.id.add_stove_big)
    ImageView addStoveImageView;

    @InjectView(R.id.view_pager_layout)
    LinearLayout viewPagerLayout;

    // ---------------------------------------------
    //
    // OVERRIDDEN / INTERFACE METHODS
    //
    // ---------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stove_pager, container, false);
        initUI(rootView);
        return rootView;
    }

    // ---------------------------------------------
    //
    // METHODS
    //
    // ---------------------------------------------
    private void initUI(View rootView) {
        // Bind views
        ButterKnife.inject(this, rootView);

        // attach click listener on add stove
        addStoveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button adds nothing here; it only asks whoever listens for
                // EventOpenRightMenu to open that menu.
                EventBus.getDefault().post(new EventOpenRightMenu());
            }
        });

        mStoveStateAdapter = StoveStateAdapter.newInstance(getActivity());
        mStoveStatePager = rootView.findViewById(R.id.pager);
        mStoveStatePager.setAdapter(mStoveStateAdapter);

        CirclePageIndicator indicator = rootView.findViewById(R.id.pager_indicator);
        // setViewPager needs the pager to already have its adapter, so this must come after
        // setAdapter.
        indicator.setViewPager(mStoveStatePager);

        // show the loading progress only while there are no stoves to display
        if (mStoveStateAdapter.getCount() == 0) {
            // Shown only when nothing is displayed yet; both callbacks in doLoadStoveList post the
            // matching hide event.
            EventBus.getDefault().post(new EventShowProgress(true, R.string.status_loading_stoves_list));
        }

        // do login
        doLogin();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration makes onEvent receive EventStoveAddedOrUpdated only while the fragment is
        // started; posts made while it is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    // ---------------------------------------------
    //
    // NETWORK METHODS
    //
    // ---------------------------------------------
    private void doLogin() {
        User user = DatabaseManager.getInstance(getActivity()).getUser();

        // With no stored user there is nothing to log in with, so the list is requested straight
        // away.
        if (user != null) {
            String email = user.getEmail();
            String password = user.getPassword();
            String uuid = UserDataManager.getDeviceUuid(getActivity());
            String regId = UserDataManager.getRegId(getActivity());
            NordicaAPIManager.getInstance(getActivity()).loginUser(email, password, uuid, regId, new ResultCallback<User>() {
                @Override
                public void onSuccess(User user, int statusCode) {
                    // The returned user is stored before the list request, which reads its token
                    // through DatabaseManager.
                    DatabaseManager.getInstance(getActivity()).createOrUpdateUser(user);

                    doLoadStoveList();
                }

                @Override
                public void onError(int statusCode) {
                    // A failed login does not stop the list request; it is still tried with
                    // whatever token is stored.
                    doLoadStoveList();
                }
            });
        } else {
            doLoadStoveList();
        }
    }

    private void doLoadStoveList() {
        // Guards getActivity, which returns null once the fragment is detached.
        if (isAdded()) {
            NordicaAPIManager.getInstance(getActivity()).getStoveList(DatabaseManager.getInstance(getActivity()).getUserToken(), new ResultCallback<List<Stove>>() {
                @Override
                public void onSuccess(List<Stove> stoveList, int statusCode) {
                    if (isAdded()) {
                        // The fetched list is saved before being shown, so the database matches
                        // what the pager displays.
                        DatabaseManager.getInstance(getActivity()).createOrInsertStoveList(stoveList);

                        mStoveStateAdapter.setDataSet(stoveList);
                        mStoveStateAdapter.notifyDataSetChanged();

                        // Progress is hidden here after a successful load, and in onError.
                        EventBus.getDefault().post(new EventShowProgress(false));

                        // An empty result shows the placeholder; a non-empty one leaves the
                        // current visibility as it is.
                        if (stoveList.size() == 0) {
                            showVoidListLayout();
                        }
                    }
                }

                @Override
                public void onError(int statusCode) {
                    if (isAdded()) {
                        EventBus.getDefault().post(new EventShowProgress(false));
                        // On error the adapter's current content is kept; only when it is empty is
                        // an empty list written to the database and the placeholder shown.
                        if (mStoveStateAdapter.getCount() == 0) {
                            DatabaseManager.getInstance(getActivity()).createOrInsertStoveList(new ArrayList<Stove>());

                            showVoidListLayout();
                        }
                    }
                }
            });
        } else {
            // When detached no request is made, and the placeholder is shown only if the adapter
            // is empty.
            if (mStoveStateAdapter.getCount() == 0) {
                showVoidListLayout();
            }
        }
    }

    /**
     * Placeholder and pager are shown one at a time. onEvent(EventStoveAddedOrUpdated) switches back
     * to the pager once there is a stove.
     */
    private void showVoidListLayout() {
        voidListLayout.setVisibility(View.VISIBLE);
        viewPagerLayout.setVisibility(View.GONE);
    }

    // ---------------------------------------------
    //
    // EVENT HANDLERS
    //
    // ---------------------------------------------
    public void onEvent(EventStoveAddedOrUpdated e) {
        if (isAdded()) {
            // The adapter reloads its data itself from the activity rather than receiving it in
            // the event.
            mStoveStateAdapter.updateDataSet(getActivity());
            mStoveStateAdapter.notifyDataSetChanged();
            // A count of zero leaves the visibility unchanged, so this handler only ever switches
            // to the pager.
            if (mStoveStateAdapter.getCount() > 0) {
                voidListLayout.setVisibility(View.GONE);
                viewPagerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
