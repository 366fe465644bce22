/*
 * Shows a bottom sheet with optional face-beauty and customer-service rows, whose visibility and
 * initial state come from the config value passed to newInstance or setSheetData. That value is
 * read once, in onViewCreated, so it must be set before the view is created. Clicks from the rows
 * go to onClick, which reports the click under the page's spm value and then either opens the
 * service page or hands the beauty toggle to the config's callback. Resume and pause are forwarded
 * to a page-tracking proxy built over this fragment.
 */
package com.alibaba.android.teleplugin.videoconf.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkui.widget.DtSwitchView;

import java.util.Map;

import taurus.AppResources5;
import taurus.ClickReporter;
import taurus.ConfigOptions;
import taurus.MainModuleUtils;
import taurus.PageInfo;
import taurus.PageTrackProxy;
import taurus.ShowHideCallback;

public class MoreBottomSheetContentFragment extends DingtalkBaseFragment implements View.OnClickListener, PageInfo {


    private static final String RESERVATION_URL = "https://reservation.service.example/assistant?from=videocall";
    private ConfigOptions.ConfigOptionsValue sheetData;
    private View faceBeautyLayout, faceBeautyDivider;
    private DtSwitchView faceBeautySwitch;
    /**
     * The proxy is given this fragment as its PageInfo, so the page name and spm it reports are
     * sheetData's title and hint.
     */
    private final ShowHideCallback lifecycleHandler = new PageTrackProxy(this);

    public static MoreBottomSheetContentFragment newInstance(ConfigOptions.ConfigOptionsValue sheetData) {
        MoreBottomSheetContentFragment f = new MoreBottomSheetContentFragment();
        f.setSheetData(sheetData);
        return f;
    }

    public void setSheetData(ConfigOptions.ConfigOptionsValue sheetData) {
        this.sheetData = sheetData;
    }

    @Override
    public int getLayoutId() {
        return AppResources5.layout.layout_conf_more_bottom_sheet;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((ViewGroup)mFragmentView).requestDisallowInterceptTouchEvent(false);
        faceBeautyLayout = mFragmentView.findViewById(AppResources5.id.fl_face_beauty);
        faceBeautyDivider = mFragmentView.findViewById(AppResources5.id.line_1);
        // The switch is looked up and given a listener only in this branch. When the row is
        // hidden, faceBeautySwitch stays null and no beauty click can reach onClick.
        if (sheetData != null && sheetData.isEnabled) {
            faceBeautyLayout.setVisibility(View.VISIBLE);
            faceBeautyDivider.setVisibility(View.VISIBLE);
            faceBeautySwitch = mFragmentView.findViewById(AppResources5.id.conf_face_beauty_btn);
            // isRequired sets the switch's starting state, for example true shows the beauty
            // switch as on.
            faceBeautySwitch.setChecked(sheetData.isRequired);
            faceBeautySwitch.setOnClickListener(this);
        } else {
            faceBeautyLayout.setVisibility(View.GONE);
            faceBeautyDivider.setVisibility(View.GONE);
        }
        View customerServiceView = mFragmentView.findViewById(AppResources5.id.fl_customer_service);
        // isVisible alone decides the customer-service row, independently of isEnabled. With a
        // null sheetData, both rows are hidden.
        if (sheetData != null && sheetData.isVisible) {
            customerServiceView.setVisibility(View.VISIBLE);
            customerServiceView.setOnClickListener(this);
        } else {
            customerServiceView.setVisibility(View.GONE);
        }
        mFragmentView.findViewById(AppResources5.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairing show here with hide in onPause makes the tracked page span exactly the resumed
        // period.
        lifecycleHandler.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleHandler.hide();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        if (AppResources5.id.fl_customer_service == v.getId()) {
            ClickReporter.reportSpmClick(getPageSpmCnt(), "online_service");
            MainModuleUtils.navigateFromUrlInternally2((Activity) getActivity(),
                    Uri.parse(MoreBottomSheetContentFragment.RESERVATION_URL), (Bundle) null);
        } else if (AppResources5.id.conf_face_beauty_btn == v.getId()) {
            // This is the switch state at click time. It picks the event name and is also the
            // argument passed to the callback.
            boolean currentFrameStatus = faceBeautySwitch.isChecked();
            if (currentFrameStatus) {
                ClickReporter.reportSpmClick(getPageSpmCnt(), "turnOffBeauty");
            } else {
                ClickReporter.reportSpmClick(getPageSpmCnt(), "turnOnBeauty");
            }

            // the callback decides the switch state that is shown afterwards
            if (sheetData != null && sheetData.callback != null) {
                // The callback's return value becomes the switch state. Without a callback, the
                // click is reported but this code never changes the switch.
                boolean successFlag = sheetData.callback.onResult(currentFrameStatus);
                faceBeautySwitch.setChecked(successFlag);
            }
        }
    }

    @Override
    public Activity getActivity2() {
        return getActivity();
    }

    @Override
    public String getPageName() {
        // Without sheetData, both the page name and the spm value used for click reports are empty
        // strings.
        if (sheetData != null) {
            return sheetData.title;
        }
        return "";
    }

    @Override
    public String getPageSpmCnt() {
        if (sheetData != null) {
            return sheetData.hint;
        }
        return "";
    }

    @Override
    public Map<String, String> getPageArgs() {
        return null;
    }
}
