/*
 * Puts one request's users into the order of the requested IDs and passes them on to the wrapped
 * callback. A null reply becomes an empty successful list.
 */
package taurus

import com.alibaba.taurus.user.core.server.model.UserBaseBean

/**
 * 针对单次请求操作的返回
 */
class UserListCallback(
    private val callBack: ResultCallback<List<UserBaseBean>>,
    private val accountIds: List<String>
) : ResultCallback<List<UserBaseBean>> {
    override fun onSuccess(result: List<UserBaseBean>?) {
        handleUsers(result)
    }

    override fun onError(errorInfo: ErrorInfo?) {
        callBack.onError(errorInfo)
    }

    private fun handleUsers(users: List<UserBaseBean>?) {
        if (users != null) {
            //排序
            val sort: MutableList<UserBaseBean> =
                ArrayList<UserBaseBean>()
            // Example: requested [b, a] and a reply of [a, b, c] give [b, a]. IDs with no matching
            // user are skipped.
            for (accountId in accountIds) {
                val user = users.find { e -> e.accountId == accountId }
                if (user != null) {
                    sort.add(user)
                }
            }
            callBack.onSuccess(sort)
        } else {
            // Reporting success with an empty list means a batch callback still counts down as
            // usual.
            val emptyList =
                CollectionUtils.emptyList<UserBaseBean>() as List<UserBaseBean>
            callBack.onSuccess(emptyList)
        }
    }
}
