/*
 * Hosts a Windmill page on the WMLActivity1 base and passes its lifecycle, touch and key-up events
 * to a WMLActivityDelegate, which also serves as its INuvaContext. Start and resume reach the
 * delegate after the superclass, while pause, stop and destroy reach it before. The delegate is
 * therefore active only while the activity is running.
 */
package com.alibaba.lightapp.runtime.weex.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.util.Target28Utils;
import com.alibaba.lightapp.runtime.weex.RuntimeWindmill;
import com.taobao.windmill.bundle.alive.WMLActivity1;

public class DDWMLTaskActivity extends WMLActivity1 implements IDDWMLContext {

    private WMLActivityDelegate mWMLActivityDelegate;

    public DDWMLTaskActivity() {
        super();
        // Running the setup in the constructor means it is done before onCreate whenever the flag
        // is open.
        if(RuntimeFeatureManager.getInstance().isFeatureOpen("f_lightapp_enable_init_wml",true)){
            RuntimeWindmill.init();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Target28Utils.checkOrientationOnCreate(this);
        super.onCreate(savedInstanceState);
        // Passing this to a constructor that takes a WMLActivity works because WMLActivity1 is a
        // WMLActivity subtype. Every later override needs this assignment to have happened.
        mWMLActivityDelegate = new WMLActivityDelegate(this);
        mWMLActivityDelegate.onCreate(savedInstanceState);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // A failed check drops the orientation request silently.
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
        mWMLActivityDelegate.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When the delegate returns true, the superclass onKeyUp is not called.
        return mWMLActivityDelegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public INuvaContext getNuvaContext() {
        return mWMLActivityDelegate;
    }
}
