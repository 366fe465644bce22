/*
 * Window of a mini app that sends finishing, URL opens and back-to-external navigation through
 * AppWindowManager. It registers itself under the app code taken from the intent.
 */
package com.taobao.windmill.bundle.alive;

import android.content.Intent;

import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.container.core.AppCodeModel;

import taurus.AppWindowManager;

/**
 * Description:<br>
 *    小程序app 页面，以容器的形式展示
 * <br>
 */
public class WMLActivity1 extends WMLActivity {

    /**
     * finish is handed to the manager instead of closing the activity. The activity only truly
     * closes when closeApp calls the superclass finish.
     */
    @Override
    public void finish() {
        AppWindowManager.getInstance().finishApp(this, getAppCode());
    }

    public void closeApp(){
        super.finish();
    }

    @Override
    public AppCodeModel onAppOpen(Intent intent) {
        AppCodeModel appCode = (AppCodeModel)intent.getSerializableExtra("appCode");
        AppWindowManager.getInstance().registerWindow(appCode, this);
        return appCode;
    }

    @Override
    public boolean onStartActivityByUrl(String url) {
        AppWindowManager.getInstance().openUrl(this, getAppCode(), url);
        return true;
    }

    @Override
    public boolean onBackToExternalPage(String url) {
        return AppWindowManager.getInstance().returnToTask(this, getAppCode());
    }
}
