/*
 * Puts one request's visible users into the order of the requested IDs and passes them to the
 * wrapped callback. A null reply becomes an empty successful list.
 */
package taurus

import com.alibaba.taurus.user.interfaze.model.UserVisibleModel

/**
 * 针对单次请求操作的返回
 */
class VisibleUserListCallback(
    private val callBack: ResultCallback<List<UserVisibleModel>>,
    private val accountIds: List<String>
) : ResultCallback<List<UserVisibleModel>> {
    override fun onSuccess(result: List<UserVisibleModel>?) {
        handleUsers(result)
    }

    override fun onError(errorInfo: ErrorInfo?) {
        callBack.onError(errorInfo)
    }

    private fun handleUsers(users: List<UserVisibleModel>?) {
        if (users != null) {
            //排序
            val sort: MutableList<UserVisibleModel> =
                ArrayList<UserVisibleModel>()
            // Keeps the first match per requested ID. IDs the server omitted are dropped, and a
            // repeated ID repeats its user.
            for (accountId in accountIds) {
                val user = users.find { e -> e.accountId == accountId }
                user?.let {
                    sort.add(user)
                }
            }
            callBack.onSuccess(sort)
        } else {
            // Success with an empty list, not an error, so a batch callback still counts down.
            callBack.onSuccess(
                CollectionUtils.emptyList<UserVisibleModel>() as List<UserVisibleModel>
            )
        }
    }
}
