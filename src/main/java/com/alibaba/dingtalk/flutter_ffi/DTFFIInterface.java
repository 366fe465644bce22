/*
 * What the Flutter side asks of the app through FFI (FlutterFfiInterfaceImpl answers it): device and
 * user info as JSON, media id and pinyin conversion, scroll offsets of Flutter pages, emotion files,
 * Holmes logs, config (Lemon) reads and writes by module and key, offline resources, result reports,
 * locale-aware sorting and whether Flutter may run several engines.
 */
package com.alibaba.dingtalk.flutter_ffi;

public interface DTFFIInterface {

    String getDeviceInfo();

    String getCurrentUserInfo();

    String mediaId2Http(String mediaId);

    String convertToPinyin(String source);

    void updateScrollableOffset(String pageId, double offset);

    String emjFilePathFor(String key);

    void holmesLog(int errorCode, String errorMessage, String module, int logLevel, String tag, int adapter,
            String errorExtra, String message);

    boolean getLemonBooleanValue(String module, String key, long anchor, boolean defaultValue);

    String getLemonStringValue(String module, String key, long anchor, String defaultValue);

    void updateLemonBooleanValue(String module, String key, boolean value);

    void updateLemonStringValue(String module, String key, String value);

    String getOfflineResourcePath(String resName);

    String getOfflineResourceVersion(String resName);

    void reportMotuResult(String namespace, String eventId, String attributes);

    String sortListStringByCurrentLocale(String str);

    boolean enableFlutterMultiEngine();
}
