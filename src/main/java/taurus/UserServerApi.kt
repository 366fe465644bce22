/*
 * Fetches user records and visible-user records from the server by account ID, and asks the server
 * for ACL operation checks and config flags. Lookups of 100 or more IDs are split into batches of
 * 100 and sent asynchronously. Each batch passes through a per-request callback that restores the
 * requested order, then through a batch callback that adds to a shared list and counts down a
 * latch that the caller waits on. The ACL calls pass raw JSON strings to parsing callbacks, which
 * build result lists in the same order as the requested codes. Every request gets NetworkClient
 * from BundlePlatform and force-unwraps it, so a missing service throws instead of returning an
 * error.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.user.core.server.model.UserBaseBean
import com.alibaba.taurus.user.interfaze.model.UserVisibleModel
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

object UserServerApi {
    const val TAG = "UserServerService"

    /**
     * 从服务器获取用户信息
     */
    fun getUserListByServer(accountIds: List<String>): ApiResponse<List<UserBaseBean>> {
        val response = ApiResponse<List<UserBaseBean>>()
        // An empty ID list returns a fresh response without sending any request.
        if (accountIds.isEmpty()) {
            return response
        }

        Logger.info(TAG, "accountIds size -> " + accountIds.size)

        // Fewer than 100 IDs go through one blocking request. Blank IDs are not filtered on this
        // path, unlike the batched path.
        if (accountIds.size < 100) {
            return fetchUsersByIds(accountIds)
        }

        // 100个人及以上，分批处理
        val allUsers = CopyOnWriteArrayList<UserBaseBean>()
        // This is the ceiling of size/100. For example, 250 IDs give 2 + 1 = 3 batches covering
        // [0,100), [100,200) and [200,250), and a 9000 ms timeout below.
        val countDownNum =
            accountIds.size / 100 + if (accountIds.size % 100 == 0) 0 else 1
        val latch = CountDownLatch(countDownNum)

        val begin = System.currentTimeMillis()
        for (i in 0 until countDownNum) {
            val fromIndex = i * 100
            val toIndex = MathUtils.min(fromIndex + 100, accountIds.size)
            // Blank IDs are dropped per batch, so a batch can hold fewer than 100 IDs, or none at
            // all.
            val partIds =
                accountIds.subList(fromIndex, toIndex)
                    .filter { !TextUtils.isEmpty(it) }
            if (partIds.isNotEmpty()) {
                // UserListCallback sorts each batch into the requested order, but batches are
                // added in arrival order. The combined list is therefore ordered only within each
                // batch.
                requestUsersByIds(partIds, UserListOnceCallback(allUsers, latch, response))
            } else {
                // A batch with only blank IDs sends nothing, so it counts down here. Without this
                // the latch would never reach zero and the caller would wait for the full timeout.
                latch.countDown()
            }
        }

        // 3s超时，每100个人获取超时时间为3s
        val timeout = countDownNum * 3000L
        try {
            // This returns when every batch has counted down or the timeout passes, whichever
            // comes first. On timeout, the users collected so far are returned.
            latch.await(timeout, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            ModuleLogger.error("User", TAG, "getUserListByServer:", e)
        }

        Logger.info(TAG, "getUserListByServer cost time -> " + (System.currentTimeMillis() - begin))
        response.data = allUsers
        // Success depends only on having at least one user. A batch error still yields success if
        // another batch returned users, and the last failing batch's code and message remain on
        // the response.
        response.success = response.data.isNotEmpty()
        return response
    }

    /**
     * Blocks the calling thread on a synchronous send. The result is then reordered to follow
     * accountIds.
     */
    private fun fetchUsersByIds(accountIds: List<String>): ApiResponse<List<UserBaseBean>> {
        val requestBuilder =
            NetworkRequest.Builder().setPath("/rpc/fusion/client/listGovSimpleUserByIds")
        requestBuilder.putParamValues("vieweeAccountIds", accountIds)
        requestBuilder.setResultType("List")
        val reqWrapper = BundlePlatform.getService(NetworkClient::class.java)
        val wrapper = reqWrapper!!
            .send<List<UserBaseBean>>(
                requestBuilder.build(),
                UserBaseBean::class.java
            )
        val response = ApiResponse<List<UserBaseBean>>()
        response.success = wrapper.isSuccess
        val resultData = wrapper.data
        if (resultData != null) {
            // For each requested ID this keeps the first matching user, and drops IDs the server
            // did not return. A duplicated ID adds the same user twice.
            val sort = ArrayList<UserBaseBean>()
            for (accountId in accountIds) {
                val user =
                    resultData.find { e -> e.accountId == accountId }
                if (user != null) {
                    sort.add(user)
                }
            }
            response.data = sort
        }
        return response
    }

    /**
     * 从服务器获取用户信息
     */
    private fun requestUsersByIds(
        accountIds: List<String>,
        callBack: ResultCallback<List<UserBaseBean>>
    ) {
        // Asynchronous form of the same request. UserListCallback reorders the batch before
        // passing it on to callBack.
        val requestBuilder =
            NetworkRequest.Builder().setPath("/rpc/fusion/client/listGovSimpleUserByIds")
        requestBuilder.putParamValues("vieweeAccountIds", accountIds)
        requestBuilder.setResultType("List")
        val reqWrapper = BundlePlatform.getService(NetworkClient::class.java)
        reqWrapper!!
            .sendAsync(
                requestBuilder.build(),
                UserBaseBean::class.java,
                UserListCallback(callBack, accountIds)
            )
    }

    /**
     * 从服务器获取用户信息
     */
    fun getUserVisibleListByServer(accountIds: List<String>): ApiResponse<List<UserVisibleModel>> {
        // Unlike getUserListByServer, this has no empty check and no path below 100. Empty input
        // gives a batch count of 0 and a latch of 0, so await returns at once and success is
        // false.
        val response = ApiResponse<List<UserVisibleModel>>()
        val allUsers = CopyOnWriteArrayList<UserVisibleModel>()
        // Same ceiling batching and 3000 ms per batch as getUserListByServer. Results arrive
        // through VisibleUserListOnceCallback.
        val countDownNum =
            accountIds.size / 100 + if (accountIds.size % 100 == 0) 0 else 1
        val latch = CountDownLatch(countDownNum)
        for (i in 0 until countDownNum) {
            val fromIndex = i * 100
            val toIndex = MathUtils.min(fromIndex + 100, accountIds.size)
            val partIds =
                accountIds.subList(fromIndex, toIndex)
                    .filter { !TextUtils.isEmpty(it) }
            if (partIds.isNotEmpty()) {
                requestVisibleUsersByIds(
                    partIds,
                    VisibleUserListOnceCallback(allUsers, latch, response)
                )
            } else {
                latch.countDown()
            }
        }

        // 3s超时，每100个人获取超时时间为3s
        val timeout = countDownNum * 3000L
        try {
            latch.await(timeout, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            ModuleLogger.error("User", TAG, "getUserListByServer:", e)
        }
        response.data = allUsers
        // True when any batch returned at least one visible user, even if other batches failed or
        // timed out.
        response.success = response.data.isNotEmpty()
        return response
    }

    /**
     * Each ID is added with its own putParam call, not in one putParamValues call.
     * VisibleUserListCallback reorders the reply before it reaches callBack.
     */
    private fun requestVisibleUsersByIds(
        accountIds: List<String>,
        callBack: ResultCallback<List<UserVisibleModel>>
    ) {
        val requestBuilder = NetworkRequest.Builder().setPath("/rpc/fusion/listSimpleVisibilityUserByIds")
        for (accountId in accountIds) {
            requestBuilder.putParam("vieweeAccountIds", accountId)
        }
        requestBuilder.setResultType("List")
        val reqWrapper = BundlePlatform.getService(NetworkClient::class.java)
        reqWrapper!!
            .sendAsync(
                requestBuilder.build(), UserVisibleModel::class.java,
                VisibleUserListCallback(callBack, accountIds)
            )
    }

    /**
     * OperationCheckCallback reports one Boolean per entry in operationList, in the same order.
     */
    fun checkOperations(
        accountId: String,
        operationList: List<String>,
        callBack: ResultCallback<List<Boolean>>
    ) {
        val builder = NetworkRequest.Builder().setPath("/rpc/acl/checkOperation")
        builder.putParamValues("operationList", operationList)
        builder.putParam("targetAccountId", accountId)
        val service = BundlePlatform.getService(
            NetworkClient::class.java
        )
        service!!
            .sendAsyncCallback(
                builder.build(), String::class.java,
                OperationCheckCallback(operationList, callBack)
            )
    }

    /**
     * FullConfigCallback reports one OperationResult per code in the order given. It fails the
     * whole call if any code is missing from the reply.
     */
    fun getFullConfig(codes: List<String>, callBack: ResultCallback<List<OperationResult>>) {
        val client =
            BundlePlatform.getService(NetworkClient::class.java)
        val builder = NetworkRequest.Builder().setPath("/rpc/acl/getFullConfig")
        builder.putParamValues("codes", codes)
        client!!.sendAsync(
            builder.build(), String::class.java,
            FullConfigCallback(
                callBack, codes
            )
        )
    }


    fun getConfig(codes: List<String>, callBack: ResultCallback<List<Boolean>?>) {
        val configService: ConfigService? =
            BundlePlatform.getService(ConfigService::class.java)
        // Unlike the other calls, this overrides the base URL with a host read from the
        // environment config. It force-unwraps ConfigService, so a missing service throws.
        val host = configService!!.getEnvConfig().getEnvValue(2)
        val client =
            BundlePlatform.getService(NetworkClient::class.java)
        val builder = NetworkRequest.Builder().setBaseUrl(host).setPath("/rpc/acl/getConfig")
        builder.putParamValues("codes", codes)
        client!!.sendAsync(
            builder.build(),
            String::class.java,
            ConfigCallback(
                callBack,
                codes
            )
        )
    }
}
