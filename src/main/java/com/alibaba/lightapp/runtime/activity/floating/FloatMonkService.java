/*
 * The service behind the floating window of a minimized page ("little monk"): while it runs,
 * FloatWindowManager shows the floating view; FloatActionController binds to it to pass on the
 * click listener and to refresh the view. Stopping the service removes the window.
 */
package com.alibaba.lightapp.runtime.activity.floating;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class FloatMonkService extends Service {

    public class FloatMonkBinder extends Binder {
        public FloatMonkService getService() {
            return FloatMonkService.this;
        }
    }

    private final FloatMonkBinder mBinder = new FloatMonkBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        FloatWindowManager.getInstance().createFloatWindow(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setOnFloatClickListener(FloatOnClickListener listener) {
        FloatWindowManager.getInstance().setFloatOnClickListener(listener);
    }

    public void updateView() {
        FloatWindowManager.getInstance().updateView();
    }

    @Override
    public void onDestroy() {
        FloatWindowManager.getInstance().removeFloatWindowManager();
        super.onDestroy();
    }
}
