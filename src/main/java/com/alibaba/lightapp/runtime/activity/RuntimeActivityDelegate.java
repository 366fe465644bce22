/*
 * Base of the parts a runtime web activity hands its work to (navigation bar, photos, file
 * chooser, live player, floating layer...). The activity creates each with itself and forwards its
 * lifecycle; a delegate overrides the steps it needs, the others do nothing.
 */
package com.alibaba.lightapp.runtime.activity;

import android.app.Activity;
import android.content.Intent;

public abstract class RuntimeActivityDelegate {

    protected Activity mActivity;

    public RuntimeActivityDelegate(Activity activity) {
        mActivity = activity;
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
