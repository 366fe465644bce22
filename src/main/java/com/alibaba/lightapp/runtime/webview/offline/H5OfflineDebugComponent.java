/*
 * A debug-only control panel for offline H5 packages. When the object is built, it loads two flags
 * and a JSON config of per-app dev package info from the "OfflinePkg" store. Every entry point
 * does nothing unless the non-release, gray-switched debug mode is on. showDebugPanel opens a
 * dialog where the config is edited and the flags are toggled; confirming saves the config and
 * hands it to prepareDebugPkg, which fetches each configured app's package on a worker thread.
 * getDevAppModel resolves and caches the AppModel, and addDebugView shows a floating badge only
 * once that cache holds an available model.
 */
package com.alibaba.lightapp.runtime.webview.offline;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.MiniappUrlHelper;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.nav.AppLinkUtil;
import com.alibaba.wukong.Callback;

import taurus.ActivityUtils;
import taurus.JsonUtils3;
import taurus.MainThreadHandler;
import taurus.AnrFixManager;

public class H5OfflineDebugComponent {

    /**
     * Preference group and keys shared by every read and write in this class; the config key holds
     * the raw JSON text typed into the panel, keyed by app id.
     */
    public static final String SP_TAG_OFFLINE_PKG = "OfflinePkg";
    public static final String SP_KEY_DEBUG_ENABLE = "debugEnable";
    public static final String SP_KEY_DEBUG_SHOW_VIEW = "debugShowView";
    public static final String SP_KEY_DEBUG_CONFIG = "debugConfig";

    private static final String TAG = "H5OfflineDebugComponent";

    /**
     * 是否是debug模式
     */
    private final boolean isDebugModel = Doraemon.getRunningMode() != Doraemon.MODE_RELEASE
            && SwitchManager.isGrayOpen("ga_705x_off_debug_mode_android");
    /**
     * 调试包开关
     */
    private boolean mSwitchOn = AnrFixManager.getBoolean(SP_TAG_OFFLINE_PKG, SP_KEY_DEBUG_ENABLE, true);

    /**
     * 调试视图是否展示
     */
    private boolean mShowDebugView = AnrFixManager.getBoolean(SP_TAG_OFFLINE_PKG, SP_KEY_DEBUG_SHOW_VIEW, false);

    /**
     * dev包信息
     */
    private JSONObject mDebugConfig = JsonUtils3.parseObject(AnrFixManager.getString(SP_TAG_OFFLINE_PKG, SP_KEY_DEBUG_CONFIG, ""));

    /**
     * 调试视图
     */
    private ConstraintLayout mDebugLayout;

    /**
     * Filled only by getDevAppModel and never cleared in this class, so the first app id resolved
     * fixes the model that the badge describes for the life of this object.
     */
    private AppModel mDevAppModel;

    /**
     * Returns the in-memory dev package flag, which defaults to true when nothing is stored and is
     * changed only by the panel's first switch.
     */
    public boolean isSwitchOn() {
        return mSwitchOn;
    }

    public boolean isDebugModel() {
        return isDebugModel;
    }

    /**
     * 初始化调试视图
     */
    public void initDebugView(Context context) {
        // Restores the badge state persisted from an earlier session; both branches are no-ops
        // outside debug mode.
        if (mShowDebugView) {
            addDebugView(context);
        } else {
            removeDebugView();
        }
    }

    private void addDebugView(final Context context) {
        if (!isDebugModel) {
            return;
        }
        //延迟500毫秒
        MainThreadHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing is drawn and the stored flag is left alone until getDevAppModel has
                // produced a model that the resource manager reports as available.
                if (mDevAppModel == null || !RVProxy.get(RVResourceManager.class).isAvailable(mDevAppModel)) {
                    return;
                }

                //不是dingtalk的activity或者已经finished的，不展示这个view
                if (!(context instanceof DingtalkBaseActivity) || ((DingtalkBaseActivity) context).isFinishing()) {
                    return;
                }
                try {
                    // The layout is inflated and attached once per activity; a badge held for an
                    // earlier activity is detached from that window and built again for this one.
                    // Later calls in the same activity just make the same view visible again.
                    if (mDebugLayout != null && mDebugLayout.getContext() != context) {
                        if (mDebugLayout.isAttachedToWindow()) {
                            ((WindowManager) mDebugLayout.getContext().getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(mDebugLayout);
                        }
                        mDebugLayout = null;
                    }
                    if (mDebugLayout == null) {
                        mDebugLayout = (ConstraintLayout) ConstraintLayout.inflate(context, R.layout.h5_offline_debug_view, null);
                        mDebugLayout.setClickable(true);
                        mDebugLayout.setLongClickable(true);
                        mDebugLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDebugPanel(context);
                            }
                        });
                        // A long press only hides the badge, leaving it attached to the window, so
                        // a later add reuses it instead of adding a second view.
                        mDebugLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                removeDebugView();
                                return true;
                            }
                        });
                        TextView offlineDebugTitle = mDebugLayout.findViewById(R.id.offline_debug_title);
                        offlineDebugTitle.setText("已命中离线包");
                        TextView offlineDebugContent = mDebugLayout.findViewById(R.id.offline_debug_content);
                        if (mDevAppModel.getAppInfoModel() != null) {
                            offlineDebugContent.setText(mDevAppModel.getAppInfoModel().getDeveloperVersion());
                        }

                        WindowManager windowManager = ((DingtalkBaseActivity) context).getWindowManager();
                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        params.format = PixelFormat.TRANSLUCENT;
                        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                        // Outside touches pass through to the activity and the badge never takes
                        // focus, so the page underneath stays usable while the badge sits at the
                        // bottom-left corner.
                        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                        params.gravity = Gravity.START | Gravity.BOTTOM;
                        windowManager.addView(mDebugLayout, params);
                    }
                    // The flag is persisted only after the view exists, so a failed inflate or
                    // addView leaves the stored state unchanged.
                    mShowDebugView = true;
                    AnrFixManager.putBoolean(SP_TAG_OFFLINE_PKG, SP_KEY_DEBUG_SHOW_VIEW, true);
                    mDebugLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    // Failures from inflating or adding the window are traced and swallowed, so
                    // the caller never sees them.
                    AppLinkUtil.trace(TAG, " addDebugView exception=", e.getMessage());
                }
            }
        }, 500);
    }

    private void removeDebugView() {
        if (!isDebugModel) {
            return;
        }
        // This uses the same 500 ms delay as addDebugView, so a remove issued after an add always
        // runs after that pending add.
        MainThreadHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the badge was never created, the stored flag is not cleared, and the next
                // initDebugView will try to add it again.
                if (mDebugLayout != null) {
                    mShowDebugView = false;
                    AnrFixManager.putBoolean(SP_TAG_OFFLINE_PKG, SP_KEY_DEBUG_SHOW_VIEW, false);
                    mDebugLayout.setVisibility(View.GONE);
                }
            }
        }, 500);
    }

    /**
     * 显示dev包面板
     */
    public void showDebugPanel(final Context context) {
        if (!isDebugModel) {
            return;
        }
        if (context == null) {
            return;
        }
        // Posted to the main thread because it inflates views and shows a dialog; the context
        // therefore has to be one that can host a dialog.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {

                try {
                    View panel = LinearLayoutCompat.inflate(context, R.layout.h5_offline_debug_panel, null);
                    final EditText editConfig = panel.findViewById(R.id.ed_offline_config);
                    SwitchCompat showSwitch = panel.findViewById(R.id.sw_offline);
                    SwitchCompat showViewSwitch = panel.findViewById(R.id.sw_show_view);
                    // Prefills the editor with the current config serialized back to JSON and puts
                    // the cursor at the end of the text.
                    if (mDebugConfig != null && !mDebugConfig.isEmpty()) {
                        String configStr = mDebugConfig.toJSONString().trim();
                        editConfig.setText(configStr);
                        editConfig.setSelection(configStr.length());
                    }
                    showSwitch.setChecked(mSwitchOn);
                    // The first switch only updates the in-memory and stored flag; the change
                    // takes effect wherever isSwitchOn is read next.
                    showSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mSwitchOn = isChecked;
                            AnrFixManager.putBoolean(SP_TAG_OFFLINE_PKG, SP_KEY_DEBUG_ENABLE, isChecked);
                        }
                    });
                    showViewSwitch.setChecked(mShowDebugView);
                    // The second switch delegates to addDebugView and removeDebugView, which
                    // persist the show-view flag themselves.
                    showViewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                addDebugView(context);
                            } else {
                                removeDebugView();
                            }
                        }
                    });
                    DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
                    builder.setTitle("音量键唤醒面板，长按关闭");
                    builder.setMessage("配置调试版调试包");
                    builder.setView(panel);
                    builder.setNegativeButton(context.getString(R.string.cancel), null);
                    // On confirm, the text is parsed into the in-memory config, but the raw text
                    // is what gets stored. prepareDebugPkg then works from the parsed object.
                    builder.setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String config = editConfig.getText().toString();
                            mDebugConfig = JsonUtils3.parseObject(config);
                            AnrFixManager.putString(SP_TAG_OFFLINE_PKG, SP_KEY_DEBUG_CONFIG, config);
                            prepareDebugPkg();
                        }
                    });
                    builder.show();
                } catch (Exception e) {
                    AppLinkUtil.trace(TAG, " showDebugPanel error=", e.getMessage());
                }

            }
        });
    }

    /**
     * Expects config entries shaped like {"<appId>": {"source": ..., "version": ...,
     * "deployVersion": ...}}; returns null whenever debug mode is off.
     */
    public AppModel getDevAppModel(String appId) {
        if (!isDebugModel) {
            return null;
        }
        // Once a model is cached, it is returned for every appId, including ids that differ from
        // the one that filled the cache.
        if (mDevAppModel == null) {
            if (mDebugConfig != null && mDebugConfig.containsKey(appId)) {
                JSONObject debugInfo = mDebugConfig.getJSONObject(appId);
                AppInfoScene source = AppInfoScene.parse(debugInfo.getString("source"));
                String versionStr = debugInfo.getString("version");
                String deployVersion = debugInfo.getString("deployVersion");
                // A non-empty deployVersion wins over version: for version "1.2.0" and an empty
                // deployVersion, "1.2.0" is passed; for deployVersion "7", "7" is passed.
                mDevAppModel = TheOneAppUtils.getDevAppModel(appId, source, TextUtils.isEmpty(deployVersion) ? versionStr : deployVersion);
            } else {
                // Apps absent from the config fall back to getAllAppModel, and that result is
                // cached the same way.
                mDevAppModel = TheOneAppUtils.getAllAppModel(appId);
            }
        }
        return mDevAppModel;
    }

    private void prepareDebugPkg() {
        // Runs off the main thread on a named worker, so the per-app downloads do not block the
        // confirm click.
        ActivityUtils.createThread("H5OfflineDebugComponent").start(new Runnable() {
            @Override
            public void run() {
                if (mDebugConfig == null || mDebugConfig.isEmpty()) {
                    return;
                }
                for (String appid : mDebugConfig.keySet()) {
                    if (TextUtils.isEmpty(appid)) {
                        continue;
                    }
                    JSONObject debugInfo = mDebugConfig.getJSONObject(appid);
                    if (debugInfo == null || debugInfo.isEmpty()) {
                        continue;
                    }
                    String source = debugInfo.getString("source");
                    if (TextUtils.isEmpty(source)) {
                        continue;
                    }
                    String version = debugInfo.getString("version");
                    String deployVersion = debugInfo.getString("deployVersion");
                    //version和deployversion都不存在，不进行下载
                    if (TextUtils.isEmpty(version) && TextUtils.isEmpty(deployVersion)) {
                        continue;
                    }
                    // protocol is "1.0" exactly when deployVersion is non-empty, so the check
                    // below picks the deployVersion branch in that case and the plain version
                    // branch otherwise.
                    String protocol = TextUtils.isEmpty(deployVersion) ? null : "1.0";
                    // The deep link only carries the parameters; for appid "a", source "s" and
                    // version "2", it becomes ...open_mini_app?miniAppId=a&source=s&version=2
                    // before being turned into a bundle.
                    Uri.Builder builder = Uri.parse("dingtalk://dingtalkclient/action/open_mini_app").buildUpon()
                            .appendQueryParameter("miniAppId", appid)
                            .appendQueryParameter("source", source);
                    if (TextUtils.equals("1.0", protocol) && !TextUtils.isEmpty(deployVersion)) {
                        builder.appendQueryParameter("protocol", protocol)
                                .appendQueryParameter("deployVersion", deployVersion);
                    } else {
                        builder.appendQueryParameter("version", version);
                    }
                    Bundle params = MiniappUrlHelper.getMiniAppBundleFromUrl(builder.toString());
                    // Uses the application context so the download is not tied to the activity
                    // that showed the panel.
                    H5OfflineResHandler.prepare(Doraemon.getContext().getApplicationContext(), appid, params, new Callback<AppModel>() {
                        @Override
                        public void onSuccess(AppModel appModel) {
                            if (appModel != null) {
                                AppLinkUtil.trace(TAG, " prepareDebugPkg success appId=" + appid);
                            } else {
                                // A failed app is dropped from the in-memory config only; the
                                // stored string still lists it, so it returns the next time the
                                // config is loaded.
                                if (mDebugConfig != null) {
                                    mDebugConfig.remove(appid);
                                }
                                ActivityUtils.log("fail appId=" + appid + " appModel is null");
                            }
                        }

                        @Override
                        public void onProgress(AppModel appModel, int i) {
                        }

                        @Override
                        public void onException(String errorcode, String errorMsg) {
                            // On an exception, the app is likewise removed from memory only and
                            // the error code is logged.
                            if (mDebugConfig != null) {
                                mDebugConfig.remove(appid);
                            }
                            ActivityUtils.log("fail appId=" + appid + " code=" + errorcode);
                        }
                    });
                }
            }
        });

    }
}
