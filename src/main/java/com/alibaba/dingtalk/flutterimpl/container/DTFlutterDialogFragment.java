/*
 * Shows a Flutter page inside a dialog. showDialog creates or reuses the fragment registered under
 * one tag and passes the Flutter URL through its arguments. onCreate reads that URL and an
 * optional height query parameter. onStart obtains the Flutter fragment from FlutterInterface,
 * either directly or through a callback depending on the bridge flag, and places it in the
 * inflated container. onResume resizes the dialog window when a height was given, and
 * dismissIfShowing looks up the same tag to close it.
 */
package com.alibaba.dingtalk.flutterimpl.container;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.dingtalk.flutterinterface.FlutterInterface;

import taurus.ActivityUtils;
import taurus.AppResources7;
import taurus.FlutterConstants;
import taurus.ResultCallback5;
import taurus.UriQueryParser;

/**
 * 以Dialog承载Flutter页面的容器。
 */
public class DTFlutterDialogFragment extends DialogFragment {

    /**
     * Argument key under which showDialog stores the URL and onCreate reads it back.
     */
    private static final String argFlutterUrlKey = "key_arg_flutter_url";
    /**
     * Query parameter name looked up in the Flutter URL to size the dialog.
     */
    private static final String heightArgKey = "f_container_height";
    /**
     * Fragment manager tag shared by showDialog and dismissIfShowing; both lookups depend on it
     * matching.
     */
    private static final String tag = "DTFlutterDialogFragment";

    /**
     * Set only from the arguments in onCreate; without arguments it stays null and both load
     * methods do nothing.
     */
    private String flutterUrl;

    /**
     * 容器高度，取自URL参数，大于0时才调整Dialog尺寸
     */
    private int containerHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // DialogFragment needs its style set before the dialog itself is built, which happens
        // after onCreate.
        setStyle(STYLE_NORMAL, AppResources7.style.FlutterDialogTheme);

        Bundle argumentBundle = getArguments();
        if (argumentBundle != null) {
            flutterUrl = argumentBundle.getString(argFlutterUrlKey);

            // 取出Flutter URL中的容器高度参数
            String absoluteUrl = flutterUrl;
            Uri uri = Uri.parse(absoluteUrl);
            // Parses the query into a map and reads the height entry; only a String value is used,
            // e.g. "...?f_container_height=400" gives containerHeight 400, while an absent entry
            // leaves it 0 so onResume keeps the default window size.
            Object heightParam = UriQueryParser.getQueryMap(UriQueryParser.getQueryParams(uri), true).get(heightArgKey);
            if (heightParam instanceof String) {
                containerHeight = Integer.parseInt((String) heightParam);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources7.layout.fragment_layout_dialog_flutter, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The bridge flag picks between the callback lookup and the direct lookup; both put the
        // result into the same container view.
        if (getChildFragmentManager().findFragmentById(AppResources7.id.dialog_flutter_container) != null) {
            return;
        }
        if (FlutterConstants.isBridgeEnabled()) {
            loadFlutterFragmentAsync();
        } else {
            loadFlutterFragment();
        }
    }

    private void loadFlutterFragment() {

        // An empty or null URL loads nothing, leaving only the inflated layout in the dialog.
        if (!TextUtils.isEmpty(flutterUrl)) {
            FlutterInterface flutterInterface = FlutterInterface.getInterfaceImpl();
            Fragment fragment = flutterInterface.getFlutterFragment(getActivity(), flutterUrl);
            if (fragment != null) {
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // replace, not add, so a later load swaps the child instead of stacking a
                // second Flutter fragment; commitAllowingStateLoss lets the commit run even after
                // state has been saved, at the cost of it not being restored.
                fragmentTransaction.replace(AppResources7.id.dialog_flutter_container, fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    private void loadFlutterFragmentAsync() {
        if (!TextUtils.isEmpty(flutterUrl)) {
            FlutterInterface flutterInterface = FlutterInterface.getInterfaceImpl();
            flutterInterface.getFlutterFragmentAsync(getActivity(), flutterUrl, false, new ResultCallback5<Fragment>() {
                @Override
                public void onResult(Fragment fragment) {
                    // A null result leaves the container empty.
                    if (fragment != null && isAdded()) {
                        FragmentManager fragmentManager = getChildFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(AppResources7.id.dialog_flutter_container, fragment);
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resizes only for a positive height from the URL: width becomes the full screen width and
        // height is that value in dp converted to pixels; nothing happens if the
        // dialog or its window is missing.
        if (this.containerHeight > 0) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setLayout(
                            ActivityUtils.getScreenWidth(getActivity()),
                            ActivityUtils.dp2px(getActivity(), containerHeight));
                }
            }
        }
    }

    /**
     * Shows the dialog for the URL on the activity's support fragment manager, doing nothing for a
     * null activity, an empty URL or an activity that ActivityUtils reports as not alive.
     */
    public static void showDialog(FragmentActivity fragmentActivity, String flutterUrl) {

        if (fragmentActivity == null || TextUtils.isEmpty(flutterUrl)) {
            return;
        }

        if (!ActivityUtils.isActivityAlive(fragmentActivity)) {
            return;
        }

        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        // An instance that is already added is shown again only when hidden, and a visible one is
        // left alone, so a second call with another URL does not change the page.
        if (fragment != null && fragment.isAdded()) {
            if (fragment.isHidden() && fragment instanceof DTFlutterDialogFragment) {
                ((DTFlutterDialogFragment) fragment).show(fragmentActivity.getSupportFragmentManager(), tag);
            }
            return;
        }

        // A fragment found by tag but not added keeps its existing arguments; the new URL is used
        // only when a fresh instance is built.
        if (fragment == null) {
            fragment = new DTFlutterDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(argFlutterUrlKey, flutterUrl);
            fragment.setArguments(bundle);
        }

        // Skips showing if some other fragment type holds the same tag.
        if (fragment instanceof DTFlutterDialogFragment) {
            ((DTFlutterDialogFragment) fragment).show(fragmentActivity.getSupportFragmentManager(), tag);
        }
    }

    /**
     * Dismisses the tagged dialog and returns true only if it is visible; returns false for a
     * non-FragmentActivity, an activity that is not alive, no fragment under the tag, or a
     * fragment that is not visible.
     */
    public static boolean dismissIfShowing(Activity activity) {
        if(activity instanceof FragmentActivity && ActivityUtils.isActivityAlive(activity)) {
            Fragment fragment = ((FragmentActivity)activity).getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment == null) {
                return false;
            }

            if (fragment.isVisible() && fragment instanceof DTFlutterDialogFragment) {
                ((DTFlutterDialogFragment) fragment).dismiss();
                return true;
            }
        }
        return false;
    }
}
