/*
 * Wraps the pull-down mini-app service calls: paged and home list reads, plus add and remove
 * writes of MiniPullBean entries. Reads wrap the caller's DataCallback in a ConvertingCallback,
 * which maps the IDL result through ScreenPullDownResultObject.fromIDL. MINE adds are sent at
 * once. RECENT adds go through throttleAdd, which gathers them in mAddRecentSet and mirrors that
 * queue to local flush storage between sends; addRPC drops the sent beans from both when the add
 * call succeeds. The throttle state lives in the instance, so it holds only while one helper is
 * reused.
 */
package com.alibaba.lightapp.runtime.pull

import com.alibaba.lightapp.runtime.feature.SwitchManager
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import com.alibaba.lightapp.runtime.miniapp.rpc.ScreenPullDownMiniAppIService
import com.alibaba.lightapp.runtime.miniapp.rpc.model.ScreenPullDownHomePageRequestModel
import com.alibaba.lightapp.runtime.miniapp.rpc.model.ScreenPullDownMiniAppRequestModel
import com.alibaba.lightapp.runtime.miniapp.rpc.model.ScreenPullDownPageRequestModel
import com.selrovel.idl.client.ServiceFactory
import taurus.ActivityUtils
import taurus.ConvertingCallback
import taurus.DataCallback
import taurus.LoadCallback

internal class PullNetHelper {

    /**
     * Requests one page of the given list. RECENT is never fetched here and fails at once with
     * code "-4". A cursor of zero or below means "start from now", so a cursor of 0 becomes
     * ActivityUtils.now().
     */
    fun get(cursor: Long, pageSize: Long, dataType: IMiniProgramProvider.DataType, callback: DataCallback<ScreenPullDownResultObject>) {
        if (dataType == IMiniProgramProvider.DataType.RECENT) {
            callback.onException("-4", "getRecent don't send request")
            return
        }
        val pullDownIService = ServiceFactory.get(ScreenPullDownMiniAppIService::class.java)
        val requestModel = ScreenPullDownPageRequestModel()
        requestModel.cursor = if (cursor <= 0L) ActivityUtils.now() else cursor
        requestModel.pageSize = pageSize
        requestModel.dataType = dataType.name//MINE + HISTORY
        pullDownIService.getMiniAppPageList(requestModel, object : ConvertingCallback<ScreenPullDownResultModel, ScreenPullDownResultObject>(callback) {
            override fun convertDo(resultModel: ScreenPullDownResultModel): ScreenPullDownResultObject {
                return ScreenPullDownResultObject.fromIDL(resultModel)
            }
        })
    }

    /**
     * Fetches the home list only on first install, unless force is true. Otherwise the callback
     * gets "-4" and no request is sent. The request is recorded before the call, whether or not
     * the call later succeeds.
     */
    fun getHome(cursor: Long, force: Boolean = false, callback: DataCallback<ScreenPullDownResultObject>) {
        if (!ActivityUtils.isFirstInstall() && !force) {
            callback.onException("-4", "untimed RPC")
            MiniLogger.trace("mini_pull", TAG, "[INFO]not first install")
            return
        }
        ActivityUtils.recordHomeRequest()
        val pullDownIService = ServiceFactory.get(ScreenPullDownMiniAppIService::class.java)

        val requestModel = ScreenPullDownHomePageRequestModel()
        requestModel.pageSize = DEFAULT_MINE_SIZE
        pullDownIService.getHomeMiniAppList(requestModel, object : ConvertingCallback<ScreenPullDownResultModel, ScreenPullDownResultObject>(callback) {
            override fun convertDo(resultModel: ScreenPullDownResultModel): ScreenPullDownResultObject {
                return ScreenPullDownResultObject.fromIDL(resultModel)
            }
        })
    }

    /**
     * Page size sent with every home request.
     */
    private val DEFAULT_MINE_SIZE = 50L


    /**
     * Routes an add by list type: MINE is sent directly and RECENT goes through throttleAdd.
     * Copying the list into a set drops duplicate beans.
     */
    fun add(dataType: IMiniProgramProvider.DataType, toAddList: List<MiniPullBean>, forceAdd: Boolean, callback: IMiniProgramProvider.OnActionCallback<Void?>? = null) {
        when (dataType) {
            IMiniProgramProvider.DataType.MINE -> {
                addRPC(dataType, toAddList.toMutableSet(), callback)
            }
            IMiniProgramProvider.DataType.RECENT -> {
                throttleAdd(dataType, toAddList.toMutableSet(), forceAdd, callback)
            }
            IMiniProgramProvider.DataType.HISTORY -> {

            }
        }
    }

    /**
     * Time of the last RECENT send. Because it starts at 0, the first throttled add after creation
     * always sends, since 0 plus 30 minutes is long past.
     */
    private var lastAddRecentTime = 0L
    /**
     * Pending RECENT adds, loaded first from the flush entry saved by an earlier queued add.
     * Entries that MiniPullBean.parse rejects are dropped, and a missing entry gives an empty set.
     */
    private val mAddRecentSet: MutableSet<MiniPullBean> by lazy {
        MiniProgramProvider.mLocalHelper.readFlush(RPC_FLUSH_ADD_RECENT_LIST)?.split(SEPARATE)
                ?.mapNotNull { MiniPullBean.parse(it) }?.toMutableSet() ?: mutableSetOf()
    }

    /**
     * 频控，30分钟10个；开关支持
     */
    private fun throttleAdd(dataType: IMiniProgramProvider.DataType, toAddSet: MutableSet<MiniPullBean>, forceAdd: Boolean, callback: IMiniProgramProvider.OnActionCallback<Void?>? = null) {
        // A batch is sent when forced, when 30 minutes have passed since the last send, or when
        // ten or more beans are pending. For example, if the last send was 20 minutes ago and 3
        // beans are pending, the batch is queued.
        val throttleExpireTime = lastAddRecentTime + THROTTLE_DEFAULT_TIME
        val now = ActivityUtils.now()
        // New beans join the pending set before the check, so they count toward the size limit.
        mAddRecentSet.addAll(toAddSet)
        if (forceAdd || throttleExpireTime < now || mAddRecentSet.size >= THROTTLE_DEFAULT_SIZE) {
            lastAddRecentTime = now
            if (SwitchManager.isFeatureOpen("ra_637x_pull_over_ten_android")) {
                // With the switch on, the earliest-inserted beans are dropped until ten remain,
                // since the set keeps insertion order. So 12 pending beans become the 10 newest.
                while (mAddRecentSet.size > THROTTLE_DEFAULT_SIZE) {
                    mAddRecentSet.remove(mAddRecentSet.first())
                }
            }
            addRPC(dataType, mAddRecentSet, callback)
        } else {
            // The queued batch is saved so it survives a restart, and the caller is told "-4"
            // rather than success.
            MiniProgramProvider.mLocalHelper.writeFlush(RPC_FLUSH_ADD_RECENT_LIST, mAddRecentSet.joinToString(SEPARATE).toByteArray())
            callback?.onError("-4", "untimed! be in queue")
        }

    }

    /**
     * Builds one request model per bean, each stamped with the current time. On success it removes
     * the sent beans from the passed set and, for RECENT, rewrites or deletes the flush entry; for
     * RECENT that set is mAddRecentSet itself. On failure the set stays, so those beans go out
     * with the next send.
     */
    private fun addRPC(dataType: IMiniProgramProvider.DataType, taskSet: MutableSet<MiniPullBean>, callback: IMiniProgramProvider.OnActionCallback<Void?>? = null) {
        val sentSet = taskSet.toSet()
        val modelList = taskSet.map {
            ScreenPullDownMiniAppRequestModel().apply {
                this.dataType = dataType.name
                this.miniAppId = it.appId
                this.scheme = it.scheme
                this.updateTime = ActivityUtils.now()
            }
        }.toList()
        val pullDownIService = ServiceFactory.get(ScreenPullDownMiniAppIService::class.java)
        pullDownIService.addMiniAppList(modelList, object : LoadCallback<Void?>() {
            override fun onLoadSuccess(result: Void?) {
                taskSet.removeAll(sentSet)
                if (dataType == IMiniProgramProvider.DataType.RECENT) {
                    if (taskSet.isEmpty()) {
                        MiniProgramProvider.mLocalHelper.removeFlush(RPC_FLUSH_ADD_RECENT_LIST)
                    } else {
                        MiniProgramProvider.mLocalHelper.writeFlush(RPC_FLUSH_ADD_RECENT_LIST, taskSet.joinToString(SEPARATE).toByteArray())
                    }
                }
                callback?.onSuccess(null)
            }

            override fun onException(errorCode: String?, errorMessage: String?, throwable: Throwable?) {
                callback?.onError(errorCode, errorMessage)
            }
        })
    }

    /**
     * Deletes go out right away, with no throttle or queue.
     */
    fun remove(dataType: IMiniProgramProvider.DataType, toRemoveList: List<MiniPullBean>, callback: IMiniProgramProvider.OnActionCallback<Void?>? = null) {
        removeRPC(dataType, toRemoveList, callback)
    }

    /**
     * Builds the same models as addRPC but sends them to the delete call, and leaves the list
     * untouched.
     */
    private fun removeRPC(dataType: IMiniProgramProvider.DataType, taskList: List<MiniPullBean>, callback: IMiniProgramProvider.OnActionCallback<Void?>?) {
        val modelList = taskList.map {
            ScreenPullDownMiniAppRequestModel().apply {
                this.dataType = dataType.name
                this.miniAppId = it.appId
                this.scheme = it.scheme
                this.updateTime = ActivityUtils.now()
            }
        }.toList()
        val pullDownIService = ServiceFactory.get(ScreenPullDownMiniAppIService::class.java)
        pullDownIService.deleteMiniAppList(modelList, object : LoadCallback<Void?>() {
            override fun onLoadSuccess(result: Void?) {
                callback?.onSuccess(null)
            }

            override fun onException(errorCode: String?, errorMessage: String?, throwable: Throwable?) {
                callback?.onError(errorCode, errorMessage)
            }
        })
    }

    companion object {
        private const val TAG = "PullNetHelper"
        //频控
        private const val THROTTLE_DEFAULT_TIME = 30 * 60 * 1000L
        /**
         * Pending count that forces a send, and the cap kept when the trim switch is on.
         */
        private const val THROTTLE_DEFAULT_SIZE = 10
        private const val RPC_FLUSH_ADD_RECENT_LIST = "addRecentFlush"
        /**
         * Separator that joins serialized beans in the flush entry. It must not occur inside a
         * serialized bean, or the split on load would break entries apart.
         */
        private const val SEPARATE = "_@\u03c0_"
    }

}
