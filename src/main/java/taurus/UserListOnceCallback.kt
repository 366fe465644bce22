/*
 * Collects one batch of a multi-batch user lookup into the shared thread-safe list, and counts
 * down the shared latch.
 */
package taurus

import com.alibaba.taurus.user.core.server.model.UserBaseBean
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

/**
 * 针对有批量请求操作的返回
 */
class UserListOnceCallback(
    private val list: CopyOnWriteArrayList<UserBaseBean>,
    private val latch: CountDownLatch,
    private val response: ApiResponse<List<UserBaseBean>>
) : ResultCallback<List<UserBaseBean>> {
    override fun onSuccess(result: List<UserBaseBean>?) {
        handleUsers(result)
    }

    override fun onError(errorInfo: ErrorInfo?) {
        response.errorCode = errorInfo?.code
        response.errorMessage = errorInfo?.message
        // Errors count down too, so every batch releases the latch exactly once. A later error
        // overwrites the code and message of an earlier one.
        latch.countDown()
        Logger.error(
            UserServerApi.TAG,
            "getUserListByServerOnce onError -> " + errorInfo?.message
        )
    }

    private fun handleUsers(users: List<UserBaseBean>?) {
        if (users != null) {
            this.list.addAll(users)
        }
        // A null result adds nothing but still counts down.
        latch.countDown()
    }
}
