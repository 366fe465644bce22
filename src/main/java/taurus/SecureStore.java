/*
 * Reads and removes values kept by the SecurityGuard dynamic data store, falling back to a private
 * SharedPreferences file whose entries may be encrypted with the SecurityGuard dynamic encrypt
 * component. The constructor fetches both components and the preferences once. It throws
 * IllegalStateException if either component is unavailable, so later calls use them without null
 * checks. getValue consults the data store first and only then the preferences; remove clears both
 * so a fallback value cannot reappear after removal.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;

/**
 * 安全存储<br/>
 * 优先从{@link IDynamicDataStoreComponent}读取，取不到才回退到普通的 SharedPreferences
 */
class SecureStore {

  /**
   * Log tag of the form patternlock.SecureStore, built by PatternLockLog.tagFor.
   */
  private static final String TAG = PatternLockLog.tagFor(SecureStore.class);
  private final IDynamicDataStoreComponent dataStoreComp;
  private final IDynamicDataEncryptComponent encryptComp;
  private final SharedPreferences prefs;
  /**
   * Name of the fallback preferences file opened in the constructor.
   */
  private static final String SP_NAME = "TMP_SP_NAME";

  SecureStore(Context context) {
    SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(context);
    if (sgMgr == null) {
      throw new IllegalStateException("Failed to get SecurityGuardManager");
    }
    dataStoreComp = sgMgr.getDynamicDataStoreComp();
    if (dataStoreComp == null) {
      throw new IllegalStateException("Failed to get DynamicDataStoreComp");
    }
    encryptComp = sgMgr.getDynamicDataEncryptComp();
    if (encryptComp == null) {
      throw new IllegalStateException("Failed to get DynamicDataEncrypt");
    }
    prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
  }

  /**
   * 根据key获取安全存储的内容<br/>
   * 优先通过SecurityGuard的 DataStore获取
   * 如果获取不到，则回退到SharedPreferences中获取
   */
  String getValue(String key) {
    String result = dataStoreComp.getString(key);
    // An empty string from the data store counts as missing, just like null, and triggers the
    // fallback.
    if (TextUtils.isEmpty(result)) {
      result = readPrefsValue(key);
    }
    return result;
  }

  /**
   * 从 SharedPreferences 中读取数据并尝试解密，解密失败时返回原始内容
   */
  private String readPrefsValue(String key) {
    try {
      String op = prefs.getString(key, null);
      // Null or empty is returned unchanged, so a key absent from both stores makes getValue
      // return null.
      if (TextUtils.isEmpty(op)) {
        return op;
      }
      String result = encryptComp.dynamicDecrypt(op);
      // If decryption yields nothing, the raw stored text is returned instead, so unencrypted
      // entries still read back.
      if (TextUtils.isEmpty(result)) {
        result = prefs.getString(key, null);
      }
      return result;
    } catch (Throwable e) {
      PatternLockLog.errorWithThrowable(TAG, "Failed to getSecurityValueBack", e);
      return prefs.getString(key, null);
    }
  }

  /**
   * 移除存储中的内容<br/>
   * 会同时移除dataStoreComp和prefs中的内容
   */
  public void remove(String key) {
    dataStoreComp.removeString(key);
    removePref(key);
  }

  private void removePref(String key) {
    prefs.edit().remove(key).apply();
  }


}
