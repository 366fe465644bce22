/*
 * Contract for one running app. The app has an id, a context, a worker script started by
 * initWorker and run by loadBundle, and pages that are created, shown, looked up and destroyed by
 * page id. Bridge calls and posted messages come in through callMethod and postMessage, and events
 * go out through fireEvent and fireGlobalEvent. The nested interfaces carry lifecycle callbacks, a
 * data emitter for event, success, error, update and complete results, and a success-or-error
 * callback for bundle loading.
 */
package taurus;

import android.content.Context;
import android.content.Intent;

import com.taobao.windmill.rt.runtime.WMLPageObject;

public interface AppInstance {

    interface LifecycleCallback {

        void onCreate();

        void onStart();

        void onResume();

        void onPause();

        void onStop();

        void onDestroy2();

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface DataEmitter {

        void fireEvent(Object eventDetail);

        void fireNamedEvent(String type, Object eventDetail);

        void fireSuccess(Object success);

        void fireNamedSuccess(String type, Object success);

        void fireError(Object error);

        void fireNamedError(String type, Object error);

        void fireUpdate(Object progress);

        void fireNamedUpdate(String type, Object progress);

        void fireComplete(Object cb);

        void fireNamedComplete(String type, Object cb);
    }

    interface ResultCallback {

        void onSuccess();

        void onError(String errCode, String reason);
    }

    LifecycleCallback getLifecycleListener();

    /** What the app was launched with (launch and extra params). */
    WMLAppContext getAppContext();

    DataEmitter getDataEmitter();

    String getId();

    PageHostWithCallback getSdkInstance();

    Context getContext();

    void initWorker(String workerPath);

    /**
     * In WeexAppInstance this reports an error unless initWorker has already run.
     */
    void loadBundle(String workerPath, String appBundle, ResultCallback callback);

    /**
     * In WeexAppInstance an empty, "undefined" or "AppWorker" receiver goes to the worker bridge,
     * and any other receiver is treated as a page id; an unknown page gives null.
     */
    Object callMethod(String receiver, String methodName, String argsJson);

    void postMessage(String data);

    /**
     * @return id of the created page
     */
    String createPage(Context context, WMLPageObject param, PageRenderer.ViewEventCallback callback);

    void fireGlobalEvent(EventBuilder event);

    void fireEvent(String target, EventBuilder event);

    void destroyPage(String pageId);

    void setPageVisible(String pageId, boolean visible);

    PageRenderer getPage(String pageId);

    void destroy();

    void setPageListener(PageEventListener listener);

    void setStateListener(WindmillPageListener.EventCallback callback);

    ApiValidator getRuntime();

    void setRuntime(ApiValidator runtime);

}
