/*
 * Implements key-value storage JS calls for set, get and remove, also reachable through the
 * util.domainStorage aliases, on a JsData DAO with an older database as fallback. Each handler
 * checks the name on the calling thread, does the database work on the ThreadPool executor, and
 * posts the callback to the main handler. A read copies a value found only in the old database
 * into the new store. A removal deletes from both stores, so a removed key cannot come back
 * through the fallback.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.web.core.db.JsDataEntity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class handles the JS calls associated with data services and dispatches them to a corresponding Java service.
 */
public class DataServiceImpl implements JsApiHandler {
  private static final String logTag = "DataServiceImpl";
  /**
   * db related.
   */
  private static final String setStorageItemName = "setStorageItem";
  private static final String getStorageItemName = "getStorageItem";
  private static final String removeStorageItemName = "removeStorageItem";

  @Override
  public List<String> getApiNameList() {
    return Arrays.asList(setStorageItemName, getStorageItemName, removeStorageItemName);
  }

  @Override
  public Map<String, String> getApiAliasMap() {
    // Alias names map to the three canonical names served by process.
    Map<String, String> alias = new HashMap<>(3);
    alias.put("util.domainStorage.getItem", getStorageItemName);
    alias.put("util.domainStorage.removeItem", removeStorageItemName);
    alias.put("util.domainStorage.setItem", setStorageItemName);
    return alias;
  }

  @Override
  public boolean process(String apiName, ApiRequest2 request, JsApiCallback2 callback) {
    // Set returns its handler's result; get and remove return true once their name matches, and
    // unknown names return false.
    if (setStorageItemName.equals(apiName)) {
      return handleSetStorageItem(request, callback);
    } else if (getStorageItemName.equals(apiName)) {
      handleGetStorageItem(request, callback);
      return true;
    } else if (removeStorageItemName.equals(apiName)) {
      handleRemoveStorageItem(request, callback);
      return true;
    }
    return false;
  }

  private boolean handleSetStorageItem(ApiRequest2 request, JsApiCallback2 callback) {
    JSONObject data = request.getData();
    String storageName = data.getString("name");
    String value = data.getString("value");
    // An empty name or value fails with code "2", so an empty string can never be stored; removal
    // is the way to clear a key.
    if (TextUtils.isEmpty(storageName)) {
      callback.fail("2");
      return true;
    } else if (TextUtils.isEmpty(value)) {
      callback.fail("2");
      return true;
    }

    // The write runs off the calling thread, and the callback fires later on the main thread.
    ThreadPool.getInstance().getExecutor().execute(() -> saveItem(storageName, value, callback));
    return true;
  }

  private static void saveItem(String storageName, String value, JsApiCallback2 callback) {
    JsDataDao jsDataDao = JsDataSourceHandler.Companion.getInstance().getJsDataSource();
    JsDataEntity jsDataEntity = new JsDataEntity();
    jsDataEntity.setJsKey(storageName);
    jsDataEntity.setJsValue(value);
    // replace overwrites any existing entry for the key and records the write time in milliseconds
    // as a string.
    jsDataEntity.setTimeStamp(String.valueOf(System.currentTimeMillis()));
    jsDataDao.replace(jsDataEntity);
    // Success is answered with a null object: completion only, no data.
    ThreadPool.getMainHandler().post(() -> invokeEmptyCallback(callback));
  }

  private static void invokeEmptyCallback(JsApiCallback2 callback) {
    if (null != callback) {
      callback.respond((JSONObject) null);
    }
  }

  private void handleGetStorageItem(ApiRequest2 request, JsApiCallback2 callback) {
    JSONObject data = request.getData();
    String storageName = data.getString("name");
    if (TextUtils.isEmpty(storageName)) {
      callback.fail("2");
      return;
    }

    ThreadPool.getInstance().getExecutor().execute(() -> readItem(storageName, callback));
  }

  private void readItem(String storageName, JsApiCallback2 callback) {
    //1、check in new storage
    //2、check in old storage
    //3、none
    try {
      JsDataDao jsDataDao = JsDataSourceHandler.Companion.getInstance().getJsDataSource();
      JsDataEntity newEntity = jsDataDao.getByKey(storageName);
      // The web_read_old_db switch (default "true") decides whether a miss in the new store
      // consults the old database.
      boolean readOldDb = ConfigSwitchUtils.getBooleanSwitchWithDefault("app_config", "web_read_old_db", "true");
      // An entry with an empty value counts as missing, which matches the write path that refuses
      // empty values.
      if (null == newEntity || TextUtils.isEmpty(newEntity.getJsValue())) {
        WorkLog.logWarn(logTag, "newEntity is null");
        String oldValue = readOldDb ? OldDatabaseHelper.Companion.readJsData(AppContext2.getContext(), storageName) : null;
        if (!TextUtils.isEmpty(oldValue)) {
          JsDataEntity oldEntity = new JsDataEntity();
          oldEntity.setJsKey(storageName);
          oldEntity.setJsValue(oldValue);
          // A value found only in the old database is copied into the new store, without a
          // timestamp, so the next read hits the new store directly.
          jsDataDao.replace(oldEntity);
          WorkLog.logWarn(logTag, "oldEntity is success");
          readItemAsync(oldValue, callback);
        } else {
          WorkLog.logWarn(logTag, "oldEntity is null");
          // A miss in both stores fails with code "3".
          ThreadPool.getMainHandler().post(() -> reportNoEntry(callback));
        }
      } else {
        WorkLog.logWarn(logTag, "newEntity is success");
        readItemAsync(newEntity.getJsValue(), callback);
      }
    } catch (Exception e) {
      WorkLog.logWarn(logTag, "getData Exception" + e.getMessage());
      // Any exception during the lookup gets the same "3" failure instead of propagating.
      ThreadPool.getMainHandler().post(() -> reportNoEntryOnError(callback));
    }
  }

  private static void reportNoEntry(JsApiCallback2 callback) {
    callback.fail("3", "no corresponding value");
  }

  private static void reportNoEntryOnError(JsApiCallback2 callback) {
    callback.fail("3", "no corresponding value");
  }

  private void readItemAsync(String value, JsApiCallback2 callback) {
    // Only posts the response to the main thread; the lookup has already finished on the executor.
    ThreadPool.getMainHandler().post(() -> sendValue(callback, value));
  }

  private static void sendValue(JsApiCallback2 callback, String value) {
    if (null != callback) {
      JSONObject resultObj = new JSONObject();
      // The response wraps the value as an object with a single "value" field.
      resultObj.put("value", value);
      callback.respond(resultObj);
    }
  }

  private void handleRemoveStorageItem(ApiRequest2 request, JsApiCallback2 callback) {
    JSONObject data = request.getData();
    String storageName = data.getString("name");
    if (TextUtils.isEmpty(storageName)) {
      callback.fail("2");
      return;
    }

    ThreadPool.getInstance().getExecutor().execute(() -> removeItem(storageName, callback));
  }

  private static void removeItem(String storageName, JsApiCallback2 callback) {
    //remove from new storage, then from old storage
    JsDataDao jsDataDao = JsDataSourceHandler.Companion.getInstance().getJsDataSource();
    // The new store is deleted from only when an entry exists, but the old database is always
    // asked to delete.
    JsDataEntity jsDataEntity = jsDataDao.getByKey(storageName);
    if (null != jsDataEntity) {
      jsDataDao.delete(jsDataEntity);
    }
    OldDatabaseHelper.Companion.deleteJsData(AppContext2.getContext(), storageName);
    // Completes with a null object once both deletions are done.
    ThreadPool.getMainHandler().post(() -> sendEmptyResult(callback));
  }

  private static void sendEmptyResult(JsApiCallback2 callback) {
    if (null != callback) {
      callback.respond((JSONObject) null);
    }
  }
}
