/*
 * Serves four security JavaScript calls: two watermark-config lookups, turning on a VPN, and
 * setting the screenshot policy of the current window. process maps the API name to an index and
 * then the index to a handler. It returns true for every known name, whether the handler succeeds
 * or fails. The watermark calls pass pageInfo to the host service and parse its string as JSON.
 * enableVpn reports or starts the VPN through the plugin, and the screenshot call is gated by a
 * tenant config flag.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.openapi.vpn.extensionpoint.EpVpn;
import com.alibaba.android.dingtalk.openapi.vpn.model.VpnState;
import com.alibaba.dinggov.util.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;

import java.util.ArrayList;
import java.util.List;

public class SecurityApi implements JsApiHandler {
   private static final String apiEnableVpn = "enableVpn";
   private static final String apiSetScreenShotPolicy = "setLocalScreenShotPolicy";
   private static final String policyOff = "0";
   private static final String policyOn = "1";
   private static final String policyRestricted = "2";
   private static final String apiGetWaterMarkConfig = "getWaterMarkConfig";
   private static final String apiGetWaterMarkConfigV2 = "getWaterMarkConfigV2";

   public SecurityApi() {
   }

   /**
    * The names here must match the cases in process; getRestrictedApiNameList lists enableVpn a
    * second time, in its own list.
    */
   public List<String> getApiNameList() {
      ArrayList list = new ArrayList();
      list.add("getWaterMarkConfig");
      list.add("getWaterMarkConfigV2");
      list.add("enableVpn");
      list.add("setLocalScreenShotPolicy");
      return list;
   }

   public List<String> getRestrictedApiNameList() {
      ArrayList list = new ArrayList();
      list.add("enableVpn");
      return list;
   }

   public boolean process(String apiName, ApiRequest2 request, JsApiCallback2 callback) {
      if(TextUtils.isEmpty(apiName)) {
         return false;
      } else {
         // The first switch only turns the name into an index, and the indexes do not follow the
         // order of the cases; for example "enableVpn" is 2 and "getWaterMarkConfigV2" is 1.
         byte index = -1;
         switch (apiName) {
            case "getWaterMarkConfig":
               index = 0;
               break;
            case "enableVpn":
               index = 2;
               break;
            case "getWaterMarkConfigV2":
               index = 1;
               break;
            case "setLocalScreenShotPolicy":
               index = 3;
         }

         switch (index) {
            case 0:
               this.getWaterMarkConfig(request, callback);
               return true;
            case 1:
               this.getWaterMarkConfigV2(request, callback);
               return true;
            case 2:
               this.enableVpn(request, callback);
               return true;
            case 3:
               this.setScreenShotPolicy(request, callback);
               return true;
            default:
               return false;
         }
      }
   }

   /**
    * Fails with "3" when the host service is missing; any exception while parsing its string is
    * logged and also becomes a "3" failure.
    */
   private void getWaterMarkConfig(ApiRequest2 request, JsApiCallback2 callback) {
      String pageInfo = request.getParams().getString("pageInfo");
      DingHostService ding = ServiceRegistry.get(DingHostService.class);
      if(ding == null) {
         callback.fail("3");
      } else {
         String result = ding.resolveName(pageInfo);

         try {
            JSONObject config = JSON.parseObject(result);
            callback.success(config);
         } catch (Exception ex) {
            WorkLog.logException("SecurityServiceImpl", "getWatermarkConfig exception", ex);
            callback.fail("3");
         }

      }
   }

   /**
    * Same flow as getWaterMarkConfig, but the string comes from buildTitle.
    */
   private void getWaterMarkConfigV2(ApiRequest2 request, JsApiCallback2 callback) {
      String pageInfo = request.getParams().getString("pageInfo");
      DingHostService ding = ServiceRegistry.get(DingHostService.class);
      if(ding == null) {
         callback.fail("3");
      } else {
         String result = ding.buildTitle(pageInfo);

         try {
            JSONObject config = JSON.parseObject(result);
            callback.success(config);
         } catch (Exception ex) {
            WorkLog.logException("SecurityServiceImpl", "getWatermarkConfig exception", ex);
            callback.fail("3");
         }

      }
   }

   private void enableVpn(ApiRequest2 request, JsApiCallback2 callback) {
      if(!NetworkUtil.isConnected(request.getActivity())) {
         callback.fail("25");
         return;
      }
      VpnPlugin plugin = KeyValueStore2.getInstance().getService(VpnPlugin.class);
      // A missing plugin or VPN service fails with "23"; the other failures use "-1", and every
      // reply carries an enabled flag.
      if(plugin != null && plugin.getVpnService() != null) {
         EpVpn vpnService = plugin.getVpnService();
         // getVpnState is queried again for each comparison. null means no VPN, ENABLE is reported
         // as a failure with enabled false, CONNECT succeeds with enabled true, and any other
         // state starts the VPN.
         if(vpnService.getVpnState(request.getActivity()) == null) {
            JSONObject vpnState = new JSONObject();
            vpnState.put("enabled", Boolean.valueOf(false));
            callback.fail("-1", "no vpn", vpnState);
         } else if(vpnService.getVpnState(request.getActivity()) == VpnState.ENABLE) {
            JSONObject vpnState1 = new JSONObject();
            vpnState1.put("enabled", Boolean.valueOf(false));
            callback.fail("-1", "vpn enable", vpnState1);
         } else if(vpnService.getVpnState(request.getActivity()) == VpnState.CONNECT) {
            JSONObject vpnState2 = new JSONObject();
            vpnState2.put("enabled", Boolean.valueOf(true));
            callback.success(vpnState2);
         } else {
            // The result arrives later through ApiCallback: success reports enabled true, and an
            // exception reports enabled false with its message, or "" when there is none.
            vpnService.startVpn(request.getActivity(), new ApiCallback() {
               public void handleSuccess(Boolean result) {
                  JSONObject res = new JSONObject();
                  res.put("enabled", Boolean.valueOf(true));
                  callback.success(res);
               }

               public void onException(String errorCode, String errorMessage) {
                  if(errorMessage != null) {
                     JSONObject vpnState = new JSONObject();
                     vpnState.put("enabled", Boolean.valueOf(false));
                     callback.fail("-1", errorMessage, vpnState);
                  } else {
                     JSONObject vpnState1 = new JSONObject();
                     vpnState1.put("enabled", Boolean.valueOf(false));
                     callback.fail("-1", "", vpnState1);
                  }

               }

               public void onSuccess(Object result) {
                  this.handleSuccess((Boolean)result);
               }
            });
         }
      } else {
         JSONObject vpnState3 = new JSONObject();
         vpnState3.put("enabled", Boolean.valueOf(false));
         callback.fail("23", "no vpn", vpnState3);
      }
   }

   /**
    * When ConfigService exists, its tenant value is used and the local config value (default
    * false) serves as its fallback; without the service the local value decides alone.
    */
   private boolean isScreenShotConfigurable() {
      boolean defaultConfig = ConfigResolver.getBoolean(ConfigKeys5.ConfigKey2.web_screenshot_configurable, false);
      ConfigService service = ServiceRegistry.get(ConfigService.class);
      return service != null ? service.getBooleanConfig("tenant_config", "web_screenshot_configurable", defaultConfig) : defaultConfig;
   }

   private void setScreenShotPolicy(ApiRequest2 request, JsApiCallback2 callback) {
      // Every failure in this method uses code "3", and callback is checked for null before each
      // use.
      if(!this.isScreenShotConfigurable()) {
         if(callback != null) {
            callback.fail("3");
         }

      } else {
         JSONObject jsonParams = request.getParams();
         if(jsonParams == null) {
            if(callback != null) {
               callback.fail("3");
            }
            return;
         }
         String policy = jsonParams.getString("policy");
         DingHostService ding = ServiceRegistry.get(DingHostService.class);
         if(ding == null) {
            if(callback != null) {
               callback.fail("3");
            }

         } else {
            // The window flag is set only for policy "1"; any other value, including null, clears
            // it.
            if(request.getActivity() != null) {
               // 8192 is FLAG_SECURE, which blocks screenshots of the window
               if("1".equals(policy)) {
                  request.getActivity().getWindow().setFlags(8192, 8192);
               } else {
                  request.getActivity().getWindow().clearFlags(8192);
               }
            }

            // The mode changes only for "0", "1" or "2"; any other value leaves the mode as it was
            // but still reports success.
            if("0".equals(policy)) {
               ding.setMode(0);
            } else if("1".equals(policy)) {
               ding.setMode(1);
            } else if("2".equals(policy)) {
               ding.setMode(2);
            }

            if(callback != null) {
               callback.success(new JSONObject());
            }

         }
      }
   }
}
