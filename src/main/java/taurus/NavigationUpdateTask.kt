/*
 * Saves the default and extended navigation item ids on the server, then refreshes the cached
 * business fields for one extension point from the response. Every outcome is reported through
 * callback.
 */
package taurus

import com.alibaba.taurus.extension.dynamic.core.model.FieldManifest

/**
 * 导航栏任务
 *
 * 保存导航项后更新对应扩展点的业务字段缓存
 */
class NavigationUpdateTask constructor(
    private val defaultNavigationItemIds: List<String?>,
    private val extendNavigationItemIds: List<String?>,
    private val callback: ResultCallback<Boolean>,
    private val extensionPointId: String
) : Runnable {
    override fun run() {
        // This is a blocking call, which is why the task runs on the background executor.
        val result: ApiResult<*> = BusinessFieldApi.saveNavigationItems(defaultNavigationItemIds, extendNavigationItemIds)

        if (result.isSuccess()) {
            // 新数据获取之后更新本地缓存的扩展点信息
            val fieldManifest = result.getData() as FieldManifest?
            val businessFields = fieldManifest?.businessFields
            if (businessFields == null) {
                ExtensionLogger2.error(TAG, "updateNavigationBusinessFields businessFields is null!")
                callback.onError(ErrorInfo("-1", ""))
                return
            }
            // Fields are matched by extension point id. If none of the returned fields match, the
            // same "-1" error is sent and the cache is left unchanged.
            val businessField = businessFields.firstOrNull { it.extensionPointId == this.extensionPointId }
            if (businessField != null) {
                FieldCacheManager.updateCache(businessField, object : ResponseCallback4<Boolean>() {
                    override fun onSuccess(result: Boolean) {
                        callback.onSuccess(true)
                    }

                    override fun onError(error: ErrorInfo) {
                        callback.onError(error)
                    }
                })
                return
            }

            ExtensionLogger2.error(TAG, "updateNavigationBusinessFields businessField is null!")
            callback.onError(ErrorInfo("-1", ""))
        } else {

            callback.onError(result.getError())
        }
    }

    companion object
    {
        // Log lines from this task use the service implementation's tag.
        private const val TAG: String = "DynamicExtensionServiceImpl"
    }

}
