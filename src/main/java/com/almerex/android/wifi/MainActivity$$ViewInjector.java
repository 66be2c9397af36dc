/*
 * Binds MainActivity's view fields by resource id, as ButterKnife.inject(this) in
 * MainActivity.onCreate asks for. Each view is fetched with findRequiredView, which throws when
 * the id cannot be found, so every listed id must exist once the main layout and both side-menu
 * layouts are in place. castView then converts it to the field's type. reset drops the same
 * references.
 */
package com.almerex.android.wifi;

import android.view.View;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector<T extends com.almerex.android.wifi.MainActivity>
        implements ButterKnife.Injector<T> {
    /**
     * The string passed to each find and cast call names the target field. It appears only in the
     * error raised when the id is missing or the view has the wrong type.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.progress, "field 'mProgressLayout'");
        target.mProgressLayout = finder.castView(view, R.id.progress, "field 'mProgressLayout'");
        view = finder.findRequiredView(source, R.id.progress_message, "field 'mProgressMessage'");
        target.mProgressMessage = finder.castView(view, R.id.progress_message, "field 'mProgressMessage'");
        view = finder.findRequiredView(source, R.id.fragment_container, "field 'mFragmentContainer'");
        target.mFragmentContainer = finder.castView(view, R.id.fragment_container, "field 'mFragmentContainer'");
        // From here on the lookups include the side-menu frames and their progress views.
        // MainActivity therefore calls inject only after setMenu and setSecondaryMenu have
        // attached both menu layouts.
        view = finder.findRequiredView(source, R.id.menu_open_left, "field 'menuOpenLeft'");
        target.menuOpenLeft = finder.castView(view, R.id.menu_open_left, "field 'menuOpenLeft'");
        view = finder.findRequiredView(source, R.id.menu_open_right, "field 'menuOpenRight'");
        target.menuOpenRight = finder.castView(view, R.id.menu_open_right, "field 'menuOpenRight'");
        view = finder.findRequiredView(source, R.id.progress_right, "field 'mProgressRightLayout'");
        target.mProgressRightLayout = finder.castView(view, R.id.progress_right, "field 'mProgressRightLayout'");
        view = finder.findRequiredView(source, R.id.progress_right_message, "field 'mProgressRightMessage'");
        target.mProgressRightMessage = finder.castView(view, R.id.progress_right_message, "field 'mProgressRightMessage'");
        view = finder.findRequiredView(source, R.id.menu_frame_right, "field 'mFragmentRightContainer'");
        target.mFragmentRightContainer = finder.castView(view, R.id.menu_frame_right, "field 'mFragmentRightContainer'");
        view = finder.findRequiredView(source, R.id.progress_left, "field 'mProgressLeftLayout'");
        target.mProgressLeftLayout = finder.castView(view, R.id.progress_left, "field 'mProgressLeftLayout'");
        view = finder.findRequiredView(source, R.id.progress_left_message, "field 'mProgressLeftMessage'");
        target.mProgressLeftMessage = finder.castView(view, R.id.progress_left_message, "field 'mProgressLeftMessage'");
        view = finder.findRequiredView(source, R.id.menu_frame_left, "field 'mFragmentLeftContainer'");
        target.mFragmentLeftContainer = finder.castView(view, R.id.menu_frame_left, "field 'mFragmentLeftContainer'");
    }

    /**
     * Reverses inject by setting each of the eleven bound fields back to null.
     */
    @Override public void reset(T target) {
        target.mProgressLayout = null;
        target.mProgressMessage = null;
        target.mFragmentContainer = null;
        target.menuOpenLeft = null;
        target.menuOpenRight = null;
        target.mProgressRightLayout = null;
        target.mProgressRightMessage = null;
        target.mFragmentRightContainer = null;
        target.mProgressLeftLayout = null;
        target.mProgressLeftMessage = null;
        target.mFragmentLeftContainer = null;
    }
}
