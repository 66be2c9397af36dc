package com.almerex.android.wifi.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.almerex.android.wifi.nation.Nation;

import java.util.List;

/**
 * Builds a spinner-style ArrayAdapter over a given list of Nation objects.
 */
public class NationsAdapter {

    public static ArrayAdapter<Nation> getAdapter(final Context context, final int layoutResourceId, final int dropDownViewResourceId, final List<Nation> nations) {
        // android.R.id.text1 means the row layout must hold a TextView with that id; ArrayAdapter
        // fills it from each Nation's toString.
        final ArrayAdapter<Nation> nationsAdapter = new ArrayAdapter<Nation>(context, layoutResourceId, android.R.id.text1, nations);
        nationsAdapter.setDropDownViewResource(dropDownViewResourceId);
        return nationsAdapter;
    }
}
