/*
 * Placeholder activity that hands a mini-app launch to AppWindowManager and leaves a blank
 * touchable view on screen. onCreate parses the app code, opens the app and keeps the returned
 * token. Back presses and touches use that code and token to pop the app's pages.
 */
package com.taobao.windmill.bundle.alive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.taobao.windmill.bundle.container.core.AppCodeModel;

import taurus.AppCodeIntentParser;
import taurus.AppWindowManager;
import taurus.DeviceUtils2;
import taurus.TrackingHelper;
import taurus.WindmillManager;

/**
 * App的代理Activity，负责打开小程序
 */
public class AppProxyActivity extends Activity {

    /**
     * Set after a successful open in onCreate, so the onResume that follows does not open the app
     * a second time. That onResume clears it again.
     */
    private boolean skipResume;
    private int appToken;
    private AppCodeModel appCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent, or with WindmillManager not ready, the activity only finishes. The toast
        // appears only on debuggable builds.
        if(intent != null && WindmillManager.isReady()) {
            TrackingHelper.skipActivityTracking(this);
            appCode = AppCodeIntentParser.parseAppCode(intent);
            // A non-null saved state means the system is recreating this activity, so openApp is
            // told the launch is a restore.
            boolean restored = (savedInstanceState != null);
            try {
                appToken = AppWindowManager.getInstance().openApp(this, appCode, restored);
            }catch (Exception e){
                Log.e("Windmill:App", "openApp error", e);
                finish();
                return;
            }
            skipResume = true;
            View rootView = new View(this);
            setContentView(rootView);
            // Any touch on the blank root view finishes the proxy and pops the app's pages, and
            // returning true consumes the event.
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    finish();
                    AppWindowManager.getInstance().popPages(AppProxyActivity.this, appCode, appToken);
                    return true;
                }
            });
        }else {
            if(DeviceUtils2.isDebuggable()){
                Toast.makeText(this, "启动异常，未初始化或参数不正确", Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppWindowManager.getInstance().popPages(this, appCode, appToken);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume after the first reopens the app with restored set to true. If that call
        // fails, the activity finishes.
        if(!skipResume) {
            try {
                AppWindowManager.getInstance().openApp(this, appCode, true);
            }catch (Exception e){
                Log.e("Windmill:App", "openApp error", e);
                finish();
            }
        }else{
            skipResume = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
