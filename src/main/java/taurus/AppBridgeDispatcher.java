/*
 * Entry point for calls from a page's JS side. It wraps each namespace and method call in a
 * WorkerMessage and routes it to one of three handlers built for the same app and client. Every
 * lifecycle, activity-result and permission event is fanned out to all three handlers in the order
 * bridge, mixed, module. WindmillPageRenderer creates one dispatcher per render. The mixed handler
 * exists only if AppInstanceManager has a factory for the MIXED app type, so every use of it is
 * null-checked.
 */
package taurus;

import android.content.Intent;
import android.text.TextUtils;

import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.windmill.rt.runtime.WMLAppType;

public class AppBridgeDispatcher extends MethodDispatcher {
    private WeexAppInstance appInstance;
    private String clientId;
    private InnerBridgeInvoker bridgeInvoker;
    /**
     * Null when no MIXED factory is registered.
     */
    private WorkerHandler mixedInvoker;
    private ModuleBridgeInvoker moduleInvoker;

    @Override
    protected AppInstance getHost() {
        return getAppInstance();
    }

    public AppBridgeDispatcher(WeexAppInstance appInstance, String clientId){
        this.appInstance=appInstance;
        this.clientId = clientId;
        this.bridgeInvoker=new InnerBridgeInvoker(appInstance,clientId);
        AppInstanceManager appInstanceManager = AppInstanceManager.getInstance();
        AppInstanceFactory factory = appInstanceManager.getFactory(WMLAppType.MIXED);
        if(factory!=null){
            this.mixedInvoker=factory.createWorker(appInstance,clientId);
        }
        moduleInvoker=new ModuleBridgeInvoker(appInstance,clientId);
    }

    protected WeexAppInstance getAppInstance(){
        return appInstance;
    }

    @Override
    protected String getBridgeName() {
        return clientId;
    }

    @Override
    public Object dispatch(String namespace, String name, String id, String params) {
        // A call without a namespace or a method name is dropped and returns null.
        if(TextUtils.isEmpty(namespace) || TextUtils.isEmpty(name)){
            return null;
        }
        // The client id travels as moduleName, the id argument as callbackId, and the params
        // string unchanged; InnerBridgeInvoker later parses callbackId as its JSON argument.
        WorkerMessage workerMessage = new WorkerMessage();
        workerMessage.apiName=namespace;
        workerMessage.methodName=name;
        workerMessage.moduleName=clientId;
        workerMessage.params=params;
        workerMessage.callbackId=id;

        // Messages addressed to AppWorker go to the app instance itself and never reach a handler.
        if ("AppWorker".equals(workerMessage.apiName)) {
            appInstance.onWorkerMessage(workerMessage);
            return null;
        }

        // Order decides which handler runs when a name matches more than one check. Registered
        // bridges win over Weex modules, so a namespace that is both goes to InnerBridgeInvoker.
        // The mixed handler only sees names that neither of the others knows.
        if (BridgeRegistry.isRegistered(namespace)) {
            return bridgeInvoker.handleMessage(workerMessage);
        } else if (WXModuleManager.hasModule(namespace)) {
            return moduleInvoker.handleMessage(workerMessage);
        } else if (mixedInvoker != null) {
            // the mixed invoker's result is not passed back
            mixedInvoker.handleMessage(workerMessage);
        }
        return null;
    }

    @Override
    public void release() {
        // After this the inner handler's bridge cache is empty, so later calls create new bridges.
        bridgeInvoker.release();
        if(mixedInvoker!=null){
            mixedInvoker.release();
        }
        moduleInvoker.release();
    }

    @Override
    public void onCreate() {
        bridgeInvoker.onCreate();
        if(mixedInvoker!=null){
            mixedInvoker.onCreate();
        }
        moduleInvoker.onCreate();
    }

    @Override
    public void onStart() {
        bridgeInvoker.onStart();
        if(mixedInvoker!=null){
            mixedInvoker.onStart();
        }
        moduleInvoker.onStart();
    }

    @Override
    public void onPause() {
        bridgeInvoker.onPause();
        if(mixedInvoker!=null){
            mixedInvoker.onPause();
        }
        moduleInvoker.onPause();
    }

    @Override
    public void onResume() {
        bridgeInvoker.onResume();
        if(mixedInvoker!=null){
            mixedInvoker.onResume();
        }
        moduleInvoker.onResume();
    }

    @Override
    public void onStop() {
        bridgeInvoker.onStop();
        if(mixedInvoker!=null){
            mixedInvoker.onStop();
        }
        moduleInvoker.onStop();
    }

    @Override
    public void onDestroy2() {
        bridgeInvoker.onDestroy2();
        if(mixedInvoker!=null){
            mixedInvoker.onDestroy2();
        }
        moduleInvoker.onDestroy2();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        bridgeInvoker.onActivityResult(requestCode,resultCode,data);
        if(mixedInvoker!=null){
            mixedInvoker.onActivityResult(requestCode,resultCode,data);
        }
        moduleInvoker.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        bridgeInvoker.onRequestPermissionsResult(requestCode,permissions,grantResults);
        if(mixedInvoker!=null){
            mixedInvoker.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
        moduleInvoker.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
}
