/*
 * Provides the portal plugin contract as a concrete class whose methods carry fixed defaults:
 * lifecycle hooks do nothing, lookups return null, capability checks return false, and the two
 * callback methods report false. getInterfaceImpl fetches the instance ServiceLocator holds for
 * this class, so what a caller gets depends on that instance.
 */
package com.alibaba.android.portal;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.BaseRuntimeInterface;
import taurus.BucketDragLayout;
import taurus.ClickItem;
import taurus.DataCallback;
import taurus.ItemClickListener;
import taurus.ServiceLocator;

@RegisterPlugin("module_portal")
public class PortalInterface extends BaseRuntimeInterface {
    public static PortalInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getImpl(PortalInterface.class);
    }

    public void initPortalManager(){}

    public void loginSuccess(Application application){}

    public void onHomeResume(){}

    public void setPortalClickListener(String key, final ItemClickListener listener){}

    public ItemClickListener getPortalClickListener(String key){ return null; }

    public BucketDragLayout getPortalBucketView(DingtalkBaseActivity activity){ return null; }

    /**
     * Answers the request with false at once and never touches the activity; a null callback turns
     * the call into a no-op.
     */
    public void requestPermission(final FragmentActivity mActivity, final DataCallback<Boolean> callback){
        if(callback != null){
            callback.onDataReceived(false);
        }
    }

    public void delete(String userId, String itemKey){ }

    /**
     * Reports false without reading clickItem; as with requestPermission, nothing happens when
     * callback is null.
     */
    public void send(final ClickItem clickItem, final DataCallback<Boolean> callback){
        if(callback != null){
            callback.onDataReceived(false);
        }
    }

    public boolean isSupportPortalBucket(){ return false; }

    public boolean isFunctionEnable(){ return false; }

    public void onLogout(){ }
}
