/*
 * Carries out container-level actions for a mini app. Back navigates within the app's active page.
 * Close, minimize and maximize are announced as local broadcasts on one channel action, carrying
 * one of the ImmerseAppMsg values, for a listener elsewhere to act on.
 */
package com.alibaba.lightapp.runtime.immerse;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.AppContextHolder;

public class ImmerseMiniAppNavController implements IImmerseNavController {

    private static final String TAG = "ImmerseMiniAppNavController";
    private Context mContext;
    private App mApp;

    public ImmerseMiniAppNavController(Context context, App app) {
        this.mContext = context;
        this.mApp = app;
    }

    /**
     * An embedded page gets the back press first. Otherwise the active page handles it only when
     * its app is not on its first page. Pages that are not PageNode are ignored, and any exception
     * is swallowed, so a failing back press silently does nothing.
     */
    @Override
    public void doBack() {
        try {
            Page currPage = mApp.getActivePage();
            //首页
            boolean isFirst = currPage != null && currPage.getApp() != null && currPage.getApp().isFirstPage();
            if (currPage instanceof PageNode) {
                //内嵌页面优先处理返回
                PageNode embedPage = ((PageNode) currPage).getEmbedPage();
                if (embedPage != null) {
                    embedPage.backPressed();
                } else if (!isFirst){
                    currPage.backPressed();
                }
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public void doClose() {
        // Reports the app as destroyed before broadcasting the finish message. A null app sends an
        // empty app id and skips the report.
        if (mApp != null) {
            MiniAppUtil.notifyMiniAppDestroyed(mApp.getAppId());
        }
        sendImmerseAppMessage(ImmerseAppMsg.IMMERSE_APP_FINISH, mApp != null ? mApp.getAppId() : "");
    }

    @Override
    public void doMinimize() {
        sendImmerseAppMessage(ImmerseAppMsg.IMMERSE_APP_MINIMIZE, mApp != null ? mApp.getAppId() : "");
    }

    @Override
    public void doMaximize() {
        sendImmerseAppMessage(ImmerseAppMsg.IMMERSE_APP_MAXIMIZE, mApp != null ? mApp.getAppId() : "");
    }

    /**
     * The appId extra is added only when the feature switch is open, so receivers must handle its
     * absence. The broadcast goes through the application-context LocalBroadcastManager, so only
     * receivers registered in this process see it.
     */
    public static void sendImmerseAppMessage(String msg, String appId) {
        Intent msgIntent = new Intent("intent_key_immerse_action_app_channel");
        msgIntent.putExtra("immerse_app_msg_key", msg);
        if (SwitchManager.isFeatureOpen("ra_6545x_immerse_mini_exit_android")){
            msgIntent.putExtra("appId", appId);
        }
        LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(msgIntent);
        ImmerseCtnrUtils.immerseTrace(TAG, "sendImmerseAppMessage : msg ", msg);
    }

    /**
     * Source retention means the annotation disappears after compilation; only its string
     * constants are used at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImmerseAppMsg {
        String IMMERSE_APP_FINISH = "immerse_app_finish";
        String IMMERSE_APP_MINIMIZE = "immerse_app_minimize";
        String IMMERSE_APP_MAXIMIZE = "immerse_app_maximize";
    }
}
