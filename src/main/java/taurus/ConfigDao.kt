/*
 * Declares storage operations for config entries keyed by module, namespace and key; the insert
 * methods return how many entries were written.
 */
package taurus

import com.alibaba.taurus.config.core.db.ConfigEntity

interface ConfigDao {
    // 插入单条配置
    fun insertConfig(entity: ConfigEntity): Int

    // 插入多条配置
    fun insertConfigs(module: String, entities: List<ConfigEntity>): Int

    // 根据条件查询单条配置
    fun queryConfig(module: String, namespace: String, key: String): ConfigEntity?

    // 查询模块所有配置
    fun queryConfigs(module: String): List<ConfigEntity>

    // 删除模块所有配置
    fun deleteConfigs(module: String)
}
