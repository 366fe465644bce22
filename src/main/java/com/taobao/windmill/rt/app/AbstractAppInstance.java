/*
 * Base for an app instance that routes app and page events to the bridge and passes host lifecycle
 * calls on to its pages. Each instance gets a unique id from a shared counter. Every outgoing
 * message is a map with an "action" and a "result", sent through WMLBridgeManager from that id to
 * a destination: "Global", a named worker or page, or "AppWorker" by default. Subclasses supply
 * the page map through getPages(). LifecycleDispatcher forwards each host lifecycle call first to
 * getHost() and then to every live page's host, and its onDestroy2 clears the context
 * and page listener, so later work that needs the context is skipped.
 */
package com.taobao.windmill.rt.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import taurus.ApiValidator;
import taurus.WMLAppContext;
import taurus.AppInstance;
import taurus.AppResources17;
import taurus.BridgeDelegate;
import taurus.EventBuilder;
import taurus.PageEventListener;
import taurus.PageHostWithCallback;
import taurus.PageRenderer;
import taurus.WMLBridgeManager;
import taurus.WindmillPageListener;

public abstract class AbstractAppInstance implements BridgeDelegate, AppInstance {
  /**
   * Static, so ids are unique across all instances in the process whatever their prefix;
   * getAndIncrement keeps concurrent constructors from getting the same number.
   */
  private static final AtomicInteger instanceCounter = new AtomicInteger(0);


  public Context context;
  private ApiValidator messenger;
  protected final String instanceId;
  /**
   * Created lazily by getDataEmitter and then reused for the life of the instance.
   */
  private AppInstance.DataEmitter lifecycleCallbacks;
  /**
   * Created lazily by getLifecycleListener unless a subclass sets it first.
   */
  protected AppInstance.LifecycleCallback lifecycleDispatcher;
  protected PageEventListener launcher;

  private final WMLAppContext appContext = new WMLAppContext();


  public AbstractAppInstance(Context context) {
    this(context, "wml_");
  }

  public AbstractAppInstance(Context context, String prefix) {
    this.context = context;
    // With the default prefix the first instance built gets "wml_0" and the next "wml_1", because
    // the number is read before the increment.
    instanceId = prefix + instanceCounter.getAndIncrement();

  }

  @Override
  public void setRuntime(ApiValidator baseInfo) {
    this.messenger = baseInfo;
  }

  @Override
  public ApiValidator getRuntime() {
    return this.messenger;
  }

  @Override
  public Context getContext() {
    return context;
  }

  protected abstract Map<String, PageRenderer> getPages();

  @Override
  public PageRenderer getPage(String pageName) {
    // A null page map from the subclass gives null, as does an unknown page name.
    if (getPages() != null) {
      return getPages().get(pageName);
    }
    return null;
  }

  @Override
  public void fireGlobalEvent(EventBuilder builder) {
    Map<String, Object> plain = new HashMap<>();
    plain.put("action", "EVENT");
    plain.put("result", builder.build());
    // Global events are sent as {action: "EVENT", result: built event} to the "Global" destination
    // rather than to a worker.
    WMLBridgeManager.getInstance().sendMessage(getId(), "Global", plain);
  }

  @Override
  public void fireEvent(String workerId, EventBuilder event) {
    Map<String, Object> plain = new HashMap<>();
    plain.put("action", "EVENT");
    plain.put("result", event.build());
    // TextUtils.isEmpty treats both null and "" as empty, so either one sends the event to
    // "AppWorker".
    String dest = TextUtils.isEmpty(workerId) ? "AppWorker" : workerId;
    WMLBridgeManager.getInstance().sendMessage(getId(), dest, plain);
  }

  @Override
  public void setPageVisible(String pageName, boolean visible) {
    // A null name, a null map or an unknown page is ignored without error.
    if (getPages() != null && pageName != null) {
      PageRenderer renderer = getPages().get(pageName);
      if (renderer != null) {
        renderer.setVisible(visible);
      }
    }

  }

  @Override
  public String getId() {
    return instanceId;
  }

  @Override
  public WMLAppContext getAppContext() {
    return appContext;
  }

  @Override
  public LifecycleCallback getLifecycleListener() {
    // The same dispatcher is returned on every later call, so callers may keep the reference.
    if (lifecycleDispatcher == null) {
      lifecycleDispatcher = new LifecycleDispatcher();
    }
    return lifecycleDispatcher;
  }

  @Override
  public void setStateListener(WindmillPageListener.EventCallback callback) {
    // If the subclass has no host yet, the callback is dropped rather than stored for later.
    PageHostWithCallback host = getSdkInstance();
    if (host != null) {
      host.setMessageReceiver(callback);
    }
  }

  @Override
  public void setPageListener(PageEventListener listener) {
    this.launcher = listener;
  }


  /**
   * dispatch app life cycle to pages
   */
  public class LifecycleDispatcher implements AppInstance.LifecycleCallback {

    @Override
    public void onCreate() {
      // Each callback reaches the instance-level listener before any page, and pages whose
      // renderer is not alive are skipped; the other lifecycle methods below follow the same
      // order.
      if (getHost() != null) {
        getHost().onCreate();
      }
      if (getPages() != null) {
        for (PageRenderer pageRenderer : getPages().values()) {
          if (pageRenderer.isAlive()) {
            pageRenderer.getHost().onCreate();
          }
        }
      }
    }

    @Override
    public void onStart() {
      if (getHost() != null) {
        getHost().onStart();
      }

      if (getPages() != null) {
        for (PageRenderer pageRenderer : getPages().values()) {
          if (pageRenderer.isAlive()) {
            pageRenderer.getHost().onStart();
          }
        }
      }
    }

    @Override
    public void onResume() {
      if (getHost() != null) {
        getHost().onResume();
      }
      if (getPages() != null) {
        for (PageRenderer pageRenderer : getPages().values()) {
          if (pageRenderer.isAlive()) {
            pageRenderer.getHost().onResume();
          }
        }
      }
    }

    @Override
    public void onPause() {
      if (getHost() != null) {
        getHost().onPause();
      }
      if (getPages() != null) {
        for (PageRenderer pageRenderer : getPages().values()) {
          if (pageRenderer.isAlive()) {
            pageRenderer.getHost().onPause();
          }
        }
      }
    }

    @Override
    public void onStop() {
      if (getHost() != null) {
        getHost().onStop();
      }
      if (getPages() != null) {
        for (PageRenderer pageRenderer : getPages().values()) {
          if (pageRenderer.isAlive()) {
            pageRenderer.getHost().onStop();
          }
        }
      }
    }

    @Override
    public void onDestroy2() {
      if (getHost() != null) {
        getHost().onDestroy2();
      }
      if (getPages() != null) {
        for (PageRenderer pageRenderer : getPages().values()) {
          if (pageRenderer.isAlive()) {
            pageRenderer.getHost().onDestroy2();
          }
        }
      }
      // Dropping these references at destroy means a later onActivityResult still reaches pages
      // but no longer broadcasts, because context is null.
      launcher = null;
      context = null;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (getHost() != null) {
        getHost().onActivityResult(requestCode, resultCode, data);
      }
      if (getPages() != null) {
        for (PageRenderer pageRenderer : getPages().values()) {
          if (pageRenderer.isAlive()) {
            pageRenderer.getHost().onActivityResult(requestCode, resultCode, data);
          }
        }
      }

      //通过BroadCast 将onActivityResult转发给上层
      if (context != null) {
        // A non-null result Intent is reused and changed in place, so the caller's object gains
        // this action and these extras and loses its data URI.
        Intent intent = data != null ? data : new Intent();
        intent.setAction("windmill.ACTION_ON_ACTIVITY_RESULT_FILTER");
        intent.putExtra("windmill.ACTION_request_code", requestCode);
        intent.putExtra("windmill.ACTION_result_code", resultCode);
        // The data URI is copied into an extra before setData(null) clears it, so receivers still
        // get it as a string; a null data URI gives a null extra.
        intent.putExtra("windmill.ACTION_result_uri", intent.getDataString());
        intent.setData(null);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
      }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
      if (getHost() != null) {
        getHost().onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
      if (getPages() != null) {
        for (PageRenderer pageRenderer : getPages().values()) {
          if (pageRenderer.isAlive()) {
            pageRenderer.getHost().onRequestPermissionsResult(requestCode, permissions,
                grantResults);
          }
        }
      }
    }

  }

  /**
   * The message has the shape {action: "LIFECYCLE", result: {lifecycle: eventName, options}}. A
   * null or empty page name addresses "AppWorker", which is how the app-level emitter methods
   * below reach the worker while the page-level ones reach the named page.
   */
  private void postLifecycleEvent(String pageName, String eventName, Object options) {
    Map<String, Object> plain = new HashMap<>();
    Map<String, Object> eventMap = new HashMap<String, Object>();
    eventMap.put("lifecycle", eventName);
    eventMap.put("options", options);
    plain.put("action", "LIFECYCLE");
    plain.put("result", eventMap);
    String dest = TextUtils.isEmpty(pageName) ? "AppWorker" : pageName;
    WMLBridgeManager.getInstance().sendMessage(getId(), dest, plain);
  }

  @Override
  public AppInstance.DataEmitter getDataEmitter() {
    if (lifecycleCallbacks == null) {
      // Unnamed fire methods post app events and named ones post page events to that page:
      // fireEvent app:launch, fireSuccess app:show, fireError app:hide, fireUpdate app:error,
      // fireComplete app:pagenotfound; fireNamedEvent page:load, fireNamedSuccess page:ready,
      // fireNamedError page:show, fireNamedUpdate page:hide, fireNamedComplete page:unload.
      lifecycleCallbacks = new DataEmitter() {
        @Override
        public void fireEvent(Object data) {//onAppLaunch
          postLifecycleEvent(null, "app:launch", data);
          Log.d("[AbstractAppInstance]", "onAppLaunch");
        }

        @Override
        public void fireNamedEvent(String name, Object data) {//onPageLoad
          postLifecycleEvent(name, "page:load", data);
          Log.d("[AbstractAppInstance]", "onPageLoad");
        }

        @Override
        public void fireSuccess(Object data) {//onAppShow
          postLifecycleEvent(null, "app:show", data);
          Log.d("[AbstractAppInstance]", "onAppShow");
        }

        @Override
        public void fireNamedSuccess(String name, Object data) {
          postLifecycleEvent(name, "page:ready", data);
          Log.d("[AbstractAppInstance]", "onPageReady");
        }

        @Override
        public void fireError(Object data) {
          postLifecycleEvent(null, "app:hide", data);
          Log.d("[AbstractAppInstance]", "onAppHide");
        }

        @Override
        public void fireNamedError(String name, Object data) {
          postLifecycleEvent(name, "page:show", data);
          Log.d("[AbstractAppInstance]", "onPageShow");
        }

        @Override
        public void fireUpdate(Object data) {
          postLifecycleEvent(null, "app:error", data);
          Log.d("[AbstractAppInstance]", "onAppError");
        }

        @Override
        public void fireNamedUpdate(String name, Object data) {
          postLifecycleEvent(name, "page:hide", data);
          Log.d("[AbstractAppInstance]", "onPageHide");
        }

        @Override
        public void fireComplete(Object data) {
          postLifecycleEvent(null, "app:pagenotfound", data);
          Log.d("[AbstractAppInstance]", "onAppPageNotFound");
        }

        @Override
        public void fireNamedComplete(String name, Object data) {
          postLifecycleEvent(name, "page:unload", data);
          Log.d("[AbstractAppInstance]", "onPageUnload");
        }
      };
    }
    return lifecycleCallbacks;
  }

  public String getStorageValue(String key) {
    // Passes this instance's id, the key and null to execAppJsSync and returns its result
    // unchanged.
    return WMLBridgeManager.getInstance().execAppJsSync(instanceId, key, null);
  }

  protected void loadAvailableModules() {
    try {
      // getContext() must still be non-null here, so this has to run before onDestroy2 clears the
      // context.
      BufferedReader reader = new BufferedReader(
          new InputStreamReader(
              getContext().getResources().openRawResource(AppResources17.raw.available_modules)));
      try {
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
          // Lines are rejoined with '\n' so the parsed text matches the resource's content.
          sb.append(line).append('\n');
        }
        String moduleConfig = sb.toString();

        // Malformed JSON makes fastjson throw a RuntimeException, which is caught below, so no
        // registerModules message is sent.
        JSONObject object = JSON.parseObject(moduleConfig);
        Map<String, Object> data = new ArrayMap<>();

        data.put("type", "registerModules");
        data.put("data", object);

        // The parsed config is nested as {action: "EVENT", result: {type: "registerModules", data:
        // config}} and sent to "AppWorker".
        Map<String, Object> plainMessage = new ArrayMap<>();
        plainMessage.put("action", "EVENT");
        plainMessage.put("result", data);
        WMLBridgeManager.getInstance().sendMessage(getId(), "AppWorker", plainMessage);
      } finally {
        // Runs even when parsing or sending throws, so the resource stream is always released.
        reader.close();
      }
    } catch (IOException e) {
      // Failures are logged under the subclass's simple name and not rethrown, so a missing or
      // malformed resource leaves modules unregistered without stopping the caller.
      Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
    } catch (RuntimeException e) {
      Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
    }
  }

}
