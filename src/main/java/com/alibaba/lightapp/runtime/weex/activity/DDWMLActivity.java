/*
 * Hosts a Windmill page in a WMLActivity subclass and passes its lifecycle, touch and key-up
 * events to a WMLActivityDelegate, which also serves as its INuvaContext. Start and resume reach
 * the delegate after the superclass does, while pause, stop and destroy reach it before.
 */
package com.alibaba.lightapp.runtime.weex.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.util.Target28Utils;
import com.alibaba.lightapp.runtime.weex.RuntimeWindmill;
import com.taobao.windmill.bundle.WMLActivity;

public class DDWMLActivity extends WMLActivity implements IDDWMLContext {


    private WMLActivityDelegate mWMLActivityDelegate;

    public DDWMLActivity() {
        super();
        // This runs in the constructor, so when the flag is open the runtime setup happens before
        // onCreate.
        if(RuntimeFeatureManager.getInstance().isFeatureOpen("f_lightapp_enable_init_wml",true)){
            RuntimeWindmill.init();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Target28Utils.checkOrientationOnCreate(this);
        super.onCreate(savedInstanceState);
        // The delegate exists only from here on and is created after super.onCreate. The other
        // overrides dereference it, so they rely on onCreate having run first.
        mWMLActivityDelegate = new WMLActivityDelegate(this);
        mWMLActivityDelegate.onCreate(savedInstanceState);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // If the check fails, the requested orientation is dropped and never reaches the
        // superclass.
        if (!Target28Utils.checkOrientationOnSetRequestedOrientation(this)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override public void onStart() {
        super.onStart();
        mWMLActivityDelegate.onStart();
    }

    @Override public void onResume() {
        super.onResume();
        mWMLActivityDelegate.onResume();
    }

    @Override
    public void onPause() {
        mWMLActivityDelegate.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mWMLActivityDelegate.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mWMLActivityDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The delegate only observes the event. Its handling does not change what dispatch
        // returns.
        mWMLActivityDelegate.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // This short-circuits: when the delegate consumes the key, the superclass handler is
        // skipped.
        return mWMLActivityDelegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public INuvaContext getNuvaContext() {
        return mWMLActivityDelegate;
    }
}
