/*
 * Opens cloud-disk pages. Most methods fill a Bundle with a page path and a hand-built query
 * string, then pass it to the TaurusWebContainer service under APP_ID. init instead routes through
 * ARouter. gotoSpaceInDentry and openDentry first resolve a space id with HistoryApi.lookup on an
 * io thread, then call gotoSpace or openSpace with it on the main thread; lookup failures are only
 * logged and no page opens.
 */
package taurus

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.disk.core.exp.TaurusNetException
import com.alibaba.taurus.disk.interfaze.model.BaseDiskItem
import io.reactivex.Observable
import taurus.AndroidSchedulers
import taurus.Schedulers
import taurus.FileSizeUtils.APP_ID
import java.net.URLEncoder

class DiskRouteImpl : DiskNavigator {

    override fun <T : BaseDiskItem> listItems(
        params: SelectOptions,
        handler: DiskNavigator.ResultCallback<List<T>>
    ) {
        // The handler is registered before the page opens, and the returned id is what the page
        // receives as requestCode.
        val reqId = RequestRegistry.register(APP_ID, params.selectType, true,
            CallbackHolder.createList(handler as DiskNavigator.ResultCallback<MutableList<T>>))

        ServiceLocator.getService(TaurusWebContainer::class.java).also { container ->
            val bundle = Bundle().apply {
                putString("page", "pages/chooseCloudFolder/index")
                var query = "requestCode=$reqId&chooseType=${params.selectType.type}"
                // maxChooseCount is sent only for a positive maxCount. For example, reqId 7 and
                // maxCount 9 give requestCode=7&chooseType=<type>&maxChooseCount=9, while a
                // maxCount of 0 leaves the parameter out.
                if (params.maxCount > 0) {
                    query += "&maxChooseCount=${params.maxCount}"
                }
                putString("query", query)
            }

            // The !! makes a missing TaurusWebContainer service throw NullPointerException rather
            // than skip the navigation.
            container!!.openUrlWithParams(APP_ID, bundle)
        }
    }

    override fun gotoSpace(
        spaceId: String,
        spaceName: String,
        spaceType: String,
        bizParams: Map<String, String?>
    ) {
        ServiceLocator.getService(TaurusWebContainer::class.java).also { container ->
            val bundle = Bundle().apply {
                putString("page", PREVIEW_FOLDER_PAGE)
                var newSpaceName = spaceName
                // URLEncoder uses form rules, so a space becomes + and non-ASCII text becomes
                // UTF-8 percent escapes; when disabled, the raw name goes into the query.
                if (isUrlEncodeTitleEnabled()) {
                    newSpaceName = URLEncoder.encode(spaceName, "utf-8")
                    TaurusLog.debug("TaurusDisk", TAG, "gotoSpace encode spaceName = $spaceName, newSpaceName = $newSpaceName")
                }
                // Only name and spaceId vary here; folderId, sortType and topType are fixed
                // values.
                var query = "name=${newSpaceName}&spaceId=$spaceId&folderId=0&sortType=21&topType=1"
                query += if (spaceType.isNotEmpty()) "&spaceType=$spaceType" else ""
                // reduce throws on an empty collection, which is why the pairs are joined only
                // after the isNotEmpty check. Pairs are appended as given, in map iteration order,
                // so {a=1, b=2} adds &a=1&b=2.
                if (bizParams.isNotEmpty()) {
                    query += bizParams.map {
                        "&${it.key}=${it.value}"
                    }.reduce { current, next ->
                        current + next
                    }
                }
                putString("query", query)
            }

            container!!.openUrlWithParams(APP_ID, bundle)
        }
    }

    override fun gotoSpaceInDentry(bizType: String, belongId: String, spaceName: String, spaceType: String, bizParams: Map<String, String?>) {

        // A failed result becomes a TaurusNetException carrying the server error code and message,
        // and any thrown exception also goes to onError.
        Observable.create<String> { emitter ->
            try {
                val result = HistoryApi.lookup(bizType, belongId)
                if (result.isSuccess) {
                    emitter.onNext(result.model)
                } else {
                    emitter.onError(TaurusNetException(result.error.errorCode, result.error.errorMsg))
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<String>() {
                override fun onNext(spaceId: String) {
                    gotoSpace(spaceId, spaceName, spaceType, bizParams)
                }

                override fun onError(e: Throwable) {
                    DiskLog.error(TAG, "gotoSpace failed", e)
                }
            })
    }

    /**
     * Opens the same page as gotoSpace, but at folder dentryId, and sends no spaceType or
     * bizParams.
     */
    override fun openSpace(spaceId: String, dentryId: String, folderName: String) {
        ServiceLocator.getService(TaurusWebContainer::class.java).also { container ->
            val bundle = Bundle().apply {
                putString("page", PREVIEW_FOLDER_PAGE)
                var newitemName = folderName
                if (isUrlEncodeTitleEnabled()) {
                    newitemName = URLEncoder.encode(folderName, "utf-8")
                    TaurusLog.debug("TaurusDisk", TAG, "gotoSpace encode folderName = $folderName, newFolderName = $newitemName")

                }
                var query =
                    "name=${newitemName}&spaceId=$spaceId&folderId=$dentryId&sortType=21&topType=1"
                putString("query", query)
            }

            container!!.openUrlWithParams(APP_ID, bundle)

        }
    }

    override fun openDentry(type: String, belongId: String, dentryId: String, folderName: String) {
        // These locals are written in the io-thread emitter and read in onNext on the main thread;
        // the emitted Boolean only signals that they were set.
        var spaceId = ""
        var targetDentryId = ""
        Observable.create<Boolean> { emitter ->
            try {
                val result = HistoryApi.lookup(type, belongId)
                if (result.isSuccess) {
                    spaceId = result.model
                    targetDentryId = dentryId
                    emitter.onNext(true)
                } else {
                    emitter.onError(TaurusNetException(result.error.errorCode, result.error.errorMsg))
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<Boolean>() {
                override fun onNext(success: Boolean) {
                    openSpace(spaceId, targetDentryId, folderName)
                }
                override fun onError(e: Throwable) {
                    DiskLog.error(TAG, "gotoFolder failed", e)
                }
            })
    }

    override fun init(context: Context, dentryId: String) {
        // Opens HISTORY_VERSION_PAGE through ARouter, passing dentryId under DENTRY_ID_KEY.
        ARouter.getInstance().build(DiskRoutes.HISTORY_VERSION_PAGE)
            .withString(DiskRoutes.DENTRY_ID_KEY, dentryId)
            .navigation(context)
    }

    /**
     * Reads the tenant_config switch. A missing ConfigService, an unset key or any exception all
     * yield true, so titles are encoded unless config turns it off.
     */
    fun isUrlEncodeTitleEnabled(): Boolean {
        val configService = ServiceLocator.getService(ConfigService::class.java)
        return try {
            configService?.getBooleanConfig("tenant_config", URL_ENCODE_TITLE_CONFIG_KEY, true) ?: true
        } catch (e: Exception) {
            DiskLog.error(TAG, "gotoFolder failed", e)
            true
        }
    }
    companion object {
        const val TAG = "DiskRouteServiceImpl"
        /**
         * Shared by gotoSpace and openSpace.
         */
        const val PREVIEW_FOLDER_PAGE = "pages/previewIMFolder/index"
        // 标题URL编码的配置开关
        const val URL_ENCODE_TITLE_CONFIG_KEY = "disk_url_encode_title_enable"
    }
}
