/*
 * The screen a Nebula-run mini app is shown in: its start params are the intent's extras (a subclass
 * may adjust them in processDefaultContainerParams), its MiniappInstance comes from
 * MiniAppInstanceManager and the page the instance makes (the "page" param, else "url") goes into
 * R.id.mini_app_page_container of the content layout, or the content root. Lifecycle reaches the
 * page; a page that cannot be made closes the screen.
 */
package com.alibaba.lightapp.runtime.miniapp.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstance;
import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstanceInitListener;
import com.alibaba.lightapp.runtime.miniapp.MiniPageInstance;
import com.alibaba.lightapp.runtime.miniapp.MiniappInstance;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppInstanceManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import dingtalk.alipay.mobile.h5container.api.H5Page;

public class MiniAppMainComponentActivity extends DingtalkBaseActivity implements MiniappActivity {

    private static final String TAG = "MiniAppMainComponentActivity";

    protected Bundle mStartParams;
    protected MiniappInstance iMiniAppInstance;
    protected IMiniPageInstance iMiniPageInstance;
    protected H5Page mMainPage;
    protected boolean mResumed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStartParams = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        processDefaultContainerParams();
        if (isFixedOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(getContentLayoutId());
        iMiniAppInstance = (MiniappInstance) MiniAppInstanceManager.getInstance().getMiniAppInstance(this, mStartParams);
        if (iMiniAppInstance == null) {
            MiniLogger.traceApp(TAG, "no mini app instance for ", getAppId());
            finish();
            return;
        }
        iMiniAppInstance.initPageInstance(this, TextUtils.isEmpty(getPage()) ? getUrl() : getPage(), new IMiniPageInstanceInitListener() {
            @Override
            public void onPrepare(IMiniPageInstance pageInstance) {
                iMiniPageInstance = pageInstance;
                mMainPage = pageInstance instanceof MiniPageInstance ? ((MiniPageInstance) pageInstance).getMainPage() : null;
            }

            @Override
            public void onSuccess() {
                View content = iMiniPageInstance != null ? iMiniPageInstance.getMainContentView() : null;
                if (content == null) {
                    onFail("", "no page content");
                    return;
                }
                View container = findViewById(R.id.mini_app_page_container);
                ViewGroup parent = container instanceof ViewGroup ? (ViewGroup) container : (ViewGroup) findViewById(android.R.id.content);
                parent.addView(content);
                iMiniPageInstance.launchPage();
                iMiniPageInstance.onStart();
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                MiniLogger.traceApp(TAG, "page init failed: ", errorCode, " ", errorMsg);
                finish();
            }
        });
    }

    /** Adjusts the start params before the app starts; the container takes them as given. */
    public void processDefaultContainerParams() {
    }

    public int getContentLayoutId() {
        return R.layout.activity_mini_app_main;
    }

    /** Whether the screen stays in portrait. */
    public boolean isFixedOrientation() {
        return false;
    }

    /** Whether closing fades the screen out. */
    public boolean needExitAnimation() {
        return true;
    }

    @Override
    public MiniappInstance getMiniappInstance() {
        return iMiniAppInstance;
    }

    public String getUrl() {
        return mStartParams != null ? mStartParams.getString("url") : null;
    }

    public String getAppId() {
        return mStartParams != null ? mStartParams.getString("appId") : null;
    }

    public String getPage() {
        return mStartParams != null ? mStartParams.getString("page") : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        if (iMiniPageInstance != null) {
            iMiniPageInstance.onResume();
        }
    }

    @Override
    public void onPause() {
        mResumed = false;
        if (iMiniPageInstance != null) {
            iMiniPageInstance.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (iMiniPageInstance != null) {
            iMiniPageInstance.onStop();
            iMiniPageInstance.onDestroy();
            iMiniPageInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        if (needExitAnimation()) {
            overridePendingTransition(0, R.anim.alpha_out);
        }
    }
}
