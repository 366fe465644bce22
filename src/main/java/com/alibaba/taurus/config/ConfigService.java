/*
 * Declares the contract of a configuration service. It has a start and stop pair, plus reload to
 * fetch the configuration again. Many read methods return typed objects, JSON, strings, booleans,
 * ints or longs, looked up by key, by namespace plus key, or by numeric id, and many of them take
 * a default value. Change notification comes in two listener families: ConfigListener2, registered
 * by key, and ConfigChangeListener2, registered by key or by namespace plus key; each has a remove
 * call that takes the same arguments. SamplingType holds two int constants, DEVICE 0 and USER 1,
 * kept only at source level by its retention.
 */
package com.alibaba.taurus.config;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.ConfigChangeListener2;
import taurus.ConfigListener2;

/**
 * 配置中心服务。
 */
public interface ConfigService {

    /**
     * 采样类型定义。
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SamplingType {
        /**
         * 设备id采样。
         */
        int DEVICE = 0;
        /**
         * 用户id采样。
         */
        int USER = 1;
    }

    /**
     * 配置服务的初始化。
     */
    void start();

    /**
     * 配置服务销毁。
     */
    void stop();

    /**
     * 获取配置中心环境变量。
     *
     * @return 配置中心环境变量。
     */
    EnvConfig getEnvConfig();

    /**
     * 获取配置。
     *
     * @param context Android context。
     * @param key     配置key。
     * @param clazz   配置对象类型。
     * @param <T>     对象任意类型。
     * @return 配置对象。
     */
    <T> T getTypedConfig(Context context, String key, Class<T> clazz);

    /**
     * 获取配置。
     *
     * @param context Android context。
     * @param key     配置key。
     * @return 配置对象。
     */
    JSONObject getJsonConfig(Context context, String key);

    /**
     * 获取String类型的配置。
     *
     * @param application app上下文。
     * @param key         配置key。
     * @return 配置值。
     */
    String getPreferenceString(Context application, String key);

    /**
     * 依据id获取String类型的value。
     *
     * @param idId   id。
     * @param idName id类型。
     * @return 对应的String类型的value。
     */
    String getStringForId(long idId, String idName, String sourceId);

    /**
     * 未来即将废弃，请勿使用，请使用getBooleanForId或getBooleanForCode。
     *
     * 依据某个key，获取Boolean类型的value。
     *
     * @param namespace    配置namespace。
     * @param id           id。
     * @param key          配置key。
     * @param defaultValue 默认值。
     * @return 对应的Boolean类型的value。
     */
    @Deprecated
    boolean getBooleanWithDefault(String namespace, long id, String key, boolean defaultValue);

    /**
     * 未来即将废弃，请勿使用，请使用getStringForId
     *
     * 依据某个key，获取String类型的value。
     *
     * @param namespace    配置namespace。
     * @param id           id。
     * @param key          配置key。
     * @param defaultValue 默认值。
     * @return 对应的String类型的value。
     */
    @Deprecated
    String getStringWithDefault(String namespace, long id, String key, String defaultValue);

    /**
     * 获取某个namespace下的string value。
     *
     * @param namespace 配置namespace。
     * @param key       配置key。
     * @return 与namespace和key对应的value。
     */
    String getStringConfig(String namespace, String key);

    /**
     * 获取某个namespace下的string value。
     *
     * @param namespace    配置namespace。
     * @param key          配置key。
     * @param defaultValue 默认值。
     * @return 与namespace和key对应的value。
     */
    String getStringForKey(String namespace, String key, String defaultValue);

    /**
     * 获取某个namespace下的boolean value。
     *
     * @param namespace    配置namespace。
     * @param key          配置key。
     * @param defaultValue 默认值。
     * @return 与namespace和key对应的value。
     */
    boolean getBooleanForKey(String namespace, String key, boolean defaultValue);

    /** getBooleanForKey under the name most callers use. */
    default boolean getBooleanConfig(String namespace, String key, boolean defaultValue) {
        return getBooleanForKey(namespace, key, defaultValue);
    }

    /**
     * 配置更新事件。
     *
     * @param listener 配置更新事件观察者。
     */
    void addListener(String key, ConfigListener2 listener);

    /**
     * 移除配置更新事件观察者。
     *
     * @param listener 配置更新事件观察者。
     */
    void removeListener(String key, ConfigListener2 listener);

    /**
     * 依据id查询boolean类型的配置值。
     */
    boolean getBooleanForId(long idId, String idName, boolean defaultValue);

    /**
     * 向配置中心查询某个key对应的int值。
     *
     * @param id 需要查询的key。
     * @return key对应的int值。
     */
    int getInt(int id, int defaultValue);

    /**
     * 向配置中心查询某个key对应的long值。
     *
     * @param id 需要查询的key。
     * @return key对应的long值。
     */
    long getLong(int id, long defaultValue);

    /**
     * 向配置中心查询某个key对应的boolean值。
     *
     * @param id 需要查询的key。
     * @return key对应的boolean值。
     */
    boolean getBooleanById(int id, boolean defaultValue);

    /**
     * 向配置中心查询某个key对应的String值。
     *
     * @param id 需要查询的key。
     * @return key对应的String值。
     */
    String getStringValue(int id, String defaultValue);

    /**
     * 向配置中心查询某个key对应的boolean值。
     *
     * @param key 需要查询的key。
     * @return key对应的boolean值。
     */
    boolean getBooleanValue(String key, boolean defaultValue);

    /**
     * 请勿使用，老接口未来废弃。
     *
     * 向配置中心查询某个key对应的String值。
     *
     * @param key 需要查询的key。
     * @return key对应的String值。
     */
    @Deprecated
    String getStringByKey(String key);

    /**
     * 获取额外信息，默认实现返回null。
     */
    default String getExtraInfo() {
        // Implementations that do not override getExtraInfo return null, so callers must be ready
        // for a null result.
        return null;
    }

    /**
     * 重新拉取配置。
     */
    void reload();

    /**
     * 配置更新事件。
     *
     * @param namespace 监听的namespace。
     * @param key       监听的key。
     * @param listener  namespace和key下的配置更新事件观察者。
     * @deprecated 建议使用 {@link ConfigService#addListener(String, ConfigListener2)}
     */
    @Deprecated
    void addConfigChangeListener(String namespace, String key, ConfigChangeListener2 listener);

    /**
     * 配置更新事件。
     *
     * @param key      监听的key。
     * @param listener 配置更新事件观察者。
     */
    void addListenerByKey(String key, ConfigChangeListener2 listener);

    /**
     * 移除配置更新事件观察者。
     *
     * @param namespace 监听的namespace。
     * @param key       监听的key。
     * @param listener  namespace和key下的配置更新事件观察者。
     * @deprecated 建议使用 {@link ConfigService#removeListener(String, ConfigListener2)}
     */
    @Deprecated
    void removeConfigChangeListener(String namespace, String key, ConfigChangeListener2 listener);

    /**
     * 移除配置更新事件观察者。
     *
     * @param key      监听的key。
     * @param listener 配置更新事件观察者。
     */
    void removeListenerByKey(String key, ConfigChangeListener2 listener);

    /**
     * 通过code查询boolean配置。
     */
    boolean getBooleanForCode(String namespace, int defaultValue);

    /**
     * 根据namespace和key查询配置值。
     *
     * @deprecated 建议使用 {@link ConfigService#getBooleanValue(String, boolean)}
     */
    @Deprecated
    boolean getBooleanFallback(String namespace, String key, boolean defaultValue);

    /**
     * 根据namespace和key查询配置值。
     *
     * @deprecated 建议使用 {@link ConfigService#getStringValue(int, String)}
     */
    @Deprecated
    String getStringFallback(String namespace, String key, String defaultValue);

}
