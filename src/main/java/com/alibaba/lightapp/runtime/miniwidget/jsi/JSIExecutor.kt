/*
 * Formats one batch of widget items through a JavaScript engine, in a fixed asynchronous chain.
 * doBatchExec checks the input and creates the controller. downloadPluginRes checks the plugin's
 * enableFormat flag and downloads resources on a network thread. initJSIEngine starts the
 * controller on an urgent thread, and readResource groups the items by widgetName and formats each
 * group on an IO thread. Items are updated in place, and the same request list goes to onSuccess
 * once every group finishes or the wait times out. An instance serves one batch, because the
 * controller is destroyed and cleared at the end.
 */
package com.alibaba.lightapp.runtime.miniwidget.jsi

import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils
import com.alibaba.ariver.resource.api.models.PluginModel
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import com.alibaba.lightapp.runtime.miniwidget.MiniWidgetSwitch
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetUtil
import com.alibaba.wukong.Callback
import taurus.ActivityUtils
import taurus.BaseItem
import taurus.CollectionUtils6
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

typealias JSCallback = Callback<List<BaseItem>>

/**
 * 此类只有一个入口方法，调用一次，可以执行一批格式化，如果还需格式化其他批的VO，那么需要重新new一个对象
 */

class JSIExecutor(
    val mAppId: String?,
    mRequests: List<BaseItem>?,
    val mCallBacks: JSCallback?
) {

    val mRequests: List<BaseItem>? = mRequests

    // Created in doBatchExec, then destroyed and set to null after readResource stops waiting; the
    // null-safe calls turn later uses into no-ops.
    private var mJsiController: WidgetJSIController? = null
    // Set when the batch starts, and read with !! in readResource to report the total elapsed
    // time.
    private var mStartTime: Long? = null


    // These counters are atomic because the format callbacks may run on other threads; they are
    // used only in the summary log.
    private var mSuccessCount = AtomicInteger(0)
    private var mFailCount = AtomicInteger(0)
    private var mNoNeedCount = AtomicInteger(0)

    companion object {
        // Base wait in milliseconds, to which TIME_OUT is added for each widget group; for
        // example, 3 groups wait 3000 + 3 × 100 = 3300 ms.
        private const val DOWNLOAD_TIME = 3000
        private const val TIME_OUT = 100
        private const val TAG = "JSIExecutor"
    }

    fun doBatchExec() {
        // An empty appId or an empty request list ends the batch with onException code "-1" before
        // anything is created.
        if (mAppId.isNullOrEmpty() || mRequests.isNullOrEmpty()) {
            MiniLogger.traceWidget(TAG, "appId or requests is null")
            mCallBacks?.onException("-1", "appId or requests is null")
            return
        }
        // With the switch off, every item is marked as not needing formatting and returned at
        // once, with no download and no engine.
        if (!MiniWidgetSwitch.enableJSI()) {
            callbackNoNeedFormat()
            return
        }

        mStartTime = ActivityUtils.currentTimeMillis()
        // 这里唯一标识使用appId + "-onlyVO-" + 当前时间戳
        mJsiController = WidgetJSIController(mAppId, mAppId + "-onlyVO-" + ActivityUtils.currentTimeMillis())
        downloadPluginRes()
    }

    /**
     * 先去下plugin，根据plugin里面的字段决定要不要执行DX类型的大盒子的格式化操作
     */
    private fun downloadPluginRes() {
        MiniLogger.traceWidget(TAG, "downloadPluginRes $mAppId size=${mRequests!!.size}")
        val pluginModel = RVProxy.get(RVPluginResourceManager::class.java).getRequiredPlugin(mAppId, "*")
        // A missing level anywhere in extendInfo.launchParams.enableFormat gives null, which is
        // treated as disabled, the same as false.
        val enable = pluginModel?.extendInfo?.getJSONObject("launchParams")?.getBooleanValue("enableFormat")
        if (enable != true) {
            callbackNoNeedFormat()
            MiniLogger.traceWidget(TAG, "no need format pluginId=", mAppId)
            return
        }
        ExecutorUtils.runNotOnMain(ExecutorType.NETWORK, Runnable {
            val startTime = ActivityUtils.currentTimeMillis()
            // Only a successful download moves on to initJSIEngine; a failure goes to
            // mCallBacks.onException and the batch stops there.
            MiniDXWidgetUtil.downloadDxResource(mAppId, object : Callback<PluginModel> {
                override fun onSuccess(result: PluginModel?) {
                    initJSIEngine()
                    WidgetJSIReporter.reportEvent(mAppId, "patch", "download_res", true,
                            ActivityUtils.currentTimeMillis() - startTime)

                }

                override fun onException(code: String?, msg: String?) {
                    WidgetJSIReporter.reportEvent(mAppId, "patch", "download_res", false, 0,
                            code, msg)
                    mCallBacks?.onException(code, msg)
                    MiniLogger.traceWidget(TAG, "[ERROR]: downloadDxResource, errCode =$code errMsg =$msg")
                }

                override fun onProgress(result: PluginModel?, progress: Int) {
                    // do nothing
                }

            })
        })

    }

    /**
     * 初始化格式化所需要的JSI引擎
     */
    private fun initJSIEngine() {
        MiniLogger.traceWidget(TAG, "initJSIEngine $mAppId size=${mRequests!!.size}")
        ExecutorUtils.runNotOnMain(ExecutorType.URGENT, Runnable {
            val startTime = ActivityUtils.currentTimeMillis()
            // On success the chain moves on to readResource; on failure the error reaches
            // mCallBacks and no item is formatted.
            mJsiController?.init(callBack = object : Callback<Void> {
                override fun onSuccess(result: Void?) {

                    WidgetJSIReporter.reportEvent(mAppId, "patch", "init_jsi_engine", true,
                            ActivityUtils.currentTimeMillis() - startTime)

                    readResource()
                }

                override fun onProgress(result: Void?, progress: Int) {
                    // do nothing
                }

                override fun onException(code: String?, msg: String?) {
                    WidgetJSIReporter.reportEvent(mAppId, "patch", "init_jsi_engine", false, 0,
                            code, msg)
                    MiniLogger.traceWidget(TAG, "[ERROR]: initJSIEngine fail $msg")
                    mCallBacks?.onException(code, msg)
                }
            })
        })
    }

    /**
     * 读取本地文件中的formatjs，然后通过JSI引擎进行格式化操作。
     * 如果碰巧某些文件不存在，那么对应的数据会被置为无需格式化状态
     */
    private fun readResource() {

        val req = groupReqWithName()
        MiniLogger.traceWidget(TAG, "readResource $mAppId size=${mRequests!!.size}")
        ExecutorUtils.runNotOnMain(ExecutorType.IO, Runnable {
            // The latch holds one count per widget group, so it opens once every group's doFormat
            // has reported success or failure.
            val latch = CountDownLatch(req.size)
            for (widgetName in req.keys) {
                // The format.js text is read separately for each widget name; a null or empty
                // result makes doFormat mark that whole group as not needing formatting.
                val formatJS = MiniDXWidgetUtil.getResource(mAppId, widgetName, "format.js", true)
                val startTime = ActivityUtils.currentTimeMillis()
                doFormat(formatJS, req[widgetName]?.let { CollectionUtils6.toList(it) }, object : Callback<Void> {
                    override fun onSuccess(result: Void?) {
                        mSuccessCount.incrementAndGet()
                        latch.countDown()
                        WidgetJSIReporter.reportEvent(mAppId, widgetName, "each_vo", true,
                                ActivityUtils.currentTimeMillis() - startTime)

                    }

                    override fun onProgress(result: Void?, progress: Int) {
                        // do nothing
                    }

                    override fun onException(code: String?, msg: String?) {
                        latch.countDown()
                        mFailCount.incrementAndGet()
                        WidgetJSIReporter.reportEvent(mAppId, widgetName, "each_vo", false, 0,
                                code, msg)
                    }

                })
            }
            // The wait is at most DOWNLOAD_TIME plus TIME_OUT per group, and res is false on
            // timeout. Either way, the flow then destroys the engine and passes mRequests to
            // onSuccess, with any unfinished groups left as they are.
            val res = latch.await(
                    DOWNLOAD_TIME.toLong() + req.size * TIME_OUT, TimeUnit.MILLISECONDS)
            // The controller is destroyed and cleared before the callback runs, so this instance
            // cannot format anything again.
            mJsiController?.destroyAll()
            mJsiController = null
            MiniLogger.traceWidget(TAG, "$mAppId succ: $mSuccessCount, fail: $mFailCount, noNeed: $mNoNeedCount")
            if (!res) {
                MiniLogger.traceWidget(TAG, "[ERROR]: $mAppId JSIExecutor time out")
            }
            WidgetJSIReporter.reportEvent(mAppId, "patch", "patch_vo", true, ActivityUtils.currentTimeMillis() - mStartTime!!)
            mCallBacks?.onSuccess(mRequests)
        })

    }

    /**
     * @return widgetName作为key进行分组的数据
     */
    private fun groupReqWithName(): MutableMap<String, MutableList<BaseItem>> {
        // A LinkedHashMap keeps the groups in the order each widget name first appears; items
        // named A, B, A give {A: [1st, 3rd], B: [2nd]}.
        val map = LinkedHashMap<String, MutableList<BaseItem>>()
        for (item in mRequests!!) {
            if (!map.containsKey(item.widgetName)) {
                val list = ArrayList<BaseItem>().apply {
                    add(item)
                }

                map[item.widgetName] = list
            } else {
                map[item.widgetName]?.add(item)
            }
        }
        return map
    }

    /**
     * 执行单个widget下的某批VO格式化。
     */
    private fun doFormat(formatJS: String?, requests: List<BaseItem>?, callback: Callback<Void>) {
        // An empty group still reports success, so the latch in readResource still counts down.
        if (requests.isNullOrEmpty()) {
            callback.onSuccess(null)
            return
        }
        // With no format script, each item gets status 4 and is counted in mNoNeedCount, then the
        // group reports success.
        if (formatJS.isNullOrEmpty()) {
            for (model in requests) {
                // 4: 无需格式化
                model.status = 4
                mNoNeedCount.incrementAndGet()
            }
            callback.onSuccess(null)
            return
        }
        try {

            mJsiController?.createContextDoFormat(formatJS, requests, callback)
        } catch (error: Throwable) {
            MiniLogger.traceWidget(TAG, "doFormat fail: ${error.message}")
            callback.onException("-1", error.message)
        }
    }

    // Marks every item with status 4 and returns the whole list through onSuccess; unlike
    // doFormat, it does not change mNoNeedCount.
    private fun callbackNoNeedFormat() {
        for (item in mRequests!!) {
            // 4: 无需格式化
            item.status = 4
        }
        mCallBacks?.onSuccess(mRequests)
    }
}
