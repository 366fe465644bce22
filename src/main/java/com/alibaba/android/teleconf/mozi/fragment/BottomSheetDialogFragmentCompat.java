/*
 * Base bottom sheet dialog fragment that adds guarded showing, logging and layout-change handling.
 * If the phone auto-orientation flag is on at construction, the fragment registers with the
 * activity's layout controller between onStart and onStop, and it dismisses itself when any layout
 * type changes. The nested LifecycleCallback widens any started bottom sheet dialog to full width
 * in landscape. onDismiss puts a landscape activity back into fullscreen.
 */
package com.alibaba.android.teleconf.mozi.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import taurus.ActivityUtilsKt;
import taurus.ConferenceFeatureFlags;
import taurus.LayoutConfiguration;
import taurus.LayoutController;
import taurus.LayoutControllerStore;
import taurus.Logger3;
import taurus.StringUtils2;
import taurus.TeleConfHelper;

public abstract class BottomSheetDialogFragmentCompat extends BottomSheetDialogFragment
        implements LayoutController.LayoutChangeListener {

    private static final String TAG = "DialogFragmentCompat";
    /**
     * Fixed at construction, so changing the flag later does not affect an existing fragment;
     * onStart and onStop both read it, which keeps add and remove paired.
     */
    private final boolean trackLifecycle;

    public BottomSheetDialogFragmentCompat(){
        trackLifecycle = ConferenceFeatureFlags.isEnablePhoneAutoOrientation();
    }

    private String getSimpleClassName(){
        return getClass().getSimpleName();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentManager fm = manager;
        // Showing commits a fragment transaction, and FragmentManager rejects that once state is
        // saved. Here the call is dropped silently instead, and it is also dropped when the
        // manager is destroyed.
        if(fm != null && !fm.isStateSaved() && !fm.isDestroyed()) {
            super.show(manager, tag);
        }
    }

    public static class LifecycleCallback extends FragmentManager.FragmentLifecycleCallbacks {

        @Override
        public void onFragmentStarted(FragmentManager fm, Fragment f) {
            // Applies to every BottomSheetDialogFragment, not only subclasses of this class, and
            // only in landscape.
            if (f instanceof BottomSheetDialogFragment && TeleConfHelper.isLandscape(f.getContext())) {
                Dialog dialog = ((BottomSheetDialogFragment) f).getDialog();
                if (dialog != null) {
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }

                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Logger3.log("mozi_conf",TAG,StringUtils2.concat(getSimpleClassName()," onActivityCreated "));
        // Any Throwable from the superclass is logged and swallowed, so the host activity keeps
        // running.
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Throwable e) {
            Logger3.log("mozi_conf",TAG,StringUtils2.concat(getSimpleClassName()," onActivityCreated error: ", e.getMessage()));
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        if(trackLifecycle) {
            // Paired with removeLayoutChangeListener in onStop, so the fragment receives layout
            // changes only while started.
            LayoutControllerStore.forContext(getActivity()).addLayoutChangeListener(this);
        }

    }


    @Override
    public void onStop() {
        super.onStop();
        if(trackLifecycle) {
            LayoutControllerStore.forContext(getActivity()).removeLayoutChangeListener(this);
        }

    }

    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        Logger3.log("mozi_conf",TAG,StringUtils2.concat(getSimpleClassName()," onGetLayoutInflater mShowsDialog=",getShowsDialog()));
        return super.onGetLayoutInflater(savedInstanceState);
    }

    @Override
    public void onLayoutConfigChanged(LayoutConfiguration old, LayoutConfiguration newConfig) {
        if(newConfig.isAnyLayoutTypeChanged(old)){
            // Dismisses without checking saved state, so a layout change arriving after state is
            // saved does not throw here.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        // Restores fullscreen only in landscape; a detached fragment has no activity and skips
        // this.
        if(activity != null) {
            Context ctx = activity;
            if (ActivityUtilsKt.isLandscape(ctx)) {
                ActivityUtilsKt.setFullscreen(activity, true);
            }
        }
    }
}
