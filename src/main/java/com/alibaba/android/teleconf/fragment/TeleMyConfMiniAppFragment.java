/*
 * Hosts one mini-program page inside this fragment and shows a refresh spinner while it loads. On
 * view creation it asks LightAppUtils for a mini-app instance, then asks that instance for a page
 * instance, and places the page's main content view in the container frame. If any step fails, the
 * spinner stops and an empty view appears; its button calls reload, which destroys the page and
 * starts loading again after 600 ms on the main handler. Every spinner stop goes through the
 * shared stopRefreshRunnable. Lifecycle and activity-result calls are passed on to the page and
 * app instances once those exist.
 */
package com.alibaba.android.teleconf.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.android.dingtalkui.widget.DtEmptyView;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.dingtalk.telebase.models.BaseTeleEmbeddedFragment;
import com.alibaba.lightapp.runtime.miniapp.IMiniAppInstance;
import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstance;
import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstanceInitListener;

import taurus.ActivityUtils;
import taurus.ContactUtils;
import taurus.LightAppUtils;
import taurus.Logger3;
import taurus.LiveUtils;
import taurus.MainHandler2;
import taurus.ResourceIds4;
import taurus.StringResolver;
import taurus.StringUtils2;

/**
 * 视频会议中心 我的会议 小程序
 */
public class TeleMyConfMiniAppFragment extends BaseTeleEmbeddedFragment {
    private static final String TAG = "TeleMyConfMiniAppFragment";
    /**
     * Sent as the "appId" bundle entry when the mini-app instance is requested.
     */
    private static final String APP_ID = "2021001139682878";
    /**
     * Page path; initMiniAppView appends a showLiveEntry query to it to build the URL that is
     * loaded.
     */
    private static final String PAGE_PATH = "pages/start-conf/start-conf";

    private FrameLayout containerLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DtEmptyView emptyView;
    private IMiniAppInstance miniAppInstance;
    private IMiniPageInstance miniPageInstance;

    @Override
    public int getLayoutId() {
        return ResourceIds4.layout.fragment_tele_my_conf_mini_app;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        containerLayout = (FrameLayout) view.findViewById(ResourceIds4.id.lyt_container);

        swipeRefreshLayout = view.findViewById(ResourceIds4.id.lyt_swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(
                ResourceIds4.color.ui_common_blue2_color,
                ResourceIds4.color.ui_common_blue1_color,
                ResourceIds4.color.ui_common_blue2_color,
                ResourceIds4.color.ui_common_blue1_color
        );
        // The refresh layout only shows the spinner, so pull-to-refresh is turned off and
        // refreshing starts only from code.
        swipeRefreshLayout.setEnabled(false);

        emptyView = view.findViewById(ResourceIds4.id.empty_view);

        initMiniAppView();
    }

    private void initMiniAppView() {
        Logger3.log("mozi_conf", TAG, "initMiniAppView");
        // Starts the spinner and also schedules a 5-second stop, so the spinner cannot spin
        // forever if no callback ever arrives.
        showRefreshing();

        Bundle params = new Bundle();
        params.putString("appId", APP_ID);
        params.putBoolean("ddEnableLoading", true);

        // May return null; the check below then stops the spinner and shows the empty view instead
        // of loading a page.
        miniAppInstance = LightAppUtils.getMiniAppInstance2(getContext(), params);

        if (miniAppInstance == null) {
            Logger3.log("mozi_conf", TAG, "miniAppInstance null");
            stopRefreshAfter(0);
            showEmptyView();
            return;
        }

        // For example, if isMeetingTabQuickStartLiveVisible returns true, the URL is
        // "pages/start-conf/start-conf?showLiveEntry=true".
        String url = StringUtils2.concat(
                new String[]{PAGE_PATH, "?showLiveEntry=", String.valueOf(LiveUtils.isMeetingTabQuickStartLiveVisible())}
        );

        miniAppInstance.initPageInstance(getContext(), url, new IMiniPageInstanceInitListener() {
            @Override
            public void onPrepare(IMiniPageInstance miniPageInstance) {
                // Stores the page instance in the field so that onSuccess and the lifecycle
                // forwarding can use it; onSuccess shows the empty view if this was never called.
                TeleMyConfMiniAppFragment.this.miniPageInstance = miniPageInstance;
            }

            @Override
            public void onSuccess() {
                stopRefreshAfter(0);
                if (miniPageInstance == null) {
                    Logger3.log("mozi_conf", TAG, "initPageInstance onSuccess: miniPageInstance null");
                    showEmptyView();
                    return;
                }
                View mainContentView = miniPageInstance.getMainContentView();
                if (mainContentView != null) {
                    hideEmptyView();
                    // Clears any view left from an earlier load, so a reload replaces the page
                    // instead of stacking a second copy on top.
                    containerLayout.removeAllViews();
                    Logger3.log("mozi_conf", TAG, "initPageInstance onSuccess: addView");
                    containerLayout.addView(mainContentView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    ));
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                // Joins code and message with a comma, for example code "E1" and message "timeout"
                // give "E1,timeout"; the same text is logged and sent as the alarm reason.
                String errMsg = StringUtils2.concat(new String[]{errorCode, ",", errorMsg});
                Logger3.log("mozi_conf", TAG, StringUtils2.concat(new String[]{"initMiniAppView failed: ", errMsg}));
                stopRefreshAfter(0);
                showEmptyView();
                reportLoadFailure(errMsg);
            }
        });
    }

    private void reportLoadFailure(String errMsg) {
        // Sends one alarm of type TYPE_CONF_MINI_APP_LOAD_FAIL, with the current user id as the
        // alarm id and the current time in milliseconds.
        TeleConfAlarmHelper.AlarmAction action = new TeleConfAlarmHelper.AlarmAction();
        action.alarmType = TeleConfAlarmHelper.AlarmType.TYPE_CONF_MINI_APP_LOAD_FAIL;
        action.id = String.valueOf(ContactUtils.getCurrentUid2());
        action.actTime = System.currentTimeMillis();
        action.actReason = errMsg;
        TeleConfAlarmHelper.getInstance().reportAction(action);
    }

    @Override
    public void reload() {
        super.reload();
        Logger3.log("mozi_conf", TAG, "reload");
        // Dropping the app instance means onActivityResult stops forwarding results until
        // initMiniAppView creates a new one.
        miniAppInstance = null;
        if (miniPageInstance != null) {
            miniPageInstance.onDestroy();
            miniPageInstance = null;
        }
        // Removing the pending runnable first means several quick reload calls lead to only one
        // load, 600 ms after the last call.
        MainHandler2.getHandler().removeCallbacks(reloadRunnable);
        MainHandler2.getHandler().postDelayed(reloadRunnable, 600L);
    }

    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            // The fragment may have been detached during the 600 ms delay; if so, no load is
            // started.
            if (!ActivityUtils.isContextAvailable(getContext())) {
                return;
            }
            hideEmptyView();
            initMiniAppView();
        }
    };

    /**
     * 展示刷新动画
     */
    private void showRefreshing() {
        if (swipeRefreshLayout != null) {
            // Posting to the view delays setRefreshing until the view's queue runs, so it also
            // works when called straight from onViewCreated.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }

        stopRefreshAfter(5000);
    }

    /**
     * 停止刷新动画
     */
    private Runnable stopRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Also runs from the delayed timeout, which may fire after the view or context is
            // gone.
            if (swipeRefreshLayout == null || !ActivityUtils.isContextAvailable(getContext())) {
                return;
            }

            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    };

    private void stopRefreshAfter(long delay) {
        // A delay of zero or less still posts the stop instead of running it inline, so it stays
        // in order with other posted work.
        MainHandler2.getHandler().removeCallbacks(stopRefreshRunnable);
        if (delay <= 0) {
            MainHandler2.getHandler().post(stopRefreshRunnable);
        } else {
            MainHandler2.getHandler().postDelayed(stopRefreshRunnable, delay);
        }
    }

    /**
     * 展示空视图
     */
    private void showEmptyView() {
        if (emptyView == null) {
            return;
        }

        emptyView.show();
        // The action button is set again on each show; every time it calls reload.
        emptyView.setActionButton(StringResolver.getString(ResourceIds4.string.dt_tele_reload), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }

    private void hideEmptyView() {
        if (emptyView == null) {
            return;
        }

        emptyView.hide();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A page instance created after the fragment has already started gets no onStart from
        // here; forwarding only covers callbacks that arrive after onPrepare.
        if (miniPageInstance != null) {
            miniPageInstance.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (miniPageInstance != null) {
            miniPageInstance.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (miniPageInstance != null) {
            miniPageInstance.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (miniPageInstance != null) {
            miniPageInstance.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is not cleared here, unlike in reload.
        if (miniPageInstance != null) {
            miniPageInstance.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (miniAppInstance != null) {
            // Activity results go to the app instance, not the page instance, and are dropped
            // while no app instance exists.
            miniAppInstance.sendActivityResult(requestCode, resultCode, data);
        }
    }
}
