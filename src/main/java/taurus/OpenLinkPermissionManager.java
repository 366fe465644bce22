/*
 * Looks up which link schemes an app may open, keyed by appId for mini programs or by host for H5
 * pages. checkPermission chooses the key, and requestPermission asks the server asynchronously and
 * stores the parsed schemes under the requested value. dispatchResult then hands the cached list
 * for that value to the callback on the main thread. Server replies only add to or replace cache
 * entries, so a failed or empty reply still delivers whatever an earlier request stored. The
 * singleton shares this cache among all callers.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.web.core.open.jsapi.navigator.model.AppPermissionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class OpenLinkPermissionManager {
   public static final String webCoreTag = "WebCoreImpl";
   private static final String tag = "OpenLinkPermission";
   private static final String permissionPath = "/openplatform/app/getAppPermission";
   private static final String appIdKey = "appId";
   private static final String hostKey = "host";
   /**
    * Created lazily by getInstance, which checks for null both outside and inside a lock on the
    * class.
    */
   private static volatile OpenLinkPermissionManager instance;
   /**
    * Maps an appId or host to its allowed schemes; entries are added or replaced but never
    * removed, and they are read inside the main-thread runnable.
    */
   private HashMap<String, List<String>> schemesCache;

   private OpenLinkPermissionManager() {
      this.schemesCache = new HashMap();
   }

   public static OpenLinkPermissionManager getInstance() {
      if(instance == null) {
         synchronized (OpenLinkPermissionManager.class) {
            if(instance == null) {
               instance = new OpenLinkPermissionManager();
            }
         }
      }

      return instance;
   }

   /**
    * An empty appId or host skips the network request; the callback is still answered through
    * dispatchResult with whatever the cache holds for that value.
    */
   public void checkPermission(String appId, String host, OpenLinkPermissionCallback callback, boolean isMiniProgram) {
      if(isMiniProgram) {
         WorkLog.logDebug("OpenLinkPermission", "当前是小程序要打开第三方链接，所以用appId请求白名单");
         if(!TextUtils.isEmpty(appId)) {
            WorkLog.logDebug("OpenLinkPermission", "appId:" + appId);
            this.requestPermission("appId", appId, callback);
         } else {
            WorkLog.logDebug("OpenLinkPermission", "appId为空，直接返回");
            this.dispatchResult(appId, callback);
         }
      } else {
         WorkLog.logDebug("OpenLinkPermission", "当前是H5应用要打开第三方链接，所以用host请求白名单");
         if(!TextUtils.isEmpty(host)) {
            WorkLog.logDebug("OpenLinkPermission", "host:" + host);
            this.requestPermission("host", host, callback);
         } else {
            WorkLog.logDebug("OpenLinkPermission", "host为空，直接返回");
            this.dispatchResult(host, callback);
         }
      }

   }

   /**
    * key is the query parameter name ("appId" or "host") and value is its content; the base URL
    * comes from the server config's getBaseUrl(2).
    */
   private void requestPermission(String key, final String value, final OpenLinkPermissionCallback callback) {
      String configUrl = ServiceRegistry.get(ConfigService.class).getEnvConfig().getBaseUrl(2);
      NetworkRequest.Builder builder = (new NetworkRequest.Builder()).setBaseUrl(configUrl).setPath("/openplatform/app/getAppPermission").setMethod("GET").putParam(key, value);
      ResultCallback resultCallback = new ResultCallback() {
         public void handleSuccess(AppPermissionResult result) {
            WorkLog.logDebug("OpenLinkPermission", "result:" + result);
            // A null result or a null link list leaves the cache unchanged, but dispatch still
            // follows.
            if(result != null) {
               if(result.getOpenLinkList() != null) {
                  ArrayList allSchemes = new ArrayList();
                  Iterator link = result.getOpenLinkList().iterator();

                  while(link.hasNext()) {
                     AppPermissionResult.OpenLink openLink = (AppPermissionResult.OpenLink)link.next();
                     // Each link's scheme text may list several comma-separated schemes; they are
                     // merged into one list for the whole app or host.
                     List schemes = OpenLinkPermissionManager.this.parseSchemes(openLink.getScheme());
                     if(schemes != null) {
                        allSchemes.addAll(schemes);
                     }
                  }

                  // cached under the appId or host that was asked for
                  if(allSchemes.size() > 0) {
                     OpenLinkPermissionManager.this.schemesCache.put(value, allSchemes);
                  }
               } else {
                  WorkLog.logVerbose("OpenLinkPermission", "result.getOpenLinkList() is null");
               }
            }

            // Both the success and the failure path end in dispatchResult, so the caller hears
            // back whether or not the server answered usefully.
            OpenLinkPermissionManager.this.dispatchResult(value, callback);
         }

         public void handleFailure(ErrorInfo errorInfo) {
            // Failure only logs the code and message; the callback then gets any list cached
            // earlier for this value.
            WorkLog.logError("OpenLinkPermission", errorInfo == null?"null":errorInfo.code + ":" + errorInfo.message);
            OpenLinkPermissionManager.this.dispatchResult(value, callback);
         }

         public void onSuccess(Object data) {
            this.handleSuccess((AppPermissionResult)data);
         }

         public void onFailure(Object error) {
            this.handleFailure((ErrorInfo)error);
         }
      };
      ServiceRegistry.get(NetworkClient.class).sendAsync(builder.build(), AppPermissionResult.class, resultCallback);
   }

   private void dispatchResult(final String value, final OpenLinkPermissionCallback callback) {
      // Posting to the main handler makes the callback run on the UI thread and after
      // checkPermission has returned, even when no request was sent.
      ThreadPool.getMainHandler().post(new Runnable() {
         public void run() {
            if(callback != null) {
               // The list is null when nothing was cached for this value, so callers must handle
               // null as well as a list.
               List schemes = (List)OpenLinkPermissionManager.this.schemesCache.get(value);
               WorkLog.logDebug("OpenLinkPermission", "param:" + value);
               WorkLog.logDebug("OpenLinkPermission", "schemes:" + schemes);
               callback.onOpenLinkPermissionSchemaList(schemes);
            }

         }
      });
   }

   /**
    * Strips spaces, splits on commas and drops empty pieces; for example "tel, sms,,mailto" gives
    * [tel, sms, mailto], while empty input returns null rather than an empty list.
    */
   private List<String> parseSchemes(String schemes) {
      if(TextUtils.isEmpty(schemes)) {
         WorkLog.logVerbose("OpenLinkPermission", "schemes为空");
         return null;
      } else {
         WorkLog.logDebug("OpenLinkPermission", "schemes:" + schemes);
         String[] split = schemes.replace(" ", "").split(",");
         ArrayList res = new ArrayList();
         String[] parts = split;
         int count = split.length;

         for(int i = 0; i < count; ++i) {
            String scheme = parts[i];
            if(!TextUtils.isEmpty(scheme)) {
               res.add(scheme);
            }
         }

         return res;
      }
   }

   public interface OpenLinkPermissionCallback {
      void onOpenLinkPermissionSchemaList(List<String> schemes);
   }
}
