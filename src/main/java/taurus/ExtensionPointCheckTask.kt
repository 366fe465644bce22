/*
 * Fetches the business fields for one extension point with a blocking call, then updates or
 * removes that point's cached entry and reports the outcome through callback.
 */
package taurus

import com.alibaba.taurus.extension.dynamic.core.model.FieldManifest

/**
 * 扩展点校验
 *
 * 1. 找到对应扩展点的业务字段时更新缓存, 否则删除该扩展点
 * 2. 请求失败时回调错误
 */
class ExtensionPointCheckTask(
    private val extensionPointId: String,
    private val callback: ResultCallback<Boolean>,
) : Runnable {

    override fun run() {

        // This call blocks inside run, so the task belongs off the main thread, as the service's
        // background executor provides.
        val result: ApiResult<FieldManifest> = BusinessFieldApi.recoverBusinessFields(extensionPointId)

        if (result.isSuccess()) {

            // Because run is inline, the return after updateCache exits the whole method and skips
            // the removal path. Both the update and the removal report success as true.
            run {
                // 成功时查找对应扩展点的业务字段
                val businessFields = result.getData().businessFields

                // Only the first field with a matching id counts; any later duplicates are
                // ignored.
                val businessField = businessFields.firstOrNull { it.extensionPointId == extensionPointId }

                // 找到业务字段时更新缓存
                if (businessField != null) {
                    FieldCacheManager.updateCache(businessField, object : ResultCallback<Boolean> {
                        override fun onSuccess(b: Boolean) {
                            callback.onSuccess(true)
                        }

                        override fun onError(error: ErrorInfo) {
                            callback.onError(error)
                        }
                    })
                    return
                }

                // 如果为空删除对应扩展点的业务字段
                FieldCacheManager.removeExtensionPoint(extensionPointId, object : ResultCallback<Boolean> {
                    override fun onSuccess(b: Boolean) {
                        callback.onSuccess(true)
                    }

                    override fun onError(error: ErrorInfo?) {
                        callback.onError(error)
                    }
                })
            }

        } else {
            // 请求失败时回调错误
            val errorInfo = result.getError()

            callback.onError(errorInfo)
        }
    }

}
