/*
 * Keeps the pull-down menu's MINE and RECENT mini-program lists in a local store and on a server,
 * and builds the entries and guide tips shown around that menu. Reads are answered from
 * mLocalHelper first; getHome and the first get call then reach the server through mNetHelper, and
 * the server's lists are written back into the local store. add and remove change the local store
 * first, then send the new first homeSize items to the registered home listeners, and then send
 * the same change to the server. Each list operation is gated by feature switches and reports its
 * outcome through MiniPullMonitor. The singleton holds shared mutable state: homeSize, which
 * getHome sets and every later trim uses, the first-launch and never-added flags, the two listener
 * lists and one reused PopupWindow.
 */
package com.alibaba.lightapp.runtime.pull

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface
import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.ariver.app.api.App
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils
import com.alibaba.ariver.resource.api.models.AppModel
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface
import com.alibaba.lightapp.runtime.R
import com.alibaba.lightapp.runtime.activity.floating.DokodemoDoorUtil
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils
import com.alibaba.lightapp.runtime.ariver.view.MiniPopupTipWindow
import com.alibaba.lightapp.runtime.feature.SwitchManager
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import com.alibaba.lightapp.runtime.module.ModuleProxy
import com.alibaba.lightapp.runtime.module.plugin.runtime.TitleBarMenuPlugin
import dingtalk.alipay.mobile.nebula.util.H5Utils
import taurus.AppContextHolder
import taurus.ActivityUtils
import taurus.AnrFixManager
import taurus.DataCallback
import taurus.JsonUtils3
import taurus.MathUtils

/**
 * Provider接口的具体实现
 *
 */
object MiniProgramProvider : IMiniProgramProvider {

    private const val TAG = "MiniProgramProvider"

    /**
     * 数据纠正的灰度key值
     */
    private const val CORRECTION_GRAY_KEY: String = "ga_6037x_pull_correction_android"

    /**
     * 首次调用get时，额外从网络拉取一次数据
     */
    private var isFirstLaunch = true

    /**
     * 是否从未成功添加过下拉菜单数据
     */
    private var neverAdd = true

    /**
     * 当前MiniProgramProvider使用的日志module
     */
    const val MODULE = "mini_pull"

    /**
     * 首页最多显示几个，后台传过来的要截取一部分
     */
    private const val DEFAULT_HOME_SIZE = 10
    /**
     * Cap on how many items each home list returns. getHome lowers it to its pageSize when that is
     * below 10. add, remove and the getHome callbacks then trim with whatever value the last
     * getHome left. For example, getHome(6) makes it 6, and getHome(30) keeps it at 10.
     */
    private var homeSize = DEFAULT_HOME_SIZE

    /**
     * No setup is done here. The helpers are field initialisers, so the object already works
     * before init is called, and destroy releases nothing.
     */
    override fun init(context: Context) {
    }

    override fun destroy() {
    }

    /**
     * 查询下拉菜单列表数据
     *
     */
    override fun get(cursor: Long, pageSize: Long, dataType: IMiniProgramProvider.DataType, callback: IMiniProgramProvider.OnActionCallback<ScreenPullDownResultObject>?) {
        // With the screen-pull switch off, the call returns without invoking the callback, so a
        // caller waiting on it gets neither success nor error.
        if (!isGrayOpen()) {
            return
        }
        try {
            MiniLogger.trace(MODULE, TAG, "get： cursor=$cursor, pageSize=$pageSize, dataType=$dataType")
            // The local answer is always one complete page: cursor Long.MAX_VALUE and hasMore
            // false, whatever cursor and pageSize were passed. Those two arguments only matter for
            // the network request below.
            val resultObject = ScreenPullDownResultObject()
            resultObject.setCursor(Long.MAX_VALUE)
            resultObject.setHasMore(false)
            // Only the list matching dataType is filled and the other stays unset, which is why
            // the trace below uses safe calls on both sizes.
            when (dataType) {
                IMiniProgramProvider.DataType.MINE -> resultObject.setMineList(mLocalHelper.readList(dataType))
                IMiniProgramProvider.DataType.RECENT -> resultObject.setRecentList(mLocalHelper.readList(dataType))
                IMiniProgramProvider.DataType.HISTORY -> {}
            }
            MiniLogger.trace(MODULE, TAG, "mineListSize=${resultObject.mineList?.size}, recentListSize=${resultObject.recentList?.size}")
            // The callback receives the local data at once. The network fetch that may follow
            // never reaches this callback; it only refreshes the store for later reads.
            callback?.onSuccess(resultObject)
            MiniPullMonitor.reportEvent(dataType.name, "get", success = true)
            // The flag is cleared before the request is sent, so a failed or null response is not
            // retried by later get calls in the same process.
            if (isFirstLaunch) {
                isFirstLaunch = false
                mNetHelper.get(cursor, pageSize, dataType, object : DataCallback<ScreenPullDownResultObject> {
                    override fun onProgress(data: Any?, progress: Int) {
                    }

                    override fun onException(code: String?, msg: String?) {
                        MiniLogger.trace(MODULE, TAG, "[ERROR]get fail $msg")
                        MiniPullMonitor.reportEvent(dataType.name, "get", isRpc = true, errCode = code)
                    }

                    override fun onDataReceived(data: ScreenPullDownResultObject?) {
                        if (data == null) {
                            MiniPullMonitor.reportEvent(dataType.name, "get", isRpc = true, errCode = ERROR_RPC)
                            MiniLogger.trace(MODULE, TAG, "RPC response ScreenPullDownResultObject is null")
                            return
                        }
                        MiniLogger.trace(MODULE, TAG, "cursor=${data.cursor}, hasMore=${data.hasMore()}, mineListSize=${data.mineList?.size}, recentListSize=${data.recentList?.size}")
                        try {
                            when (dataType) {
                                // Only the list for the requested dataType is written back and the
                                // other list in the response is ignored. A null list writes
                                // nothing and still counts as success below.
                                IMiniProgramProvider.DataType.MINE -> data.mineList?.let { mLocalHelper.writeListAsync(it, dataType) }
                                IMiniProgramProvider.DataType.RECENT -> data.recentList?.let { mLocalHelper.writeListAsync(it, dataType) }
                                IMiniProgramProvider.DataType.HISTORY -> {}
                            }
                            MiniPullMonitor.reportEvent(dataType.name, "get", isRpc = true, success = true)
                        } catch (e: Exception) {
                            MiniLogger.trace(MODULE, TAG, e.message, e.cause)
                            MiniPullMonitor.reportEvent(dataType.name, "get", isRpc = true, errCode = ERROR_RPC)
                        }
                    }
                })
            }
        } catch (e: Exception) {
            MiniLogger.trace(MODULE, TAG, e.message, e.cause)
            MiniPullMonitor.reportEvent(dataType.name, "get", errCode = ERROR_UNKNOWN)
            callback?.onError(ERROR_UNKNOWN, e.message)
            // An alarm is raised only when an add has succeeded earlier (neverAdd false) and the
            // local store is now empty, so data that existed has gone missing. A failure on a
            // store that was never filled only gets the regular event.
            if (!neverAdd && mLocalHelper.isEmpty) {
                MiniPullMonitor.alarm("get", ERROR_UNKNOWN, "${e.message} ${e.cause}")
            }
        }
    }

    /**
     * 获取首页展示的数据
     *
     */
    override fun getHome(pageSize: Long, callback: IMiniProgramProvider.OnActionCallback<ScreenPullDownResultObject>?) {
        MiniLogger.trace(MODULE, TAG, "getHome: pageSize=$pageSize")
        // Example: pageSize 20 gives min(20, 10) = 10, and pageSize 4 gives 4. The value stays on
        // the object and also governs the trims in add and remove.
        homeSize = kotlin.math.min(pageSize.toInt(), DEFAULT_HOME_SIZE)
        // Persisted flag, set in onDataReceived below, so it survives restarts. It is false until
        // one home response has been handled.
        val hasGetFromNet = AnrFixManager.getBoolean(HAS_GET_HOME_FROM_NET)
        MiniLogger.trace(MODULE, TAG, "getHome mLocalHelper.isEmpty()=${mLocalHelper.isEmpty}, hasGetFromNet=$hasGetFromNet")
        // Correction config read with false as its default. add reads it too and passes it on to
        // the net helper.
        val correct = GaeaConfigInterface.getInstance().getBooleanValue("hybrid", CORRECTION_GRAY_KEY, false, true)
        // Under this switch the atLeastEmpty check on the local store decides; otherwise plain
        // isEmpty does.
        val needNetFetch = if (SwitchManager.isGrayOpen("ga_655x_pull_compensation_android")) {
            mLocalHelper.atLeastEmpty()
        } else {
            mLocalHelper.isEmpty
        }
        // The flag given to the net helper is true when the store needs filling, when home data
        // has never come from the network, or when correction is on. Either way the outcome
        // arrives in one of the two callbacks below, and each builds a home-sized result.
        mNetHelper.getHome(pageSize, needNetFetch || !hasGetFromNet || correct, object : DataCallback<ScreenPullDownResultObject> {
            override fun onException(code: String?, msg: String?) {
                MiniLogger.trace(MODULE, TAG, "getHome net fail $code $msg")
                // On network failure the answer falls back to the local store, with cursor 0 and
                // hasMore false.
                val resultObject = ScreenPullDownResultObject()
                try {
                    resultObject.setCursor(0)
                    resultObject.setHasMore(false)
                    val mineList = mLocalHelper.readList(IMiniProgramProvider.DataType.MINE)
                    // subList keeps at most homeSize entries. With 14 local MINE items and
                    // homeSize 10, the result holds items 0 to 9 and hasMoreInMine is true. With 7
                    // items it holds all 7 and the flag is false.
                    resultObject.mineList = mineList.subList(0, kotlin.math.min(mineList.size, homeSize))
                    resultObject.setHasMoreInMine(mineList.size > homeSize)
                    val recentList = mLocalHelper.readList(IMiniProgramProvider.DataType.RECENT)
                    resultObject.recentList = recentList.subList(0, kotlin.math.min(recentList.size, homeSize))
                    resultObject.setHasMoreInRecent(recentList.size > homeSize)
                    MiniLogger.trace(MODULE, TAG, "getHome on local recentListSize=${resultObject.recentList?.size}, mineListSize=${resultObject.mineList?.size}")
                    callback?.onSuccess(resultObject)
                    MiniPullMonitor.reportEvent(eventName = "getHome", success = true)
                } catch (e: Exception) {
                    callback?.onError(ERROR_UNKNOWN, e.message)
                    MiniLogger.trace(MODULE, TAG, "[ERROR]getHome fail ${e.message} ${e.cause}")
                    MiniPullMonitor.reportEvent(errCode = ERROR_UNKNOWN, eventName = "getHome")
                    if (!neverAdd && mLocalHelper.isEmpty) {
                        MiniPullMonitor.alarm("getHome", ERROR_UNKNOWN, "${e.message} ${e.cause}")
                    }
                }
            }

            override fun onProgress(data: Any?, progress: Int) {
            }

            override fun onDataReceived(data: ScreenPullDownResultObject?) {
                // A null response becomes an error for the caller. It does not fall back to the
                // local lists the way onException does.
                if (data == null) {
                    callback?.onError(ERROR_RPC, "RPC data is null")
                    MiniLogger.trace(MODULE, TAG, "RPC data is null")
                    MiniPullMonitor.reportEvent(errCode = ERROR_RPC, eventName = "getHome", isRpc = true)
                    if (!neverAdd && mLocalHelper.isEmpty) {
                        MiniPullMonitor.alarm("getHome", ERROR_RPC, "getHome rpc return null ScreenPullDownResultObject")
                    }
                    return
                }
                try {
                    val recentList = data.recentList
                    val resultObject = ScreenPullDownResultObject()
                    // Paging fields come straight from the server and are not set to the fixed
                    // values used by get.
                    resultObject.setCursor(data.cursor)
                    resultObject.setHasMore(data.hasMore())

                    // 更新recentList到本地，回调首页最新的数据
                    val homeRecentList = recentList?.let {
                        // The write runs inside the clear callback, so the new RECENT list
                        // replaces the old one only after the clear has finished. If the clear
                        // reports an error, nothing is written and the old local data stays. The
                        // caller's result below waits for neither step.
                        mLocalHelper.clearAsync(IMiniProgramProvider.DataType.RECENT, object : IMiniProgramProvider.OnActionCallback<Int> {
                            override fun onSuccess(value: Int?) {
                                mLocalHelper.writeListAsync(recentList, IMiniProgramProvider.DataType.RECENT, null)
                            }

                            override fun onError(errorCode: String?, errorMsg: String?) {
                            }
                        })
                        // The hasMore flag uses the full server size, but the result carries only
                        // the first homeSize items. The full list is what gets stored.
                        resultObject.setHasMoreInRecent(recentList.size > homeSize )
                        recentList.subList(0, kotlin.math.min(recentList.size, homeSize))
                    }
                    // A null server list leaves recentList null in the result and leaves the local
                    // RECENT data untouched.
                    resultObject.recentList = homeRecentList
                    // 更新mineList到本地，回调首页最新的数据
                    val mineList = data.mineList
                    // MINE follows the same clear-then-write order and the same trimming as RECENT
                    // above.
                    val homeMineList = mineList?.let {
                        mLocalHelper.clearAsync(IMiniProgramProvider.DataType.MINE, object : IMiniProgramProvider.OnActionCallback<Int> {
                            override fun onSuccess(value: Int?) {
                                mLocalHelper.writeListAsync(mineList, IMiniProgramProvider.DataType.MINE, null)
                            }

                            override fun onError(errorCode: String?, errorMsg: String?) {
                            }
                        })
                        resultObject.setHasMoreInMine(mineList.size > homeSize )
                        mineList.subList(0, kotlin.math.min(mineList.size, homeSize))
                    }
                    resultObject.mineList = homeMineList
                    // 记录已从网络获取过首页数据
                    AnrFixManager.putBoolean(HAS_GET_HOME_FROM_NET, true)

                    // The trace logs the untrimmed server sizes, not the sizes handed to the
                    // callback.
                    MiniLogger.trace(MODULE, TAG, "onDataReceived getHome recentListSize=${data.recentList?.size}, mineListSize=${data.mineList?.size}")
                    callback?.onSuccess(resultObject)
                    MiniPullMonitor.reportEvent(eventName = "getHome", isRpc = true, success = true)
                } catch (e: Exception) {
                    callback?.onError(ERROR_UNKNOWN, e.message)
                    MiniLogger.trace(MODULE, TAG, "[ERROR]getHome net fail ${e.message} ${e.cause}")
                    MiniPullMonitor.reportEvent(errCode = ERROR_UNKNOWN, eventName = "getHome", isRpc = true)
                    if (!neverAdd && mLocalHelper.isEmpty) {
                        MiniPullMonitor.alarm("getHome", ERROR_RPC, "${e.message} ${e.cause}")
                    }
                }
            }

        })
    }

    /**
     * 新增下拉菜单数据
     *
     */
    override fun add(dataList: MutableList<MiniPullBean>, dataType: IMiniProgramProvider.DataType, callback: IMiniProgramProvider.OnActionCallback<Void>?) {
        // Unlike get, add reports a gray-off error to both the callback and the monitor.
        if (!isGrayOpen()) {
            MiniPullMonitor.reportEvent(dataType.name, "add", errCode = ERROR_GRAY_OFF)
            callback?.onError(ERROR_GRAY_OFF, "gray is off")
            return
        }
        if (dataList.isEmpty()) {
            MiniPullMonitor.reportEvent(dataType.name, "add", errCode = ERROR_INVALID_DATA)
            callback?.onError(ERROR_INVALID_DATA, "add fail: dataList isEmpty")
            return
        }
        // The black list is checked only while the white-list switch is off. With that switch on,
        // beans are not checked against mBlackHelper here.
        if (!SwitchManager.isGrayOpen("ga_6315x_mini_pull_white_list_android") && mBlackHelper.inBlack(dataList)) {
            MiniPullMonitor.reportEvent(dataType.name, "add", errCode = ERROR_IN_BLACK_LIST)
            callback?.onError(ERROR_IN_BLACK_LIST, "add fail: in BlackList")
            return
        }

        // 无效数据上报后从列表中移除，有效数据按开关去掉page参数
        val invalidSet = LinkedHashSet<MiniPullBean?>()
        // Invalid beans are collected first and removed after the loop, because removing from
        // dataList while iterating it would throw ConcurrentModificationException. Each null or
        // invalid bean emits one monitor event. dataList is the caller's own list and is changed
        // in place, so the caller sees the filtered list afterwards.
        for (bean in dataList) {
            if (bean != null && bean.isValid) {
                if (SwitchManager.isGrayOpen("ga_6535x_pull_no_page_android")) {
                    // The scheme is rewritten on valid beans before they are stored locally and
                    // sent to the server, so both copies hold the rewritten link.
                    bean.scheme = removePage(bean.scheme)
                    MiniLogger.trace(MODULE, TAG, "removePage scheme=${bean.scheme}")
                }
                continue
            }
            MiniPullMonitor.reportEvent(dataType.name, "add", errCode = ERROR_INVALID_DATA)
            MiniLogger.trace(MODULE, TAG, "invalid data=$bean")
            invalidSet.add(bean)
        }
        dataList.removeAll(invalidSet)
        try {
            // The local write runs first. Its success callback answers the caller and sends the
            // refreshed first homeSize items of that list to the home listeners.
            mLocalHelper.writeListAsync(dataList, dataType, object : IMiniProgramProvider.OnActionCallback<Void> {
                override fun onError(errorCode: String?, errorMsg: String?) {
                    MiniPullMonitor.reportListEvent(dataList, dataType.name, "add", errCode = ERROR_UNKNOWN)
                    callback?.onError(errorCode, errorMsg)
                }

                override fun onSuccess(value: Void?) {
                    callback?.onSuccess(null)
                    MiniLogger.trace(MODULE, TAG, "add $dataType: $dataList")
                    // The whole list is read again after the write, so listeners see the stored
                    // order and not just the added beans. hasMore is true when the list holds more
                    // than homeSize items, for example 12 items with homeSize 10.
                    mLocalHelper.readList(dataType).let {
                        val homeList = it.subList(0, kotlin.math.min(it.size, homeSize))
                        notifyHomeChange(homeList, dataType, it.size > homeSize)
                        MiniLogger.trace(MODULE, TAG, "add $dataType notifyHomeChange: ${homeList.map { "${it.appId}_${it.name}" }}")
                    }
                    MiniPullMonitor.reportListEvent(dataList, dataType.name, "add", success = true)
                    // Cleared only after a successful local write. From then on the empty-store
                    // alarms in get and getHome can fire.
                    neverAdd = false
                }

            })
        } catch (e: Exception) {
            MiniLogger.trace(MODULE, TAG, "[ERROR]add fail ${e.message} ${e.cause}")
            MiniPullMonitor.reportListEvent(dataList, dataType.name, "add", errCode = ERROR_UNKNOWN)
            callback?.onError(ERROR_UNKNOWN, e.message)
        }
        // The network add is sent whatever happened to the local write above, even if it threw.
        // The caller's callback reflects only the local result.
        val correct = GaeaConfigInterface.getInstance().getBooleanValue("hybrid", CORRECTION_GRAY_KEY, false, true)
        mNetHelper.add(dataType, dataList, correct, object : IMiniProgramProvider.OnActionCallback<Void?> {

            override fun onError(code: String?, msg: String?) {
                // When the server rejects the parameters, the beans just written locally are
                // removed again. Then this dataType's list is fetched from the server (cursor 0,
                // page size 100) to bring the store back in line. Any other error is only logged.
                if (MiniPullErrCode.isInvalidParams(code)) {
                    mLocalHelper.removeListAsync(dataList, dataType, object : IMiniProgramProvider.OnActionCallback<List<MiniPullBean>> {
                        override fun onSuccess(beanList: List<MiniPullBean>?) {
                            MiniLogger.trace(MODULE, TAG, "add fail $dataType $code $msg, remove data success ${beanList?.size}")
                            mNetHelper.get(0, 100, dataType, object : DataCallback<ScreenPullDownResultObject> {
                                override fun onProgress(data: Any?, progress: Int) {
                                }

                                override fun onException(code: String?, msg: String?) {
                                    MiniLogger.trace(MODULE, TAG, "add fail getHome fail $code $msg")
                                }

                                override fun onDataReceived(data: ScreenPullDownResultObject?) {
                                    MiniLogger.trace(MODULE, TAG, "add fail $dataType $code $msg, getHome success ${data?.recentList?.size}, ${data?.mineList?.size}")
                                    // Both lists in the response are written, whichever dataType
                                    // triggered the fetch. Each write is skipped when its list is
                                    // null.
                                    data?.recentList?.let {
                                        mLocalHelper.writeListAsync(it, IMiniProgramProvider.DataType.RECENT, null)
                                    }
                                    data?.mineList?.let {
                                        mLocalHelper.writeListAsync(it, IMiniProgramProvider.DataType.MINE, null)
                                    }
                                }
                            })
                        }

                        override fun onError(errorCode: String?, errorMsg: String?) {
                            MiniLogger.trace(MODULE, TAG, "add fail $code $msg")
                        }
                    })
                } else {
                    MiniLogger.trace(MODULE, TAG, "add fail $dataType $code $msg")
                }
                // The server's error code is reported for every failure, including the
                // invalid-params case handled above.
                MiniPullMonitor.reportListEvent(dataList, dataType.name, "add", errCode = code)
            }

            override fun onSuccess(result: Void?) {
                MiniLogger.trace(MODULE, TAG, "add success $dataType", dataList)
                MiniPullMonitor.reportListEvent(dataList, dataType.name, "add", success = true)
            }
        })
    }

    /**
     * 删除下拉菜单数据
     *
     */
    override fun remove(dataList: MutableList<MiniPullBean>, dataType: IMiniProgramProvider.DataType, callback: IMiniProgramProvider.OnActionCallback<Void>?) {
        // Gray-off and empty-list checks mirror add. There is no black-list or validity filtering
        // on removal.
        if (!isGrayOpen()) {
            MiniPullMonitor.reportEvent(dataType.name, "remove", errCode = ERROR_GRAY_OFF)
            callback?.onError(ERROR_GRAY_OFF, "gray is off")
            return
        }
        if (dataList.isEmpty()) {
            MiniPullMonitor.reportEvent(dataType.name, "remove", errCode = ERROR_INVALID_DATA)
            callback?.onError(ERROR_INVALID_DATA, "remove fail: dataList isEmpty")
            return
        }
        try {
            // Local removal runs first. Its success callback answers the caller and refreshes the
            // home listeners.
            mLocalHelper.removeListAsync(dataList, dataType, object : IMiniProgramProvider.OnActionCallback<MutableList<MiniPullBean>> {
                override fun onError(errorCode: String?, errorMsg: String?) {
                    MiniPullMonitor.reportListEvent(dataList, dataType.name, "remove", errCode = ERROR_UNKNOWN)
                    callback?.onError(errorCode, errorMsg)
                }

                override fun onSuccess(list: MutableList<MiniPullBean>?) {
                    // 本地删除成功后，通知首页更新展示数据
                    callback?.onSuccess(null)
                    MiniLogger.trace(MODULE, TAG, "remove local list=$list $dataType $dataList")
                    MiniPullMonitor.reportListEvent(dataList, dataType.name, "remove", success = true)
                    // The remaining list is read again after removal. For example, 11 items minus
                    // 2 leaves 9, so with homeSize 10 listeners get all 9 and hasMore is false.
                    mLocalHelper.readList(dataType).let {
                        val homeList = it.subList(0, kotlin.math.min(it.size, homeSize))
                        notifyHomeChange(homeList, dataType, it.size > homeSize)
                        MiniLogger.trace(MODULE, TAG, "remove $dataType notifyHomeChange: ${it.map { "${it.appId}_${it.name}" }}")
                    }
                }
            })
        } catch (e: Exception) {
            callback?.onError(ERROR_UNKNOWN, e.message)
            MiniLogger.trace(MODULE, TAG, "[ERROR]remove fail ${e.message} ${e.cause}")
            MiniPullMonitor.reportListEvent(dataList, dataType.name, "remove", errCode = ERROR_UNKNOWN)
        }
        // The server removal is sent regardless of the local outcome and never touches the
        // caller's callback; it only logs and reports.
        mNetHelper.remove(dataType, dataList, object : IMiniProgramProvider.OnActionCallback<Void?> {
            override fun onError(code: String?, msg: String?) {
                MiniLogger.trace(MODULE, TAG, "remove fail $dataType $code $msg")
                MiniPullMonitor.reportListEvent(dataList, dataType.name, "remove", errCode = code)
            }

            override fun onSuccess(result: Void?) {
                MiniLogger.trace(MODULE, TAG, "remove success $dataType", dataList)
                MiniPullMonitor.reportListEvent(dataList, dataType.name, "remove", success = true)
            }
        })
    }

    /**
     * 注册首页数据变化的监听，按dataType区分MINE和RECENT
     *
     */
    override fun registerHomeListener(listener: IMiniProgramProvider.HomeDataChangeListener, dataType: IMiniProgramProvider.DataType) {
        // Registering for both types adds the listener to both lists. Registering twice for one
        // type adds it twice, so it is notified twice.
        when (dataType) {
            IMiniProgramProvider.DataType.RECENT -> mHomeRecentListeners.add(listener)
            IMiniProgramProvider.DataType.MINE -> mHomeMineListeners.add(listener)
            IMiniProgramProvider.DataType.HISTORY -> {}
        }
    }

    override fun unregisterHomeListener(listener: IMiniProgramProvider.HomeDataChangeListener, dataType: IMiniProgramProvider.DataType) {
        // dataType is ignored: the listener is taken out of both lists, one occurrence from each.
        mHomeMineListeners.remove(listener)
        mHomeRecentListeners.remove(listener)
    }

    /**
     * The one local store shared by every operation here. readList and has return values directly,
     * while writes, clears and removals report back through callbacks.
     */
    internal val mLocalHelper = PullLocalHelper()

    /**
     * 通知首页监听数据更新，开关打开时切到主线程回调
     */
    fun notifyHomeChange(beanList: List<MiniPullBean?>?, dataType: IMiniProgramProvider.DataType, hasMore: Boolean) {
        // With this switch on, delivery is posted to the main thread, so listeners run after this
        // call returns. With it off, they run on whatever thread made the call.
        if (SwitchManager.isFeatureOpen("ra_6310x_notify_main_thrad_android")) {
            ExecutorUtils.runOnMain(object : Runnable {
                override fun run() {
                    doNotifyHomeChange(dataType, beanList, hasMore)
                }
            })
        } else {
            doNotifyHomeChange(dataType, beanList, hasMore)
        }
    }

    /**
     * Calls every listener of the matching type in registration order, each with the same list and
     * hasMore flag. Listeners of the other type are not called.
     */
    fun doNotifyHomeChange(dataType: IMiniProgramProvider.DataType, beanList: List<MiniPullBean?>?, hasMore: Boolean) {
        when (dataType) {
            IMiniProgramProvider.DataType.MINE -> {
                mHomeMineListeners.forEach {
                    it.onDataChange(beanList, hasMore)
                }
            }
            IMiniProgramProvider.DataType.RECENT -> {
                mHomeRecentListeners.forEach {
                    it.onDataChange(beanList, hasMore)
                }
            }
            IMiniProgramProvider.DataType.HISTORY -> {}
        }
    }

    /**
     * MINE数据的首页监听
     */
    private val mHomeMineListeners: MutableList<IMiniProgramProvider.HomeDataChangeListener> = ArrayList<IMiniProgramProvider.HomeDataChangeListener>()

    /**
     * RECENT数据的首页监听
     */
    private val mHomeRecentListeners: MutableList<IMiniProgramProvider.HomeDataChangeListener> = ArrayList<IMiniProgramProvider.HomeDataChangeListener>()

    /**
     * Server side of every list operation. Its results come back only through the callbacks passed
     * in above.
     */
    private val mNetHelper = PullNetHelper()

    val mBlackHelper = PullBlackListHelper()

    /**
     * Answers from the local store only; no network request is made.
     */
    fun has(appId: String, dataType: IMiniProgramProvider.DataType): Boolean {
        return mLocalHelper.has(appId, dataType)
    }

    fun inBlack(appId: String): Boolean {
        return mBlackHelper.inBlack(appId)
    }

    private fun isGrayOpen(): Boolean {
        // Master switch checked by get, add and remove before any work.
        val isOpen: Boolean = SwitchManager.isFeatureOpen("ra_6022x_screen_pull_android")
        if (!isOpen) {
            MiniLogger.trace(MODULE, TAG, "gray '${"ga_6022x_screen_pull_android"}' is off")
        }
        return isOpen
    }

    /**
     * 根据appId从本地小程序信息创建MiniPullBean，数据无效时返回null
     */
    fun createMiniPullBeanFromAlipay(appId: String): MiniPullBean? {
        // Builds a bean from the app model known on the device. The scheme is made from the appId,
        // not taken from a launch link. Null is returned when there is no model or app info, or
        // when the bean fails isValid.
        val appModel = TheOneAppUtils.getAllAppModel(appId)
        val miniPullBean = appModel?.appInfoModel?.let {
            MiniPullBean().apply {
                this.appId = it.appId
                this.name = it.name
                this.logo = it.logo
                this.scheme = "dingtalk://platformapi/startapp?appId=${it.appId}"
            }
        }
        return if (miniPullBean != null && miniPullBean.isValid) miniPullBean else null
    }

    /**
     * 根据App的启动参数和场景参数创建MiniPullBean，数据无效时返回null
     */
    fun createMiniPullBean(app: App?): MiniPullBean? {
        // A null app makes both bundles null, so the overload below returns null.
        return createMiniPullBean(app?.startParams, app?.sceneParams)
    }

    private fun createMiniPullBean(startParams: Bundle?, sceneParams: Bundle?): MiniPullBean? {
        // Both bundles must be present and non-empty, and the launch link under ddOriginUrl must
        // be non-empty. That link becomes the bean's scheme unchanged.
        if (startParams == null || sceneParams == null || startParams.isEmpty || sceneParams.isEmpty) {
            return null
        }
        if (TextUtils.isEmpty(startParams.getString("ddOriginUrl"))) {
            return null
        }
        val model = sceneParams.get("appInfo")
        // appInfo must be an AppModel that has appInfoModel. Any other value, or a missing model,
        // yields null.
        if (model is AppModel) {
            model.appInfoModel?.also {
                val mp = MiniPullBean().apply {
                    this.appId = it.appId
                    this.name = it.name
                    this.logo = it.logo
                    this.scheme = startParams.getString("ddOriginUrl")
                }
                return if (mp.isValid) mp else null
            }
        }
        return null
    }

    // 引导提示框 START
    private var popupWindow: PopupWindow? = null

    /**
     * Key of the persisted flag that getHome reads and writes.
     */
    const val HAS_GET_HOME_FROM_NET = "pullDownHasGetHomeNet"

    private const val GUIDE_TAG = "miniPullGuide"

    private const val GUIDE_EXIT_KEY = "exit"

    fun needGuideWhenExit(appId: String?): Boolean {
        // When a TitleBarMenuPlugin module is present, it alone decides and the checks below are
        // skipped.
        val plugin = ModuleProxy.get(TitleBarMenuPlugin::class.java)
        if (plugin != null) {
            return plugin.needGuideWhenExit(appId)
        }
        // Returns false for an empty appId, when the exit-guide switch is off, or once the guide
        // has been shown (the flag that showGuideWhenExit stores).
        if (appId.isNullOrEmpty()
                || !SwitchManager.isGrayOpen("ga_6310x_guide_when_exit_android")
                || AnrFixManager.getBoolean(GUIDE_TAG, GUIDE_EXIT_KEY, false)) {
            return false
        }
        val allowLightApp = ContactInterface.getInterfaceImpl().isEfficientModeMiniAppEnable
        // All three must hold: the efficient-mode mini app setting is on, appId is in the white
        // list, and DokodemoDoorUtil reports no guide of its own pending.
        return allowLightApp && PullWhiteListHelper.inWhite(appId) && !DokodemoDoorUtil.needShowGuide()
    }

    fun showGuideWhenExit(appId: String?) {
        if (appId.isNullOrEmpty()) {
            return
        }
        try {
            val pluginExtendInfo = TheOneAppUtils.getAllAppModel(appId)
            val logo = pluginExtendInfo?.appInfoModel?.logo
            val locale = pluginExtendInfo?.extendInfos?.getJSONObject("locale")
            val name = pluginExtendInfo?.appInfoModel?.name
            // Without a logo nothing is shown and the shown flag stays unset, so a later call can
            // try again.
            if (logo.isNullOrEmpty()) {
                return
            }
            MiniLogger.trace(MODULE, TAG, "showGuideWhenExit appId=$appId")
            // The flag is stored before navigating. Even if navigation throws, the guide counts as
            // shown and needGuideWhenExit returns false from then on.
            AnrFixManager.putBoolean(GUIDE_TAG, GUIDE_EXIT_KEY, true)
            // Opens the guide page in a floating panel. Logo, name and locale travel inside the
            // page parameter, whose separators are already percent-encoded in the literal. Logo
            // and name are encoded twice to survive both decoding levels, locale is encoded once,
            // and the panel height is 490dp converted to pixels for this device.
            LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(AppContextHolder.getInstance().context, Bundle().apply {
                this.putString("url",
                        "dingtalk://dingtalkclient/action/open_mini_app?miniAppId=5000000001476545&page=pages%2Findex%2Findex%3Flogo%3D" + Uri.encode(Uri.encode(logo)) +
                                "%26name%3D" + Uri.encode(Uri.encode(name)) +
                                "%26locale%3D" + Uri.encode(locale?.toJSONString()) +
                                "&ddMode=float&panelHeight=" + ActivityUtils.dp2px(AppContextHolder.getInstance().context, 490f))
            })
        } catch (e: Throwable) {
            // Throwable is caught, so no failure while building or opening the page reaches the
            // caller.
            MiniLogger.trace(MODULE, TAG, "showGuideWhenExit fail ${e.message}")
        }
    }

    fun needShowFavoriteTips(appId: String?): Boolean {
        val plugin = ModuleProxy.get(TitleBarMenuPlugin::class.java)
        if (plugin != null) {
            return plugin.needShowFavoriteTips(appId)
        }
        // Tips need a non-empty appId, the toast switch on, the efficient-mode setting on, the app
        // in the white list, and the app not yet in the local MINE list.
        if (!appId.isNullOrEmpty() && SwitchManager.isFeatureOpen("ra_6310x_newer_guide_toast_android")) {
            val allowLightApp = ContactInterface.getInterfaceImpl().isEfficientModeMiniAppEnable
            if (allowLightApp && PullWhiteListHelper.inWhite(appId) && !has(appId, IMiniProgramProvider.DataType.MINE)) {
                val config = SwitchManager.getConfigStr("cg_6310x_navbar_add2favo_config", "")
                // Config holds interval in minutes and count. Missing keys fall back to 1440
                // minutes (one day) and 9999 tips.
                val json = JsonUtils3.parseObject(config)
                // M分钟只提示一次
                val intervalMinutes = H5Utils.getInt(json, "interval", 24 * 60)
                // 最多提示N次
                val times = H5Utils.getInt(json, "count", 9999)
                MiniLogger.trace(MODULE, TAG, "M = $intervalMinutes, N = $times")
                // These counters are stored under fixed keys, so the M and N limits count tips
                // across all apps together.
                val lastShowTime = AnrFixManager.getLong(GUIDE_TAG, ADD_TO_FAVO_LAST_TIME)
                val showTimes = MathUtils.toInt(AnrFixManager.getInteger(GUIDE_TAG, ADD_TO_FAVO_TIMES), 0)
                if (showTimes >= times) {
                    //已提示N次
                    MiniLogger.trace(MODULE, TAG, "add2Favo tips show false > N times = $showTimes")
                } else {
                    //当前时间与上次弹提示的时间间隔
                    val interval = ActivityUtils.getCurrentTimeInMilliseconds() - lastShowTime
                    // A stored time of -1 counts as never shown. Otherwise the gap in milliseconds
                    // is compared with minutes times 60000. With interval 1440 the limit is
                    // 86,400,000 ms, so a tip shown 20 hours ago (72,000,000 ms) blocks another.
                    if (lastShowTime == -1L || interval >= intervalMinutes * 60000L) {
                        return true
                    }
                    MiniLogger.trace(MODULE, TAG, "add2Favo tips show false interval < M lastShow = $lastShowTime")
                }
            }
        }
        return false
    }

    fun showPopUpTips(context: Context, menuView: View, appId: String, bitmap: Bitmap?) {
        // Nothing is built unless the menu view is visible and appId is non-empty.
        if (!getTitleBarVisible(context, menuView, appId)) {
            return
        }
        // -2 is WRAP_CONTENT, so the popup takes its content's own size.
        val params = FrameLayout.LayoutParams(-2, -2)
        val popContainer = MiniPopupTipWindow(context)
        popContainer.layoutParams = params
        popContainer.leftIcon.visibility = View.GONE
        popContainer.setBgColor(0xE645484A.toInt(), 4f)
        popContainer.setIconTipResId(R.string.dt_mini_pull_down_guide_click, R.string.icon_miniapps_more, R.string.dt_mini_pull_down_guide_tips)
        // This initial margin is replaced by the right margin computed from the menu's position
        // further down.
        popContainer.setTriangleLeftMargin(200)
        popContainer.setTriangleVisible(1)
        popContainer.visibility = View.VISIBLE
        popContainer.leftIcon.setCornerRadius(15.0f, 15.0f, 15.0f, 15.0f)
        popContainer.setLeftIconBgStyle(0xD8333333.toInt(), 15)
        try {
            val leftLp = popContainer.titleTextView.parent as? LinearLayout
            leftLp?.gravity = Gravity.CENTER
        } catch (e: java.lang.Exception) {
            MiniLogger.trace(MODULE, TAG, e.message)
        }
        // One PopupWindow is reused across calls until dismissFavoriteTipPopupWindow clears the
        // field. Each call swaps in the new content view.
        if (popupWindow == null) {
            popupWindow = PopupWindow(popContainer as View, -2, -2)
        }
        popupWindow!!.contentView = popContainer
        popupWindow!!.isOutsideTouchable = false
        popupWindow!!.isFocusable = false

        val realMenuWidth = menuView.measuredWidth
        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural width before
        // it is shown, for use in the centring offset.
        popupWindow!!.contentView.measure(0, 0)
        val popupMenuWidth = popupWindow!!.contentView.measuredWidth
        val menuLocation = IntArray(2)
        menuView.getLocationInWindow(menuLocation)
        val x = menuLocation[0]
        // 三角形应该与menu中间对齐
        val triangleTextCenter = x + realMenuWidth / 2
        val triangleRight = ActivityUtils.getScreenWidth(context) - triangleTextCenter
        // 三角形加上左右两边的margin
        val triangleWidth = ActivityUtils.dp2px(context, popContainer.getArrowWidth() * 2f)
        val triangleRightMargin = triangleRight - triangleWidth
        popContainer.setTriangleRightMargin(triangleRightMargin)

        // Showing needs an attached window. Without a token nothing is shown, and neither the
        // counters nor the dismiss timer are touched.
        if (menuView.windowToken != null) {
            try {
                // 居中显示tips
                MiniLogger.trace(MODULE, TAG, "popupWindow show!")
                // The x offset centres the popup under the menu. A 300 px popup and a 100 px menu
                // give -150 + 50 = -100, so the popup's left edge sits 100 px left of the menu's.
                // It appears 1 px below the menu.
                popupWindow!!.showAsDropDown(menuView, -popupMenuWidth / 2 + realMenuWidth / 2, 1)
                // 保存当前时间点，保证M分钟间隔及N次
                saveFavoriteTipsSP(appId)
                // 10秒后消失
                dismissFavoriteTipPopupWindow(10000)
            } catch (e: java.lang.Exception) {
                MiniLogger.trace(MODULE, TAG, e.message)
            }
        }
    }

    /**
     * True only when both arguments are non-null, appId is non-empty and menuView is currently
     * VISIBLE. INVISIBLE or GONE blocks the tip.
     */
    fun getTitleBarVisible(context: Context?, menuView: View?, appId: String): Boolean {
        if (context == null || menuView == null || TextUtils.isEmpty(appId) || menuView.visibility != View.VISIBLE) {
            return false
        }
        return true
    }

    fun dismissFavoriteTipPopupWindow(delayMillionSecond: Long) {
        MiniLogger.trace(MODULE, TAG, "popupWindow will dismiss in ${delayMillionSecond}ms")
        // Runs on the main thread after the delay and reads the field at that moment. Only a
        // window still showing is dismissed; the field is then cleared, so the next showPopUpTips
        // builds a new window.
        ExecutorUtils.runOnMain(Runnable {
            if (popupWindow != null && popupWindow!!.isShowing) {
                popupWindow?.dismiss()
                popupWindow = null
                MiniLogger.trace(MODULE, TAG, "popupWindow dismiss")
            }
        }, delayMillionSecond)
    }

    private const val ADD_TO_FAVO_TIMES = "navBarAdd2FavoTimes_"

    private const val ADD_TO_FAVO_LAST_TIME = "navBarAdd2FavoLastTime_"

    private const val ADD_TO_FAVO_CONFIG = "cg_6310x_navbar_add2favo_config"

    /**
     * 每次弹出提示，保存当前时间和累计提示的次数
     */
    private fun saveFavoriteTipsSP(appId: String) {
        // Stores the current time that needShowFavoriteTips measures the interval from, then
        // increases the stored count by one, with 0 as the fallback when none is stored yet.
        AnrFixManager.putLong(GUIDE_TAG, ADD_TO_FAVO_LAST_TIME, ActivityUtils.getCurrentTimeInMilliseconds())
        val count = AnrFixManager.getInteger(GUIDE_TAG, ADD_TO_FAVO_TIMES)
        AnrFixManager.putInt(GUIDE_TAG, ADD_TO_FAVO_TIMES, MathUtils.toInt(count, 0) + 1)
    }

    /**
     * 引导提示框 END
     */


    /**
     * 配置中的小程序，添加时保留链接中的参数
     */
    const val ADD_WITH_QUERY_WHITE_LIST: String = "cg_6330x_add_with_query_config"

    /**
     * Returns the link with every page query parameter dropped. Empty input, a null parse result
     * or any exception returns the input unchanged.
     */
    private fun removePage(scheme: String?): String? {
        if (scheme.isNullOrEmpty()) {
            return scheme
        }
        try {
            var uri = Uri.parse(scheme)
            if (uri != null) {
                // Under this switch, a link whose scheme is not the expected one is replaced by
                // the link in its mini_app_scheme parameter, or else micro_app_scheme. If both are
                // missing, Uri.parse(null) throws NullPointerException, and the catch below
                // returns the original scheme.
                if (SwitchManager.isGrayOpen("ga_6535x_pull_http_2_dingtalk_android") && "dingtalk" != uri.scheme) {
                    val finalUrl: String? = uri.getQueryParameter("mini_app_scheme")
                    uri = Uri.parse(finalUrl ?: uri.getQueryParameter("micro_app_scheme"))
                }
                // The white list is a JSON array of ids from config. A listed miniAppId returns
                // the original scheme untouched, even when an embedded link was found above.
                val whiteList: List<String?>? = JsonUtils3.parseArray(SwitchManager.getConfigStr(ADD_WITH_QUERY_WHITE_LIST, ""), String::class.java)
                val miniAppId = uri.getQueryParameter("miniAppId")
                if (whiteList != null && whiteList.contains(miniAppId)) {
                    return scheme
                }
                val builder = uri.buildUpon().clearQuery()
                for (name in uri.queryParameterNames) {
                    if ("page" != name) {
                        builder.appendQueryParameter(name, uri.getQueryParameter(name))
                    }
                }
                return builder.toString()
            } else {
                return scheme
            }
        } catch (e: Exception) {
            MiniLogger.trace(MODULE, TAG, "removePage exception=${e.message}")
            return scheme
        }

    }

    /**
     * Reduces a launch link to its identifying parameters on a fixed base for each known path.
     * White-listed miniAppIds and unknown forms come back unchanged, and empty input gives null,
     * unlike removePage.
     */
    private fun removeSchemeQuery(scheme: String?): String? {
        if (scheme.isNullOrEmpty()) {
            return null
        }
        val whiteList: List<String?>? = JsonUtils3.parseArray(SwitchManager.getConfigStr(ADD_WITH_QUERY_WHITE_LIST, ""), String::class.java)
        try {
            val uri = Uri.parse(scheme)
            val miniAppId = uri.getQueryParameter("miniAppId")
            if (whiteList != null && whiteList.contains(miniAppId)) {
                return scheme
            }
            // Only the path is compared, so any link with this path is rebuilt on the fixed base
            // with just corpId, appId and agentId. Missing ones are left out.
            if (TextUtils.equals("/action/open_micro_app", uri.path)) {
                val builder = Uri.parse("dingtalk://dingtalkclient/action/open_micro_app").buildUpon()
                uri.getQueryParameter("corpId")?.apply {
                    builder?.appendQueryParameter("corpId", this)
                }
                uri.getQueryParameter("appId")?.apply {
                    builder?.appendQueryParameter("appId", this)
                }
                uri.getQueryParameter("agentId")?.apply {
                    builder?.appendQueryParameter("agentId", this)
                }
                return builder?.toString()
            } else if (TextUtils.equals("/action/open_mini_app", uri.path)) {
                val builder = Uri.parse("dingtalk://dingtalkclient/action/open_mini_app").buildUpon()
                uri.getQueryParameter("miniAppId")?.apply {
                    builder?.appendQueryParameter("miniAppId", this)
                }
                return builder?.toString()
            } else if (scheme.startsWith("dingtalk://platformapi/startapp?")) {
                val builder = Uri.parse("dingtalk://platformapi/startapp?").buildUpon()
                uri.getQueryParameter("appId")?.apply {
                    builder?.appendQueryParameter("appId", this)
                }
                return builder?.toString()
            } else {
                return scheme
            }
        } catch (e: java.lang.Exception) {
            MiniLogger.trace(MODULE, TAG, "removeSchemeQuery exception=${e.message}")
            return scheme
        }
    }

    // 错误码，使用方请拉平对应处理，这个列表提供备忘
    const val ERROR_GRAY_OFF = "-1"
    /**
     * String codes passed as errorCode to callbacks and monitor events. -1 gray off, -2 black
     * list, -3 empty or invalid data and -5 a null or failed RPC result come from the checks
     * above; other failures use -10.
     */
    const val ERROR_IN_BLACK_LIST = "-2"
    const val ERROR_INVALID_DATA = "-3"
    const val ERROR_UNTIMED = "-4"
    const val ERROR_RPC = "-5"
    // 其他未知错误都归为-10
    const val ERROR_UNKNOWN = "-10"
}
