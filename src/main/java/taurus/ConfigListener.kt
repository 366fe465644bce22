/*
 * Listener for config and org-id updates. Both callbacks default to doing nothing.
 */
package taurus

interface ConfigListener {
    /**
     * 某个配置发生变更，默认空实现
     */
    fun onConfigUpdate(module: String, key: String) {}

    fun onIdsUpdate(orgIds: List<Long>) {}
}
