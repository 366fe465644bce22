/*
 * Holds the entries of one level (app, tenant or user) keyed by "<level>_<group>_<key>", so put
 * and get must build the same key from group and key. In the "app" cache, for example, the indexId
 * entity that parseConfig writes with group "app" lands under "app_app_indexId", which
 * lookup("app", "indexId") reads back.
 */
package taurus;

import com.alibaba.taurus.config.core.db.ConfigEntity;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 命名空间级缓存容器，维护单个命名空间内的配置项集合
 */
public class NamespaceCache {
    private final Map<String, ConfigEntity> entries;
    private final String namespace;

    /**
     * 构造函数
     * @param namespace 该缓存容器管理的命名空间
     */
    NamespaceCache(final String namespace) {
        this.namespace = namespace;
        // A ConcurrentHashMap backs the cache even though every accessor is also synchronized on
        // this instance.
        this.entries = new ConcurrentHashMap<>();
    }

    /**
     * 将配置项添加到缓存中
     * @param entity 配置实体
     */
    synchronized void put(final ConfigEntity entity) {
        // The prefix is this cache's own level; the entity's group and key supply the rest.
        entries.put(ConfigUtils.buildKey(namespace, entity.getNamespace(), entity.getKey()),
                entity);
    }

    /**
     * 根据分组和键获取缓存的配置项
     * @param namespace 分组名称
     * @param key 配置键
     * @return 匹配的配置实体，不存在返回null
     */
    synchronized ConfigEntity get(final String namespace, final String key) {
        return entries.get(ConfigUtils.buildKey(this.namespace, namespace, key));
    }

    synchronized void clear() {
        // Empties the map in place, so the same instance stays registered in ConfigCacheManager.
        entries.clear();
    }

    synchronized Collection<ConfigEntity> values() {
        // Returns the map's live values view, not a snapshot; later puts and clear() show through
        // it.
        return entries.values();
    }
}
