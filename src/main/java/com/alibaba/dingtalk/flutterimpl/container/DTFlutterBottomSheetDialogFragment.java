/*
 * Shows a Flutter page (float mode) in a bottom sheet: FlutterNavigator.showBottomSheet hands it the
 * page URL and the Flutter fragment built for it, which is placed in the sheet's container.
 * dismissIfShowing closes it (FlutterPageBridge's close page). One sheet at a time, under one tag.
 */
package com.alibaba.dingtalk.flutterimpl.container;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import taurus.ActivityUtils;
import taurus.R;

public class DTFlutterBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private static final String argFlutterUrlKey = "key_arg_flutter_url";
    private static final String tag = "DTFlutterBottomSheetDialogFragment";

    /** The page's Flutter fragment; not kept across re-creation, so a re-created sheet is empty. */
    private Fragment flutterFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_bottom_sheet_flutter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (flutterFragment != null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.bottom_sheet_flutter_container, flutterFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Does nothing for a null or finished activity, a null fragment, or while a sheet is already added.
     */
    public static void show(FragmentActivity activity, String flutterUrl, Fragment flutterFragment) {
        if (activity == null || flutterFragment == null || !ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment existing = fm.findFragmentByTag(tag);
        if (existing != null && existing.isAdded()) {
            return;
        }
        DTFlutterBottomSheetDialogFragment sheet = new DTFlutterBottomSheetDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(argFlutterUrlKey, flutterUrl);
        sheet.setArguments(bundle);
        sheet.flutterFragment = flutterFragment;
        sheet.show(fm, tag);
    }

    /**
     * Dismisses the tagged sheet and returns true only if it is visible.
     */
    public static boolean dismissIfShowing(Activity activity) {
        if (activity instanceof FragmentActivity && ActivityUtils.isActivityAlive(activity)) {
            Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment instanceof DTFlutterBottomSheetDialogFragment && fragment.isVisible()) {
                ((DTFlutterBottomSheetDialogFragment) fragment).dismiss();
                return true;
            }
        }
        return false;
    }
}
