/*
 * Loads the sorted nation list off the main thread for the androidx loader framework, using the
 * locale held by the application object.
 */
package com.almerex.android.wifi.nation;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.almerex.android.wifi.NordicaApplication;

import java.util.List;

public class NationLoader extends AsyncTaskLoader<List<Nation>> {

    public NationLoader(Context context) {
        super(context);
    }

    /**
     * Does the actual fetching of data.
     */
    @Override
    public List<Nation> loadInBackground() {
        return NationManager.getNations(getContext(), ((NordicaApplication)getContext().getApplicationContext()).getCurrentLocale());
    }

    /**
     * Starts processing of load request.
     */
    @Override
    protected void onStartLoading() {
        // Forces a new load every time loading starts, because no result is kept here;
        // NationManager's cache makes a repeat for the same locale cheap.
        forceLoad();
    }
}
