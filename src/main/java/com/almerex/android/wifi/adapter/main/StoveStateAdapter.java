/*
 * Feeds a ViewPager one StoveStateFragment per stove stored in the database, identified by the
 * stove's MAC. The stove list is read when the adapter is built and replaced by updateDataSet or
 * setDataSet. Because getItemPosition always reports POSITION_NONE, every page is rebuilt on
 * notifyDataSetChanged.
 */
package com.almerex.android.wifi.adapter.main;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.almerex.android.wifi.database.DatabaseManager;
import com.almerex.android.wifi.database.bean.Stove;
import com.almerex.android.wifi.fragment.main.StoveStateFragment;

import java.util.List;

public class StoveStateAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = StoveStateAdapter.class.getName();

    private List<Stove> stoveList;

    /**
     * Leaves stoveList unset; newInstance uses the two-argument constructor instead.
     */
    private StoveStateAdapter(final FragmentManager fm) {
        super(fm);
    }

    private StoveStateAdapter(final FragmentManager fm, final Context context) {
        super(fm);
        stoveList = DatabaseManager.getInstance(context).getAllStoves();
    }

    public static StoveStateAdapter newInstance(final FragmentActivity activity) {
        return new StoveStateAdapter(activity.getSupportFragmentManager(), activity);
    }

    @Override
    public Fragment getItem(final int position) {
        return StoveStateFragment.newInstance(stoveList.get(position).getMac());
    }

    @Override
    public int getCount() {
        return stoveList.size();
    }


    /**
     * Change stove list after database update
     */
    public void updateDataSet(final Context context) {
        stoveList = DatabaseManager.getInstance(context).getAllStoves();
    }

    public void setDataSet(final List<Stove> stoves) {
        this.stoveList = stoves;
    }

    /**
     * POSITION_NONE makes the pager drop and recreate every fragment, so pages follow a reordered
     * or shortened stove list.
     */
    @Override
    public int getItemPosition(final Object object) {
        return POSITION_NONE;
    }
}
