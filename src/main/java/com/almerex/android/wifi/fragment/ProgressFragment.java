/*
 * Switches a fragment's screen between a progress layout and a content layout, keeping one visible
 * and the other gone. The three views are package-private so an injector can set them; until they
 * are injected they are null, so the show methods must not run before binding.
 */
package com.almerex.android.wifi.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public abstract class ProgressFragment extends Fragment {
    ViewGroup progressLayout;
    TextView  progressMessage;
    ViewGroup contentLayout;

    protected void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    protected void showProgress(int messageResource) {
        showProgress();
        progressMessage.setText(messageResource);
    }

    protected void showContent() {
        progressLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }
}
