/*
 * Reads, stores and refreshes the navigation tab data for the home screen. It turns preference
 * JSON, the TabContainer cache or remote responses into NavigatorData. Remote work goes through
 * NavigatorRepository2 or the DynamicExtensionService, and results come back either by
 * ResultCallback or by a LiveData that starts in FETCH and later moves to SUCCESS or FAIL. The
 * per-user preference entry under CACHE_KEY is shared by saveNavigator, fetchNavigatorLiveData and
 * loadCachedNavigatorForUser, and can hold either of two JSON shapes. After an extension-point
 * update, the result is rebuilt by reading cacheStore, so that read must happen only once the
 * update callback has fired.
 */
package taurus

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.R
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.home.server.bean.NavigatorListResponse
import com.alibaba.taurus.home.server.bean.TotalNavigator
import com.alibaba.taurus.home.viewmodel.FetchDataState
import com.alibaba.taurus.home.viewmodel.NavigatorData
import com.alibaba.taurus.home.viewmodel.NavigatorItemData
import com.alibaba.taurus.navigator.bean.NavigatorBadgeData

/**
 * 导航数据的本地缓存与远程更新。
 */
class NavigatorRepository {
    /**
     * Backs loadCachedNavigator, which fetchTabNavigatorLiveData and updateNavigator call again
     * after a successful extension update to build their result.
     */
    private val cacheStore = TabContainer()

    /**
     * 从缓存的 Tab 数据组装导航数据。
     */
    fun loadCachedNavigator(): NavigatorData {
        val tabs = cacheStore.getNavigationTabs()
        // A null tab list is treated as empty, so the caller gets a NavigatorData built from no
        // tabs rather than a failure.
        return NavigatorTabFactory.buildNavigatorData(tabs ?: emptyList())
    }

    /**
     * 保存导航数据到本地缓存（仅在 370 导航未开启时）。
     */
    fun saveNavigator(userId: String, data: NavigatorData) {
        // Returns without writing whenever the feature check is true, and that includes the case
        // where ConfigService is unavailable, since isNewNavigatorEnabled defaults to true.
        if (isNewNavigatorEnabled()) {
            return
        }
        val context = AppContext2.getApplication()
        // commit writes synchronously on the calling thread, so the value is stored by the time
        // this method returns.
        PreferenceStoreFactory.getPreferences(context, userId).edit()
            .putString(CACHE_KEY, JSON.toJSONString(data))
            .commit()
    }

    @Deprecated("using loadNavigatorFieldData instead")
    fun loadDefaultNavigator(): NavigatorData {
        val configService = ServiceLocator2.getService(ConfigService::class.java)
        val content = configService!!.getPreferenceString(AppContext2.getApplication(), DEFAULT_NAVIGATOR_PATH)
        // Any parse failure, including a missing fixedData or expandData array, falls back to a
        // NavigatorData with no items instead of null.
        return try {
            val json = JSON.parseObject(content, JSONObject::class.java)
            parseNavigatorData(json)
        } catch (exception: Exception) {
            LauncherLogger.logException("loadDefaultNavigator ", "navigator parse error", exception)
            NavigatorData(
                fixedNavigatorItems = emptyList(),
                expandNavigatorItems = emptyList()
            )
        }
    }

    @Deprecated("using loadNavigatorFieldData instead")
    fun loadConfigNavigator(): NavigatorData? {
        val jsonData = ConfigResolver.getString(R.string.mobile_nav_list)
        // An empty or null config string returns null without attempting a parse.
        if (TextUtils.isEmpty(jsonData)) {
            return null
        }
        return try {
            val json = JSON.parseObject(jsonData, JSONObject::class.java)
            parseNavigatorData(json)
        } catch (exception: Exception) {
            LauncherLogger.logException("loadConfigNavigator ", "navigator parse error", exception)
            null
        }
    }

    @Deprecated("using loadNavigatorFieldData instead")
    fun loadCachedNavigatorForUser(userId: String): NavigatorData? {
        val context = AppContext2.getApplication()
        val cache = PreferenceStoreFactory.getPreferences(context, userId)
            .getString(CACHE_KEY, "")
        // The entry is first read as the fixedData/expandData shape. If that throws, it is read as
        // the TotalNavigator shape that fetchNavigatorLiveData stores under the same key. Null
        // comes back when both fail, which includes the empty default.
        return try {
            val json = JSON.parseObject(cache, JSONObject::class.java)
            parseNavigatorData(json)
        } catch (exception: Exception) {
            try {
                val totalNavigator = JSON.parseObject(cache, TotalNavigator::class.java)
                val navigatorBeans = totalNavigator.navigationItem
                navigatorBeans.toNavigatorData()
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * 从远端拉取固定/扩展导航，并在成功时生成 NavigatorData 回调给调用方。
     */
    @Deprecated("using loadNavigatorFieldData instead")
    fun fetchRemoteNavigator(
        defaultNavigationItemIds: List<String>,
        extendNavigationItemIds: List<String>,
        callback: ResultCallback<NavigatorData>
    ) {
        val navigatorRepository = NavigatorRepository2()
        navigatorRepository.fetchNavigatorList(defaultNavigationItemIds, extendNavigationItemIds, object : ResponseCallback4<NavigatorListResponse>() {
            override fun onSuccess(data: NavigatorListResponse?) {
                val navigatorBeans = data?.navigationItem
                val navigatorData = navigatorBeans?.toNavigatorData()
                // A response without navigationItem, or one whose conversion yields null, is
                // reported as onError(null) rather than as success.
                if (navigatorData != null) {
                    callback.onSuccess(navigatorData)
                } else {
                    callback.onError(null)
                }
            }

            override fun onError(errorInfo: ErrorInfo) {
                callback.onError(errorInfo)
                LauncherLogger.logError(TAG, "loadRemoteNavigator errorCode = ${errorInfo.errorCode} errorMsg = ${errorInfo.errorMsg}")
            }
        })
    }

    fun fetchTabNavigatorLiveData(fixedIdList: List<String>, expandIdList: List<String>): LiveData<RemoteData<NavigatorData>> {
        val liveData = MutableLiveData<RemoteData<NavigatorData>>()
        // The first value is a FETCH state with no data, so observers can show loading before any
        // remote result arrives.
        liveData.value = RemoteData(null, null, FetchDataState.FETCH)
        val extensionService = ServiceLocator2.getService(DynamicExtensionService::class.java)
        // If DynamicExtensionService is not registered, the call is skipped and the LiveData stays
        // at FETCH with no further value.
        extensionService?.updateNavigationBusinessFields(
            "tab_container\$navigation_tab",
            NavigatorTabFactory.mapTabIds(fixedIdList),
            NavigatorTabFactory.mapTabIds(expandIdList),
            object : ResultCallback<Boolean> {
                override fun onSuccess(data: Boolean) {
                    // Posted to the main handler because LiveData.setValue must run on the main
                    // thread. The Boolean payload is ignored and the result is rebuilt from
                    // cacheStore.
                    ThreadPool.getMainHandler().post {
                        liveData.setValue(RemoteData(loadCachedNavigator(), null, FetchDataState.SUCCESS))
                    }
                }

                override fun onError(errorInfo: ErrorInfo?) {
                    ThreadPool.getMainHandler().post {
                        val context = AppContext2.getApplication()
                        val errorMessage = context.getString(R.string.navigator_update_fail)
                        // The error code is empty and the message is a localized string, so the
                        // service's own errorInfo is not passed on.
                        liveData.setValue(RemoteData(null, RemoteError("", errorMessage), FetchDataState.FAIL))
                    }
                }
            })
        return liveData
    }

    /**
     * 更新远端导航并缓存结果，以 LiveData 返回更新状态。
     */
    fun fetchNavigatorLiveData(
        userId: String,
        fixedIdList: List<String>,
        expandIdList: List<String>
    ): LiveData<RemoteData<NavigatorData>> {
        val navigatorData = MutableLiveData<RemoteData<NavigatorData>>()
        navigatorData.value = RemoteData(null, null, FetchDataState.FETCH)
        // The callback receives a TotalNavigator, not a NavigatorData, so conversion happens here.
        NavigatorRepository2().saveNavigators(fixedIdList, expandIdList, object : ResultCallback<TotalNavigator> {
            override fun onError(errorInfo: ErrorInfo) {
                val remoteError = RemoteError(errorInfo.errorCode, errorInfo.errorMsg)
                navigatorData.setValue(RemoteData(null, remoteError, FetchDataState.FAIL))
                LauncherLogger.logError(TAG, "updateNavigator errorCode = ${errorInfo.errorCode} errorMsg = ${errorInfo.errorMsg}")
            }

            override fun onSuccess(data: TotalNavigator) {
                val context = AppContext2.getApplication()
                // The raw TotalNavigator is cached under CACHE_KEY before conversion, which is why
                // loadCachedNavigatorForUser has a TotalNavigator fallback. This write happens
                // regardless of isNewNavigatorEnabled, unlike the one in saveNavigator.
                PreferenceStoreFactory.getPreferences(context, userId).edit()
                    .putString(CACHE_KEY, JSON.toJSONString(data))
                    .commit()
                val navigationItems = data.navigationItem
                val items = navigationItems.toNavigatorData()
                navigatorData.setValue(RemoteData(items, null, FetchDataState.SUCCESS))
            }
        })
        return navigatorData
    }

    /**
     * 恢复默认导航，并将结果回调给调用方。
     */
    fun resetNavigator(callback: ResultCallback<NavigatorData>) {
        val navigatorRepository = NavigatorRepository2()
        navigatorRepository.fetchRecoveryNavigators(object : ResponseCallback4<NavigatorListResponse>() {
            override fun onSuccess(data: NavigatorListResponse?) {
                val navigatorBeans = data?.navigationItem
                val navigatorData = navigatorBeans?.toNavigatorData()
                // Unlike fetchRemoteNavigator, a missing or unconvertible response still goes to
                // onSuccess, with null data.
                callback.onSuccess(navigatorData)
            }

            override fun onError(errorInfo: ErrorInfo) {
                callback.onError(errorInfo)
                LauncherLogger.logError(TAG, "resetNavigator errorCode = ${errorInfo.errorCode} errorMsg = ${errorInfo.errorMsg}")
            }
        })
    }

    /**
     * 触发扩展点更新，完成后重新读取缓存并回调。
     */
    fun updateNavigator(callback: ResultCallback<NavigatorData>) {
        val extensionService = ServiceLocator2.getService(DynamicExtensionService::class.java)
        // Only the extension point is refreshed here and no ids are sent; if the service is
        // missing, the callback is never called.
        extensionService?.updateExtensionPoint("tab_container\$navigation_tab", object : ResultCallback<Boolean> {
            override fun onSuccess(data: Boolean) {
                ThreadPool.getMainHandler().post {
                    // Both outcomes are posted to the main thread. Success returns the navigator
                    // rebuilt from cacheStore, not data from the update itself.
                    callback.onSuccess(loadCachedNavigator())
                }
            }

            override fun onError(errorInfo: ErrorInfo?) {
                ThreadPool.getMainHandler().post {
                    callback.onError(errorInfo)
                }
            }
        })
    }

    fun fetchBadgeList(appIdList: List<String>, callback: ResultCallback<NavigatorBadgeData>) {
        NavigatorRepository2().fetchAppBadges(appIdList, object : ResultCallback<NavigatorBadgeData> {
            override fun onSuccess(data: NavigatorBadgeData?) {
                // A null payload on success, or a null errorInfo on failure, produces no callback
                // at all, so callers cannot count on always hearing back.
                data?.let { callback.onSuccess(it) }
            }

            override fun onError(errorInfo: ErrorInfo?) {
                errorInfo?.let {
                    callback.onError(it)
                    LauncherLogger.logInfo(TAG, "getAppBadgeList errorCode = ${it.errorCode} errorMsg = ${it.errorMsg}")
                }
            }
        })
    }

    private fun parseNavigatorData(json: JSONObject): NavigatorData {
        // A missing fixedData or expandData key yields a null array, which the non-null parameter
        // of parseNavigatorItems rejects with an exception. Every caller wraps this in a try.
        val fixedNavigatorItems = parseNavigatorItems(json.getJSONArray("fixedData"))
        val expandNavigatorItems = parseNavigatorItems(json.getJSONArray("expandData"))
        return NavigatorData(fixedNavigatorItems, expandNavigatorItems)
    }

    private fun parseNavigatorItems(array: JSONArray): List<NavigatorItemData> {
        val items = ArrayList<NavigatorItemData>()
        for (index in 0 until array.size) {
            val itemJson = array.getJSONObject(index)
            items.add(parseNavigatorItem(itemJson))
        }
        return items
    }

    private fun parseNavigatorItem(json: JSONObject): NavigatorItemData {
        // Absent string fields become empty strings and absent booleans take the per-field
        // defaults below, so one sparse item never fails the whole list.
        val id = json.getString("id") ?: ""
        val code = json.getString("code") ?: ""
        val name = json.getString("name") ?: ""
        val type = json.getString("type") ?: ""
        val icon = json.getString("icon") ?: ""
        // icon wins over iconUrl. For example, icon "" with iconUrl "a.png" gives "a.png", while a
        // non-empty icon is used as is.
        val iconUrl = if (TextUtils.isEmpty(icon)) json.getString("iconUrl") ?: "" else icon
        val deletable = json.getBoolean("deletable") ?: false
        // deletableFromMainTab, enableShowNav and both move flags default to true when absent; the
        // other flags default to false.
        val deletableFromMainTab = json.getBoolean("deletableFromMainTab") ?: true
        val url = extractSchemaUrl(json.getString("url") ?: "")
        // appId and schema stay nullable, unlike the other string fields.
        val appId = json.getString("appId")
        val schema = json.getString("schema")
        val needVPN = json.getBoolean("needVPN") ?: false
        val enableShowNavigator = json.getBoolean("enableShowNav") ?: true
        val defaultSelected = json.getBoolean("defaultSelected") ?: false
        val enableMoveToDefaultNavigation = json.getBoolean("enableMoveToDefaultNavigation") ?: true
        val enableMoveToExtendsNavigation = json.getBoolean("enableMoveToExtendsNavigation") ?: true
        val aiAgent = json.getBoolean("aiAgent") ?: false
        // A missing aiAgentExtensions object makes the cast of null fail, so it lands in the
        // catch, is logged and becomes an empty map. The generic cast does not check that the
        // values are strings.
        val aiAgentExtensions: HashMap<String, String> = try {
            HashMap(json.getJSONObject("aiAgentExtensions") as MutableMap<String, String>)
        } catch (exception: Exception) {
            LauncherLogger.logError(TAG, "aiAgentExtensions parse error:${json.getString("aiAgentExtensions")}==errorMsg:${exception.message}")
            HashMap()
        }
        return NavigatorItemData(
            id = id,
            code = code,
            name = name,
            type = type,
            iconUrl = iconUrl,
            deletable = deletable,
            deletableFromMainTab = deletableFromMainTab,
            url = url,
            appId = appId,
            schema = schema,
            needVPN = needVPN,
            enableShowNavigator = enableShowNavigator,
            defaultSelected = defaultSelected,
            enableMoveToDefaultNavigation = enableMoveToDefaultNavigation,
            enableMoveToExtendsNavigation = enableMoveToExtendsNavigation,
            aiAgent = aiAgent,
            aiAgentExtensions = aiAgentExtensions
        )
    }

    private fun extractSchemaUrl(urlContent: String): String {
        return try {
            // For a url of {"schema":{"url":"x"}} this returns x. Valid JSON without schema.url,
            // or a null parse result, gives an empty string.
            val urlJsonObject = JSON.parseObject(urlContent)
            val schemaJsonObject = urlJsonObject?.getJSONObject("schema")
            schemaJsonObject?.getString("url") ?: ""
        } catch (exception: Exception) {
            TaurusLogger4.debug("NavigatorProcessorModel", "getSchemaUrl error: ${exception.message}")
            urlContent
        }
    }

    /**
     * 检查 370 导航功能是否开启
     */
    fun isNewNavigatorEnabled(): Boolean {
        val configService = ServiceLocator2.getService(ConfigService::class.java)
        // Defaults to true both when the config key is absent and when ConfigService is not
        // registered.
        return configService?.getBooleanConfig("app_config", FEATURE_ENABLE_KEY, true) ?: true
    }

    companion object {
        const val TAG = "NavigatorDataRepository"
        const val DEFAULT_NAVIGATOR_PATH = "taurus/home/custom_navigator.json"
        /**
         * Shared per-user preference key. It may hold NavigatorData or TotalNavigator JSON,
         * depending on which method wrote it last.
         */
        const val CACHE_KEY = "cache_navigator"
        private const val FEATURE_ENABLE_KEY = "is_370_navigator_enable"
    }

}
