/*
 * Shared base for handlers that run bridge calls for one app and one client. It finds the Weex SDK
 * instance that the client maps to and forwards Android lifecycle, activity-result and permission
 * events to it. The instance is resolved once in the constructor and cached for these forwards,
 * while subclasses call resolveSdkInstance again for each message. As a result, an instance that
 * changes after construction is seen by messages but not by lifecycle forwarding. Every forward is
 * skipped when no instance was found.
 */
package taurus;

import android.content.Intent;
import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.windmill.rt.weex.app.DummySDKInstance;
import com.taobao.windmill.rt.weex.app.WMLSDKInstance;

public abstract class BridgeInvokeBase implements WorkerHandler {
    protected final AppInstance appHost;
    protected final String clientId;
    private WXSDKInstance sdkInstance;

    /**
     * An empty, "undefined" or "AppWorker" client id selects the app's dummy instance, and any
     * other id selects the instance of that page's WindmillPageRenderer. Returns null after
     * logging when the host is missing or is not a WeexAppInstance, when the page is missing or
     * has another renderer type, or when the found instance is null.
     */
    protected WMLSDKInstance resolveSdkInstance(String clientId) {
        if (appHost == null) {
            WXLogUtils.e("windmill", "BridgeInvokeBase::getWXSDKInstance:: mAppInstance is null");
        } else if (!(appHost instanceof WeexAppInstance)) {
            WXLogUtils.e("windmill", "BridgeInvokeBase::getWXSDKInstance:: mAppInstance is not a WXAppInstance");
        }
        WMLSDKInstance sdkInstance = null;
        if (appHost != null && appHost instanceof WeexAppInstance) {
            if (TextUtils.isEmpty(clientId) || "undefined".equals(clientId) || "AppWorker".equals(clientId)) {
                DummySDKInstance dummySDKInstance = ((WeexAppInstance) appHost).getDummyInstance();
                if (dummySDKInstance == null) {
                    WXLogUtils.e("windmill", "BridgeInvokeBase::getWXSDKInstance:: getDummySDKInstance is null");
                }
                return dummySDKInstance;
            } else {
                PageRenderer renderer = appHost.getPage(clientId);
                if (renderer != null && renderer instanceof WindmillPageRenderer) {
                    sdkInstance = ((WindmillPageRenderer) renderer).getSdkInstance();
                    if (sdkInstance == null) {
                        WXLogUtils.e("windmill", "BridgeInvokeBase::getWXSDKInstance:: renderer.getWXSDKInstance is null");
                    }
                    return sdkInstance;
                } else {
                    WXLogUtils.e("windmill", "BridgeInvokeBase:: renderer.getWXSDKInstance:: renderer is null or renderer is not a WXAppRenderer");
                    return null;
                }
            }
        }
        return sdkInstance;
    }

    public BridgeInvokeBase(AppInstance appInstance, String clientId) {
        // The fields are assigned before the lookup because resolveSdkInstance reads appHost and
        // takes the same client id.
        this.appHost = appInstance;
        this.clientId = clientId;
        sdkInstance = resolveSdkInstance(clientId);
    }

    @Override
    public void onCreate() {
        if(sdkInstance!=null){
            sdkInstance.onActivityCreate();
        }
    }

    @Override
    public void onStart() {
        if(sdkInstance!=null){
            sdkInstance.onActivityStart();
        }
    }

    @Override
    public void onPause() {
        if(sdkInstance!=null){
            sdkInstance.onActivityPause();
        }
    }

    @Override
    public void onResume() {
        if(sdkInstance!=null){
            sdkInstance.onActivityResume();
        }
    }

    @Override
    public void onStop() {
        if(sdkInstance!=null){
            sdkInstance.onActivityStop();
        }
    }

    @Override
    public void onDestroy2() {
        if(sdkInstance!=null){
            sdkInstance.onActivityDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(sdkInstance!=null){
            sdkInstance.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Holds nothing to free; InnerBridgeInvoker overrides this and calls it first.
     */
    @Override
    public void release() {

    }

    @Override
    public abstract Object handleMessage(WorkerMessage message);

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(sdkInstance!=null){
            sdkInstance.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }
}
