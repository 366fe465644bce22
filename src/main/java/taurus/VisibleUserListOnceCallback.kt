/*
 * Collects one batch of a multi-batch visible-user lookup into the shared list, and counts down
 * the shared latch.
 */
package taurus

import com.alibaba.taurus.user.interfaze.model.UserVisibleModel
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

/**
 * 针对有批量请求操作的返回
 */
class VisibleUserListOnceCallback(
    private val list: CopyOnWriteArrayList<UserVisibleModel>,
    private val latch: CountDownLatch,
    private val response: ApiResponse<List<UserVisibleModel>>
) : ResultCallback<List<UserVisibleModel>> {
    override fun onSuccess(result: List<UserVisibleModel>?) {
        handleUsers(result)
    }

    override fun onError(errorInfo: ErrorInfo?) {
        response.errorCode = errorInfo?.code
        response.errorMessage = errorInfo?.message
        // Counting down on error keeps the waiting caller from blocking until the timeout.
        latch.countDown()
    }

    private fun handleUsers(users: List<UserVisibleModel>?) {
        if (users != null) {
            list.addAll(users)
        }
        latch.countDown()
    }
}
