/*
 * Shows a bottom sheet with buttons for starting a live stream, starting a classroom, or
 * cancelling. showLiveActionSheet only shows it when the fragment manager can still commit. Once
 * the content view is attached, a posted step finds the enclosing sheet, gives it a rounded-top
 * background, and keeps its BottomSheetBehavior; onClick uses that behavior to hide the sheet
 * after any button. Page tracking is turned on in onResume and off in onPause through a
 * PageTrackProxy, which reads the page name and SPM value from this class's PageInfo methods.
 */
package com.alibaba.android.teleconf.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.alibaba.android.teleconf.mozi.fragment.BottomSheetDialogFragmentCompat;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Map;

import taurus.ActivityUtils;
import taurus.AppResources9;
import taurus.BottomSheetUtils;
import taurus.ClassroomManager;
import taurus.ClickReporter;
import taurus.ConfGroupInfo;
import taurus.LiveUtils;
import taurus.PageInfo;
import taurus.PageTrackProxy;
import taurus.ShowHideCallback;

public class HomeBizLiveBottomSheetFragment extends BottomSheetDialogFragmentCompat implements View.OnClickListener, PageInfo {

    private View contentView;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Gets this fragment as its PageInfo, so tracking uses getPageName and getPageSpmCnt below.
     */
    private final ShowHideCallback bizHelper = new PageTrackProxy(this);

    public static void showLiveActionSheet(FragmentManager fragmentManager, String tag) {
        // DialogFragment.show commits a transaction, which throws after onSaveInstanceState, so a
        // null or state-saved manager just skips showing the sheet.
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        HomeBizLiveBottomSheetFragment fragment = new HomeBizLiveBottomSheetFragment();
        fragment.show(fragmentManager, tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LayoutInflater actInflater = LayoutInflater.from(getContext());
        // Inflated with no parent; the bottom sheet container is only reached later, through the
        // posted step.
        contentView = actInflater.inflate(AppResources9.layout.layout_conf_video_home_start_live_dialog, null);
        ((ViewGroup) contentView).requestDisallowInterceptTouchEvent(false);
        View startLive = contentView.findViewById(AppResources9.id.start_live);
        startLive.setOnClickListener(this);
        View startClassroom = contentView.findViewById(AppResources9.id.start_classroom);
        startClassroom.setOnClickListener(this);
        contentView.findViewById(AppResources9.id.cancel).setOnClickListener(this);

        // The enclosing bottom sheet exists only after the view is attached, so the styling waits
        // until the view's queue runs. It is skipped if the context has gone by then.
        contentView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!ActivityUtils.isContextAvailable(getContext())) {
                            return;
                        }

                        applyTopCornerBackground();
                    }
                }
        );

        return contentView;
    }

    private void applyTopCornerBackground() {
        if (contentView == null) {
            return;
        }

        View bottomSheet = BottomSheetUtils.findBottomSheet(this, contentView);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundResource(AppResources9.UiDrawables.conf_corner_top_radius_white_bg);

            // bottomSheetBehavior stays null if no sheet is found; onClick then cannot hide the
            // sheet.
            bottomSheetBehavior = BottomSheetUtils.getBottomSheetBehavior(bottomSheet);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bizHelper.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        bizHelper.hide();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (AppResources9.id.start_live == v.getId()) {
            // Each action button reports a click with its own name under this page's SPM value
            // before it acts.
            ClickReporter.reportSpmClick(getPageSpmCnt(), "createLive");
            LiveUtils.startLive(getActivity());
        } else if (AppResources9.id.start_classroom == v.getId()) {
            ClickReporter.reportSpmClick(getPageSpmCnt(), "createOnlineClass");

            // Uses ClassroomManager when it reports being available; otherwise it opens the
            // create-classroom screen with an empty ConfGroupInfo.
            if (ClassroomManager.getInstance().isAvailable()) {
                ClassroomManager.getInstance().startClassroom(getActivity(), null);
            } else {
                TelConfInterface.getInterfaceImpl().navToCreateClassroom(getActivity(), new ConfGroupInfo());
            }
        }

        // Runs for every button, including cancel, whose only effect is this hide; with no
        // behavior captured, the sheet stays open.
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    @Override
    public Activity getActivity2() {
        return getActivity();
    }

    @Override
    public Map<String, String> getPageArgs() {
        // This page has no extra tracking arguments.
        return null;
    }

    @Override
    public String getPageName() {
        return "Live_ActionSheet";
    }

    @Override
    public String getPageSpmCnt() {
        return "a21hs.b88911520";
    }

}
