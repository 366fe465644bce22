/*
 * Hosts a native live-video player on top of a web page and relays its state to the page. init
 * posts to the main thread. There the player is set up only when a config switch allows it and
 * both web view frame views exist. Player events are forwarded to the Live plugin as named events,
 * and the web view frame tree is made transparent. The public control methods all act on the
 * single player field and do nothing when it is null. destroy releases the player and turns off
 * touch penetration; onDestroy and page status 0 both lead there.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalk.livebase.LiveInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.RuntimeActivityDelegate;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.plugin.biz.Live;
import com.alibaba.lightapp.runtime.view.DWPenetrateRelativeLayout;
import com.alibaba.lightapp.runtime.webview.RimetWebView;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.PlayerCallback;
import taurus.VideoViewCompat;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.MainThreadHandler3;

public class LiveDelegate extends RuntimeActivityDelegate {

    private static final String TAG = "LiveDelegate";

    /**
     * Null before the first successful init and after destroy. Every public method checks it, so
     * control calls made before init or after teardown are silently ignored.
     */
    private VideoViewCompat mVideoViewCompat;
    /**
     * Looked up again on every init and kept after the player is released, so destroy can still
     * turn penetration back off.
     */
    private DWPenetrateRelativeLayout mDWPenetrateRelativeLayout;
    /**
     * Set only through onWebViewInit and read only by the reloadWebView callback; a reload request
     * that arrives before it is set is dropped.
     */
    private RimetWebView mRimetWebView;


    public LiveDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void onDestroy() {
        destroy();
    }

    public boolean onBackPressed() {
        // Returns false when no player exists, so the activity goes on with its normal back
        // handling.
        return mVideoViewCompat != null && mVideoViewCompat.handleBackPressed();
    }

    public void onWebViewInit(RimetWebView webView) {
        this.mRimetWebView = webView;
    }

    public void onPageStatusChanged(int type) {
        // Only status 0 tears the player down; every other value is ignored.
        if (type == 0) {
            destroy();
        }
    }

    public boolean isDisabled() {
        // The default is false, so the native player stays enabled unless the config switch says
        // otherwise.
        return ContactInterface.getInterfaceImpl().getConfigSwitch("live_h5_native_player_disabled", false, true);
    }

    public void init(final Live live, final String liveUrl, final int playerType, final int width, final int height, final int isLandscape, final int supportRate, final int visitAuth, final String poster, final int playerContentMode, final Bundle extras) {
        // The work touches views, so it is posted to the main thread. init therefore returns
        // before setup runs, and repeated calls are applied in posting order.
        MainThreadHandler3.getHandler().post(new Runnable() {
            @Override
            public void run() {
                initInMainThread(live, liveUrl, playerType, width, height, isLandscape, supportRate, visitAuth, poster, playerContentMode, extras);
            }
        });
    }

    private void initInMainThread(final Live live, final String liveUrl, final int playerType, final int width, final int height, final int isLandscape, final int supportRate, final int visitAuth, final String poster, final int playerContentMode, final Bundle extras) {
        if(isDisabled()) {
            Logger3.log("live", TAG, "initInMainThread disabled");
            return;
        }

        ViewGroup layout = (ViewGroup) mActivity.findViewById(R.id.webview_frame_layout);
        mDWPenetrateRelativeLayout = (DWPenetrateRelativeLayout) mActivity.findViewById(R.id.webview_frame);
        // Both the outer layout, which hosts the player, and the penetrating frame must exist; if
        // either is missing, nothing is set up.
        if (layout == null || mDWPenetrateRelativeLayout == null) {
            Logger3.log("live", TAG, "initInMainThread layout null");
            return;
        }

        mDWPenetrateRelativeLayout.setPenetrateEnabled(true);

        // A player left from an earlier init is reused. Its callback and setup are replaced, so a
        // second init reconfigures the same player instead of adding another.
        if (mVideoViewCompat == null) {
            mVideoViewCompat = LiveInterface.getInterfaceImpl().getVideoViewCompat(mActivity, layout);
        }
        PlayerCallback callback = new PlayerCallback() {
            @Override
            public void reloadWebView() {
                if(mRimetWebView != null) {
                    mRimetWebView.reload();
                }
            }

            @Override
            public void onStart() {
                Logger3.log("live", TAG, "initInMainThread onStart");
                if(live != null) {
                    live.dispatchEvent("livePlayerEventPlay", null);
                }
            }

            @Override
            public void onPause() {
                Logger3.log("live", TAG, "initInMainThread onPause");
                if(live != null) {
                    live.dispatchEvent("livePlayerEventPause", null);
                }
            }

            @Override
            public void onError(int errorCode, int errorInfo) {
                // Both codes are sent to the page as strings. If a JSONException occurs it is
                // swallowed, and the event still goes out with whatever fields were put.
                Logger3.log("live", TAG, StringUtils2.concat("initInMainThread onError errorCode=",errorCode,"; errorInfo=",errorInfo));
                if(live != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("errorCode", String.valueOf(errorCode));
                        jsonObject.put("errorInfo", String.valueOf(errorInfo));
                    } catch (JSONException e) {

                    }
                    live.dispatchEvent("livePlayerEventError", jsonObject);
                }
            }

            @Override
            public void onCompletion() {
                Logger3.log("live", TAG, "initInMainThread onCompletion");
                if(live != null) {
                    live.dispatchEvent("livePlayerEventEnded", null);
                }
            }
        };

        mVideoViewCompat.setPlayerCallback(callback);
        mVideoViewCompat.setup(liveUrl, playerType, width, height, isLandscape, supportRate, visitAuth, poster, playerContentMode, extras);

        // Runs after setup, and clears the background of the frame and every descendant so content
        // behind the frame can be seen.
        transparent(mDWPenetrateRelativeLayout);
    }

    private void transparent(View view) {
        if (view == null) {
            return;
        }

        // Does nothing once the player is gone, so a call after destroy does not strip the page
        // backgrounds.
        if (mVideoViewCompat == null) {
            return;
        }

        try {
            view.setBackgroundColor(Color.TRANSPARENT);
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View child = viewGroup.getChildAt(i);
                    transparent(child);
                }
            }
        } catch (Throwable t) {
            RuntimeTrace.trace("live", "", TAG, StringUtils2.concat("transparent error=", t.getMessage()));
        }
    }

    public void player() {
        Logger3.log("live", TAG, "LiveDelegate-player");
        if (mVideoViewCompat != null) {
            mVideoViewCompat.play();
        }
    }

    public void pause() {
        Logger3.log("live", TAG, "LiveDelegate-pause");
        if (mVideoViewCompat != null) {
            mVideoViewCompat.pause();
        }
    }

    public void hide() {
        Logger3.log("live", TAG, "LiveDelegate-hide");
        if (mVideoViewCompat != null) {
            mVideoViewCompat.hide();
        }
    }

    public void show() {
        Logger3.log("live", TAG, "LiveDelegate-show");
        if (mVideoViewCompat != null) {
            mVideoViewCompat.show();
        }
    }

    public void destroy() {
        // Safe to call repeatedly. The field is nulled after release, so a later init builds a new
        // player.
        Logger3.log("live", TAG, "LiveDelegate-destroy");
        if (mVideoViewCompat != null) {
            mVideoViewCompat.release();
            mVideoViewCompat = null;
        }
        if(mDWPenetrateRelativeLayout != null) {
            mDWPenetrateRelativeLayout.setPenetrateEnabled(false);
        }
    }

    public void updateDrawingCache() {
        if(mDWPenetrateRelativeLayout != null) {
            mDWPenetrateRelativeLayout.updateDrawingCache();
        }
    }

    public int getPosition(){
        if (mVideoViewCompat == null) {
            // Reports 0 as the position when there is no player.
            return 0;
        }
        return mVideoViewCompat.getPosition();
    }

    public void seekTo(int pos) {
        if (mVideoViewCompat != null) {
            mVideoViewCompat.seekTo(pos);
        }
    }
}
