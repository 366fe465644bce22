/*
 * ListPopupWindow that shows only while its Activity context is running. Once shown, it attaches
 * an ActivityDismissHelper, which can request dismissal through onDismissRequest; dismiss
 * unregisters that helper.
 */
package com.alibaba.lightapp.runtime;

import android.app.Activity;
import android.content.Context;
import android.widget.ListPopupWindow;

import taurus.ActivityDismissHelper;
import taurus.ActivityUtils;

public class LightListWindow extends ListPopupWindow implements ActivityDismissHelper.DismissCallback {
    private Activity mActivity;
    
    private ActivityDismissHelper mLifeCycle = null;

    /**
     * A non-Activity context leaves mActivity null, so the running check in show receives null.
     */
    public LightListWindow(Context context) {
        super(context);
        
        if ( context != null && context instanceof Activity ){
            mActivity = (Activity)context;
        }
    }
    
    private Activity getActivity(){
        if ( mActivity == null ){
            // 毫无办法
            return null;
        }
        return mActivity;
        
    }
    
    private boolean isContextRunning(){
        return ActivityUtils.isActivityRunning(getActivity());
    }
    
    @Override
    public void show() {
        if ( isContextRunning() ){
            super.show();
            
            // The helper is created lazily on the first show and reused for later shows.
            makeSureLifeCycleObserver();
            mLifeCycle.attach(getActivity(), this);
        }
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
        
        if ( mLifeCycle != null ){
            mLifeCycle.unregisterCallbacks();
        }
    }
    
    private void makeSureLifeCycleObserver(){
        if ( mLifeCycle == null ){
            mLifeCycle = new ActivityDismissHelper();
        }
    }

    @Override
    public final void onDismissRequest() {
        // Calls the ListPopupWindow dismiss directly, bypassing this class's dismiss, so the
        // helper's callbacks are not unregistered here.
        super.dismiss();
    }

}
