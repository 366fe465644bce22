/*
 * Handles the completeOperation call that finishes a pending file or folder selection named by a
 * requestCode. The code is taken out of RequestRegistry, and its SelectType picks completeFile or
 * completeFolder. Each of these builds an Observable from a subscriber class chosen by whether the
 * pending request came from native code. Native-origin requests hand DiskFile or DiskFolder items
 * to the holder's listCallback, while JS-origin requests pass the selection to the holder's
 * JsApiCallback, and both then emit true. FileCompleteObserver or FolderCompleteObserver answers
 * the caller of completeOperation, and PageCloseListener separately sends error "3" to JS-origin
 * requests of one fixed app id when that page closes.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import com.alibaba.taurus.disk.interfaze.model.DiskFolder
import com.alibaba.taurus.disk.interfaze.model.SelectType
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers

class CompleteOperationHandler : JsMethodHandler {
    companion object {
        const val COMPLETE_OPERATION = "completeOperation"

        const val HANDLER_TAG = "CompleteOperationMethodHandler"
    }

    /**
     * Holds only COMPLETE_OPERATION after init; isSupported and methodNames both read this
     * same list.
     */
    private val supportedMethods: MutableList<String> = ArrayList()

    init {
        supportedMethods.add(COMPLETE_OPERATION)
    }

    /**
     * 页面关闭时，给使用本接口的页面方法回调error
     */
    private val pageListener = PageCloseListener()

    /**
     * Exposes the listener so page events can reach it; nothing in this class registers it.
     */
    fun getPageListener(): PageEvents.PageListener = pageListener

    private class PageCloseListener: PageEvents.PageListener {
        /**
         * Native-origin requests are skipped since CallbackHolder.createList fills only
         * listCallback. getByAppId returns a filtered copy, so the reported requests remain in
         * RequestRegistry.
         */
        override fun onPageClosed() {
            Logger.warn(HANDLER_TAG, "page 1000000000000004 is closed!")
            //给js call端回调
            RequestRegistry.getByAppId("1000000000000004").forEach { pendingRequest ->
                //只关注从js端跳转过来的操作
                if (!pendingRequest.fromNative) {
                    //给js call端回调
                    pendingRequest.callback?.callback?.error("3", "page 1000000000000004 is closed!")
                }
            }
        }
    }

    /**
     * 补全存档操作
     *
     * @param context 请求的API上下文
     * @param callbackContext 调用完成后的API回调
     */
    private fun handleCompleteOperation(context: ApiRequest2, callbackContext: JsApiCallback2?) {
        // Any exception thrown while reading the body or building the chain, for example a missing
        // files array, is caught below and reported as error "3".
        try {
            val request = context.params
            val params = request.getJSONObject("params")
            val requestCode =  request.getString("requestCode")
            Logger.error(HANDLER_TAG, "requestCode=$requestCode, params=$params")
            // A missing requestCode reads as null from getString, so TextUtils.isEmpty covers both
            // absent and empty codes and leads to error "2".
            if(!TextUtils.isEmpty(requestCode)){
                // take removes the entry, so each code completes once; a repeated or unknown code
                // yields null, falls into the else branch and is answered with error "2".
                val pendingRequest = RequestRegistry.take(requestCode)
                Logger.error(HANDLER_TAG, "select${pendingRequest?.type}")
                when (pendingRequest?.type) {
                    SelectType.FILE -> {
                        // The executor from ThreadPool.getInstance().getBackgroundExecutor() is
                        // passed through Schedulers.from into the chain before FileCompleteObserver
                        // subscribes.
                        completeFile(pendingRequest, params)
                                .observeOn(Schedulers.from(ThreadPool.getInstance().getBackgroundExecutor()))
                                .subscribe(FileCompleteObserver(callbackContext))
                    }
                    SelectType.FOLDER -> {
                        completeFolder(pendingRequest, params)
                                .observeOn(Schedulers.from(ThreadPool.getInstance().getBackgroundExecutor()))
                                .subscribe(FolderCompleteObserver(callbackContext))
                    }
                    SelectType.FILE_AND_FOLDER -> {
                        Logger.error(HANDLER_TAG, "js call completeOperation failed, ${SelectType.FILE_AND_FOLDER} is not support yet!")
                        callbackContext?.error("3", "js call completeOperation failed, ${SelectType.FILE_AND_FOLDER} is not support yet!")
                    }
                    else -> {
                        callbackContext?.error("2", "js call completeOperation params invalid")
                    }
                }
            } else {
                Logger.error(HANDLER_TAG, "js call completeOperation params invalid, requestCode=$requestCode")
                callbackContext?.error("2", "js call completeOperation params invalid")
            }
        } catch (e: Exception) {
            Logger.error(HANDLER_TAG, "handleCompleteOperation error: ${e.message}")
            callbackContext?.error("3", "js call completeOperation error${e.message}")
        }
    }

    /**
     * Reads spaceId and dirId from params; fromNative decides whether the folder goes to the
     * native listCallback or back to the JS callback.
     */
    private fun completeFolder(pendingRequest: PendingRequest, params: JSONObject): Observable<Boolean> {
        val spaceId = params.getString("spaceId")
        val dirId = params.getString("dirId")
        return if(pendingRequest.fromNative) {
            Observable.create(NativeFolderSubscriber(dirId, spaceId, pendingRequest))
        } else {
            Observable.create(JsFolderSubscriber(pendingRequest, spaceId, dirId))
        }
    }

    /**
     * Wraps the chosen folder as a single DiskFolder and passes it to listCallback.onResult with
     * FolderCallback, so the native side decides when the emitter fires.
     */
    private class NativeFolderSubscriber(val dirId: String, val spaceId: String, val pendingRequest: PendingRequest): ObservableOnSubscribe<Boolean> {
        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            try {
                val diskFolder = DiskFolder()
                diskFolder.id = dirId
                diskFolder.spaceId = spaceId
                val folderList = listOf(diskFolder)
                pendingRequest.callback?.listCallback?.onResult(folderList, FolderCallback(emitter))
            } catch (e: Exception) {
                RxErrorHandler.handleError(emitter, e)
            }
        }

        /**
         * onCancel is treated as the completion signal and emits true; onError forwards the
         * exception to the emitter.
         */
        private class FolderCallback(val emitter: ObservableEmitter<Boolean>) : DiskNavigator.ErrorCallback {
            override fun onCancel() {
                //给js call端回调
                emitter.onNext(true)
            }

            override fun onError(e: Exception?) {
                //给js call端回调
                RxErrorHandler.handleError(emitter, e)
            }
        }
    }

    /**
     * 处理选择文件夹的JS call native流程
     */
    private class JsFolderSubscriber(val pendingRequest: PendingRequest, val spaceId: String, val dirId: String):ObservableOnSubscribe<Boolean> {
        /**
         * Sends the space and directory ids, built by DiskParamsBuilder, to the JS requester, then
         * emits true.
         */
        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            try {
                //给js call端回调
                pendingRequest.callback?.callback?.success(DiskParamsBuilder(spaceId.toString(), dirId.toString()).build())
                emitter.onNext(true)
            } catch (t: Exception) {
                RxErrorHandler.handleError(emitter, t)
            }
        }

    }

    /**
     * 处理选择文件夹的js call native流程onCompleted
     */
    private class FolderCompleteObserver(val callback: JsApiCallback2?): BaseObserver<Any>(){
        /**
         * The Boolean value is not inspected; every emission produces the same empty success.
         */
        override fun onNext(t: Any) {
            onChooseFolderDone(t as Boolean)
        }
        fun onChooseFolderDone(t: Boolean) {
            callback?.success("")
        }

        /**
         * The underlying exception is not passed on; the caller always sees code "3".
         */
        override fun onError(e: Throwable) {
            callback?.error("3", "js call completeOperation failed")
        }
    }

    /**
     * Parses params.files into DiskFile objects; a missing array makes toJavaList throw, which
     * handleCompleteOperation reports as error "3". Native-origin requests receive the parsed
     * list, JS-origin ones the raw params.
     */
    private fun completeFile(pendingRequest: PendingRequest, params: JSONObject): Observable<Boolean> {
        val files = params.getJSONArray("files").toJavaList(DiskFile::class.java)
        Logger.error(HANDLER_TAG, "files.size=${files.size},files=$files")
        return if (pendingRequest.fromNative) {
            Logger.error(HANDLER_TAG, "operation not from native")
            Observable.create(NativeFileSubscriber(pendingRequest, files))
        } else {
            Observable.create(JsFileSubscriber(pendingRequest, params))
        }
    }

    /**
     * Exceptions thrown synchronously by onResult go through RxErrorHandler.handleError instead of
     * escaping subscribe.
     */
    private class NativeFileSubscriber(private val pendingRequest: PendingRequest, private val files: MutableList<DiskFile>) : ObservableOnSubscribe<Boolean>{
        override fun subscribe(e: ObservableEmitter<Boolean>) {
            try {
                pendingRequest.callback?.listCallback?.onResult(files, FileCallback(e))
            }catch (exception: Exception) {
                Logger.error(HANDLER_TAG, "operation from native, error: ${exception.message}")
                RxErrorHandler.handleError(e, exception)
            }
        }

        /**
         * Same contract as FolderCallback: onCancel completes with true, onError fails the chain.
         */
        private class FileCallback(val emitter: ObservableEmitter<Boolean>) : DiskNavigator.ErrorCallback {
            override fun onCancel() {
                Logger.error(HANDLER_TAG, "operation from native, DiskRouteService callback success")
                emitter.onNext(true)
            }

            override fun onError(e: java.lang.Exception?) {
                Logger.error(HANDLER_TAG, "operation from native, DiskRouteService callback error: ${e?.message}")
                RxErrorHandler.handleError(emitter, e)
            }
        }
    }

    private class JsFileSubscriber(private val pendingRequest: PendingRequest, private val params: JSONObject) : ObservableOnSubscribe<Boolean>{
        /**
         * Returns the whole params object, files included, to the JS requester unchanged, then
         * emits TRUE.
         */
        override fun subscribe(e: ObservableEmitter<Boolean>) {
            try{
                Logger.error(HANDLER_TAG, "operation not from native")
                pendingRequest.callback?.callback?.success(params)
                e.onNext(java.lang.Boolean.TRUE)
            } catch (exception: java.lang.Exception) {
                Logger.error(HANDLER_TAG, "operation not from native,error: ${exception.message}")
                RxErrorHandler.handleError(e, exception)
            }

        }
    }

    /**
     * 处理选择文件的js call native流程
     */
    private class FileCompleteObserver(val callback: JsApiCallback2?): BaseObserver<Any>(){
        /**
         * Replies like FolderCompleteObserver, with success and an empty string; the Boolean is
         * only logged.
         */
        override fun onNext(t: Any) {
            onChooseFileDone(t as Boolean)
        }
        fun onChooseFileDone(t: Boolean) {
            Logger.error(HANDLER_TAG, "completeChooseFile, t=$t")
            callback?.success("")
        }

        override fun onError(e: Throwable) {
            Logger.error(HANDLER_TAG, "completeChooseFile onError, e=${e.message}")
            callback?.error("3", "js call completeOperation failed")
        }
    }

    /**
     * Names other than COMPLETE_OPERATION are ignored without calling callbackContext.
     */
    override fun handle(name: String, context: ApiRequest2, callbackContext: JsApiCallback2?) {
        when (name) {
            COMPLETE_OPERATION -> {
                Logger.error(HANDLER_TAG, "handleCompleteOperation start")
                handleCompleteOperation(context, callbackContext)
            }
        }
    }

    override fun isSupported(name: String): Boolean {
        return supportedMethods.contains(name)
    }

    /**
     * Returns the backing list itself, so a name added to it would also pass isSupported, while
     * handle would still ignore it.
     */
    override fun methodNames(): MutableList<String> = supportedMethods
}
