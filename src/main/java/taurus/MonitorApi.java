/*
 * Bridges three JavaScript calls to the trace logger: writeException and writePerformance become
 * MonitorEvent items, and writeTraceBiz becomes a TraceModel. process picks the handler by a
 * case-insensitive name match. Each handler checks its required fields and, if one is missing or
 * empty, fails with code "2" and the localized invalid-params text. Otherwise it flattens the
 * optional nested object into a map of strings, logs it through TraceLogger2 and answers with an
 * empty JSON object. Every handler returns true, so once a name matches, the request counts as
 * handled whether it succeeded or failed.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.android.trace.inter.model.TraceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MonitorApi implements JsApiHandler {
   /**
    * These key constants hold the same strings that the methods spell out as literals, so editing
    * a constant here does not change the keys the handlers actually read.
    */
   private final String writeExceptionName = "writeException";
   private final String writePerformanceName = "writePerformance";
   private final String writeTraceBizName = "writeTraceBiz";
   private final String moduleKey = "module";
   private final String subModuleKey = "subModule";
   private final String eventKey = "event";
   private final String eventCodeKey = "eventCode";
   private final String eventTypeKey = "eventType";
   private final String clientBizIdKey = "clientBizId";
   private final String bizIdKey = "bizId";
   private final String argsKey = "args";
   private final String errorCodeKey = "errorCode";
   private final String errorMessageKey = "errorMessage";
   private final String paramsKey = "params";
   private final String h5MonitorName = "h5_monitor";
   private static final String logTag = "MonitorImpl";


   public MonitorApi() {
   }

   /**
    * Builds a new list on every call with the three names that process compares against; the two
    * must stay in step or a listed name will never be dispatched.
    */
   public List<String> getApiNameList() {
      List tempList = new ArrayList();
      tempList.add("writeException");
      tempList.add("writePerformance");
      tempList.add("writeTraceBiz");
      return tempList;
   }

   /**
    * Matching ignores case, so "WRITEEXCEPTION" still reaches handleException; an unknown name
    * returns false and the callback is not touched.
    */
   public boolean process(String apiName, ApiRequest2 request, JsApiCallback2 callback) {
      if ("writeException".equalsIgnoreCase(apiName)) {
         return this.handleException(request, callback);
      } else if ("writePerformance".equalsIgnoreCase(apiName)) {
         return this.handlePerformance(request, callback);
      } else {
         return "writeTraceBiz".equalsIgnoreCase(apiName)?this.handleTraceBiz(request, callback):false;
      }
   }

   private boolean handleException(ApiRequest2 request, JsApiCallback2 callback) {
      // A missing params object fails at once with code "2" and the localized invalid-params
      // message.
      if(null == request.getParams()) {
         String error = AppContext2.getContext().getString(ConfigKeys5.ConfigKey2.js_api_response_params_invalid);
         callback.fail("2", error != null?error:null);
         return true;
      } else {
         String module = request.getParams().getString("module");
         // module and event are both required; an empty string counts as missing just like null.
         if(TextUtils.isEmpty(module)) {
            String error1 = AppContext2.getContext().getString(ConfigKeys5.ConfigKey2.js_api_response_params_invalid);
            callback.fail("2", error1);
            return true;
         } else {
            String event = request.getParams().getString("event");
            if(TextUtils.isEmpty(event)) {
               String error2 = AppContext2.getContext().getString(ConfigKeys5.ConfigKey2.js_api_response_params_invalid);
               callback.fail("2", error2);
               return true;
            } else {
               String errorCode = request.getParams().getString("errorCode");
               String errorMessage = request.getParams().getString("errorMessage");
               // params is optional; each value is turned into a string with String.valueOf, so
               // the number 3 becomes "3" and a nested object becomes its JSON text.
               JSONObject params = request.getParams().getJSONObject("params");
               HashMap map = new HashMap();
               if(params != null) {
                  Iterator extra = params.keySet().iterator();

                  while(extra.hasNext()) {
                     String monitorType = (String)extra.next();
                     map.put(monitorType, String.valueOf(params.get(monitorType)));
                  }
               }

               // The error fields are added after the params copy, so they overwrite any
               // error_code or error_message key the caller also put in params.
               if(!TextUtils.isEmpty(errorCode)) {
                  map.put("error_code", errorCode);
               }

               if(!TextUtils.isEmpty(errorMessage)) {
                  map.put("error_message", errorMessage);
               }

               // The monitor type comes from the caller's params and falls back to "monitor"; for
               // example params {"monitorType":"net"} gives monitorType "net", and the key also
               // stays in extra.
               String monitorType1 = (String)map.get("monitorType");
               if(TextUtils.isEmpty(monitorType1)) {
                  monitorType1 = "monitor";
               }

               MonitorEvent monitorEvent = new MonitorEvent();
               monitorEvent.monitorType = monitorType1;
               monitorEvent.module = module;
               monitorEvent.event = event;
               // Exceptions are always logged with eventType "failEvent", whatever the input says.
               monitorEvent.eventType = "failEvent";
               monitorEvent.extra = map;
               TraceLogger2.logItem(monitorEvent);
               callback.success(new JSONObject());
               return true;
            }
         }
      }
   }

   /**
    * Applies the same module and event checks and the same params flattening as handleException,
    * but reads no error fields.
    */
   private boolean handlePerformance(ApiRequest2 request, JsApiCallback2 callback) {
      if(null == request.getParams()) {
         String module = AppContext2.getContext().getString(ConfigKeys5.ConfigKey2.js_api_response_params_invalid);
         callback.fail("2", module);
         return true;
      } else {
         String module1 = request.getParams().getString("module");
         if(TextUtils.isEmpty(module1)) {
            String event = AppContext2.getContext().getString(ConfigKeys5.ConfigKey2.js_api_response_params_invalid);
            callback.fail("2", event);
            return true;
         } else {
            String JsApiCallback = request.getParams().getString("event");
            if(TextUtils.isEmpty(JsApiCallback)) {
               String params = AppContext2.getContext().getString(ConfigKeys5.ConfigKey2.js_api_response_params_invalid);
               callback.fail("2", params);
               return true;
            } else {
               JSONObject paramsObject = request.getParams().getJSONObject("params");
               HashMap extra = new HashMap();
               if(paramsObject != null) {
                  Iterator keys = paramsObject.keySet().iterator();

                  while(keys.hasNext()) {
                     String monitorType = (String)keys.next();
                     extra.put(monitorType, String.valueOf(paramsObject.get(monitorType)));
                  }
               }

               // The type is read before the map's monitorType entry is replaced with
               // "performance", so the event keeps the caller's value (or "monitor") while the
               // extra map always reports "performance".
               String monitorType1 = (String)extra.get("monitorType");
               if(TextUtils.isEmpty(monitorType1)) {
                  monitorType1 = "monitor";
               }

               extra.put("monitorType", "performance");
               MonitorEvent monitorEvent = new MonitorEvent();
               monitorEvent.monitorType = monitorType1;
               monitorEvent.module = module1;
               monitorEvent.event = JsApiCallback;
               monitorEvent.eventType = "performance";
               monitorEvent.extra = extra;
               TraceLogger2.logItem(monitorEvent);
               callback.success(new JSONObject());
               return true;
            }
         }
      }
   }

   /**
    * Only module is required here; the other fields may be null and are handed to the builder as
    * they are.
    */
   private boolean handleTraceBiz(ApiRequest2 request, JsApiCallback2 callback) {
      if(null == request.getParams()) {
         String module1 = AppContext2.getContext().getString(ConfigKeys5.ConfigKey2.js_api_response_params_invalid);
         callback.fail("2", module1);
         return true;
      } else {
         String module = request.getParams().getString("module");
         String subModule = request.getParams().getString("subModule");
         String errorCode = request.getParams().getString("errorCode");
         String eventType = request.getParams().getString("eventType");
         String clientBizId = request.getParams().getString("clientBizId");
         String bizId = request.getParams().getString("bizId");
         String argsName = request.getParams().getString("args");
         if(TextUtils.isEmpty(module)) {
            String args = AppContext2.getContext().getString(ConfigKeys5.ConfigKey2.js_api_response_params_invalid);
            callback.fail("2", args);
            return true;
         } else {
            // the value of "args" is either the argument object itself or the key of it
            Object argsValue = request.getParams().get("args");
            JSONObject argsObject = argsValue instanceof JSONObject ? (JSONObject) argsValue : request.getParams().getJSONObject(argsName);
            HashMap extra = new HashMap();
            // When no object sits under that key, the args map stays empty; for example
            // {"args":"detail","detail":{"n":1}} yields args {"n":"1"}.
            if(argsObject != null) {
               Iterator keys = argsObject.keySet().iterator();

               while(keys.hasNext()) {
                  String key = (String)keys.next();
                  extra.put(key, String.valueOf(argsObject.get(key)));
               }
            }

            // One builder chain collects every field, and build() produces the model that
            // TraceLogger2.logModel records.
            TraceModel.Builder builder = new TraceModel.Builder();
            builder.setModule(module).setSubModule(subModule).setErrorCode(errorCode).setEventType(eventType).setClientBizId(clientBizId).setBizId(bizId).setArgs(extra);
            TraceLogger2.logModel(builder.build());
            callback.success(new JSONObject());
            return true;
         }
      }
   }
}
