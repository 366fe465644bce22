/*
 * Holds the home navigator's tab data for the UI. It publishes a local navigator (cached, config
 * or default) through navigatorData, tagged with its DataSource, and republishes when newer data
 * is fetched or pushed. Every publishing path first drops items that ModelHandlerChain cannot
 * handle, then resets app badges for the item codes. isNewNavigatorEnabled picks the path: the new
 * one reads the plain cache and reloads on slot changes, while the older one keys the cache by
 * tenantId. Edit permission follows the tenant_config setting nav.permission.edit and defaults to
 * true.
 */
package com.alibaba.taurus.home.viewmodel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.alibaba.dinggov.util.NetworkUtil
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.web.message.WebAppStatusChangeMessage
import com.alibaba.taurus.web.message.WebPageStatusChangeMessage
import java.net.URLDecoder
import taurus.AppConfigSwitches
import taurus.AppContext2
import taurus.CombineData
import taurus.DynamicExtensionService
import taurus.ErrorInfo
import taurus.ModelHandlerChain
import taurus.MsgNotifyManager
import taurus.NavigatorProcessor
import taurus.NavigatorProcessorModel
import taurus.NavigatorRepository
import taurus.RemoteData
import taurus.ResultCallback
import taurus.ServiceLocator2
import taurus.SlotListener2
import taurus.TaurusLogger4
import taurus.UserActivityLogger
import taurus.flattenItemData
import taurus.toItemModel

class NavigatorViewModel : ViewModel() {

    companion object {
        const val TAG = "NavigatorViewModel"
        const val DEBUG = true
    }

    /**
     * Single source for cached, config, default and remote navigator data; every load, save and
     * fetch below goes through it.
     */
    private val navigatorCache = NavigatorRepository()
    /**
     * Decides which item models are supported; used both to filter items and to build processors
     * in findProcessor.
     */
    private val processorFactory = ModelHandlerChain()

    /**
     * Backing value for editableState; init sets it to true, and later calls overwrite it from the
     * nav.permission.edit setting.
     */
    private val editable: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    /**
     * Set only by updateTenant, and reset to null in onCleared. It keys the per-user cache on the
     * older path and is read by updateNavigatorData and fetchNavigatorData.
     */
    private var tenantId: String? = null

    /**
     * Navigator currently shown, paired with its origin (LOCAL, DEFAULT or REMOTE); it has no
     * initializer, so init assigns it.
     */
    var navigatorData: MutableLiveData<CombineData<NavigatorData, DataSource>>

    /**
     * Each change of editable is wrapped in a fresh LiveData holding that same value, so observers
     * always see the latest permission.
     */
    var editableState: LiveData<Boolean> = Transformations.switchMap(editable) { editable ->
        toLiveData(editable)
    }

    /**
     * Processors built by findProcessor, reused by later lookups, and destroyed through
     * disposeProcessors or onCleared.
     */
    private val processors = mutableListOf<NavigatorProcessor>()

    /**
     * Refreshes badges only for a CONNECTIVITY_ACTION broadcast, and only when NetworkUtil.isConnected
     * returns true for the app context.
     */
    private val networkChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if ((ConnectivityManager.CONNECTIVITY_ACTION == intent?.action) && NetworkUtil.isConnected(
                    AppContext2.getContext()
                )
            ) updateBadges()
        }
    }

    /**
     * Kept as a field so that loadLocalData registers this same instance with the slot service.
     */
    private val slotListener = SlotListener()

    /**
     * Sets editable to true before any config value is read, then subscribes to page and app
     * status messages, tenant config changes and connectivity broadcasts.
     */
    init {
        editable.value = true
        ServiceLocator2.addMessageListener(
            WebPageStatusChangeMessage::class.java
        ) { webPageStatusChangeMessage: WebPageStatusChangeMessage ->
            onWebPageStatusChanged(webPageStatusChangeMessage)
        }
        ServiceLocator2.addMessageListener(
            WebAppStatusChangeMessage::class.java
        ) { webAppStatusChangeMessage: WebAppStatusChangeMessage ->
            onWebAppStatusChanged(webAppStatusChangeMessage)
        }
        val service: ConfigService? = ServiceLocator2.getService(
            ConfigService::class.java
        )
        // Only the tenant_config group is watched; each change is scanned for nav.permission.edit
        // in onTenantConfigChanged.
        service?.addListener(
            "tenant_config"
        ) { s, map ->
            onTenantConfigChanged(
                s,
                map
            )
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        AppContext2.getContext().registerReceiver(networkChangeReceiver, intentFilter)
        navigatorData = MutableLiveData<CombineData<NavigatorData, DataSource>>()
    }

    /**
     * Reacts only to the navigation_tab slot by reloading the cached navigator. The reload runs
     * directly when ThreadPool.isMainThread() returns true; otherwise it is handed to
     * ThreadPool.getInstance().runOnUiThread.
     */
    private inner class SlotListener : SlotListener2 {
        override fun onSlotChanged(slotId: String) {
            if ("navigation_tab" == slotId) {
                if (ThreadPool.isMainThread()) {
                    refreshOnMainThread()
                } else {
                    ThreadPool.getInstance().runOnUiThread {
                        refreshOnMainThread()
                    }
                }
            }
        }

        /**
         * Publishes the plain cache tagged DEFAULT, not LOCAL as loadLocalData does, and resets
         * badges from the unfiltered cached items.
         */
        private fun refreshOnMainThread() {
            val cachedNavigator = navigatorCache.loadCachedNavigator()
            navigatorData.value = CombineData(
                filterAvailableItems(cachedNavigator),
                DataSource.DEFAULT
            )
            updateBadgeCodes(cachedNavigator)
        }
    }

    /**
     * Wraps a single value in a new LiveData; switchMap calls it on every change of editable.
     */
    private fun toLiveData(editable: Boolean?): LiveData<Boolean> {
        val liveData = MutableLiveData<Boolean>()
        liveData.value = editable
        return liveData
    }

    /**
     * Refreshes badges only for a WebPageClose status whose appId is non-empty.
     */
    private fun onWebPageStatusChanged(webPageStatusChangeMessage: WebPageStatusChangeMessage) {
        if ("WebPageClose" == webPageStatusChangeMessage.status && !TextUtils.isEmpty(
                webPageStatusChangeMessage.appId
            )
        ) {
            updateBadges()
        }
    }

    /**
     * Refreshes badges only for a WebAppClose status whose appId is non-empty.
     */
    private fun onWebAppStatusChanged(webAppStatusChangeMessage: WebAppStatusChangeMessage) {
        if ("WebAppClose" == webAppStatusChangeMessage.status && !TextUtils.isEmpty(
                webAppStatusChangeMessage.appId
            )
        ) {
            updateBadges()
        }
    }

    /**
     * Only the nav.permission.edit key matters. A null value or any text other than "true"
     * (case-insensitive) becomes false, and editable is written only when the value differs.
     * Example: "TRUE" while editable is false sets it to true.
     */
    private fun onTenantConfigChanged(
        service: String,
        map: Map<String, String?>
    ) {
        for ((key, value) in map) {
            if (TextUtils.equals(key, "nav.permission.edit")) {
                val b =
                    value?.toBoolean() ?: false
                if (b != editable.value) {
                    // 更新设置权限
                    editable.value = b
                }
            }
        }
    }

    /**
     * Caches the data only when both the data and tenantId are set, then publishes it as given,
     * even null, without filtering items.
     */
    fun updateNavigatorData(data: CombineData<NavigatorData, DataSource>?) {
        data?.data?.let { tenantId?.also { it1 -> navigatorCache.saveNavigator(it1, it) } }
        navigatorData.value = data
    }

    /**
     * Uses the tab fetch on the new path and the tenant-keyed fetch on the older one. The older
     * path requires refreshNavigator to have set tenantId first, or the !! throws. Each fetch
     * state is then mapped by mapFetchState.
     */
    fun fetchNavigatorData(
        fixedIdList: List<String>,
        expandIdList: List<String>
    ): LiveData<RemoteData<CombineData<NavigatorData, DataSource>>> {
        val liveData = if (navigatorCache.isNewNavigatorEnabled()) {
            navigatorCache.fetchTabNavigatorLiveData(fixedIdList, expandIdList)
        } else {
            navigatorCache.fetchNavigatorLiveData(tenantId!!, fixedIdList, expandIdList)
        }
        return Transformations.switchMap(liveData) { state ->
            mapFetchState(
                state
            )
        }
    }

    /**
     * Turns one fetch state into a new LiveData that already holds the result. FETCH carries
     * neither data nor error, FAIL keeps only the error, and SUCCESS carries the filtered data
     * tagged REMOTE.
     */
    private fun mapFetchState(state: RemoteData<NavigatorData>): LiveData<RemoteData<CombineData<NavigatorData, DataSource>>> {
        val mediatorLiveData: MediatorLiveData<RemoteData<CombineData<NavigatorData, DataSource>>> =
            MediatorLiveData<RemoteData<CombineData<NavigatorData, DataSource>>>()
        when (state.state) {
            FetchDataState.FETCH -> mediatorLiveData.value =
                RemoteData(null, null, FetchDataState.FETCH)

            FetchDataState.FAIL -> mediatorLiveData.value =
                RemoteData(null, state.error, FetchDataState.FAIL)

            // Success assumes non-null data. Badges come from the filtered items, and edit
            // permission is reread from config, defaulting to true when the service is missing.
            FetchDataState.SUCCESS -> {
                // 过滤是否支持的组件数据
                var availableData = state.data!!

                availableData = filterAvailableItems(availableData)

                mediatorLiveData.value = RemoteData(
                    CombineData(availableData, DataSource.REMOTE),
                    null,
                    FetchDataState.SUCCESS
                )

                updateBadgeCodes(availableData)

                // 更新设置权限由配置中心给出
                val service: ConfigService? = ServiceLocator2.getService(
                    ConfigService::class.java
                )
                val b = service?.getBooleanConfig(
                    "tenant_config",
                    "nav.permission.edit",
                    true
                ) ?: true
                editable.value = b
            }
        }
        return mediatorLiveData
    }

    /**
     * Runs a one-shot update (new path) or reset (older path) and reports only through callback.
     * Edit permission is refreshed before the result is forwarded, and a null success stays null.
     * Unlike mapFetchState, it neither publishes navigatorData nor updates badges.
     */
    fun loadNavigatorData(callback: ResultCallback<CombineData<NavigatorData, DataSource>>) {
        val fetchCallback: ResultCallback<NavigatorData> = object : ResultCallback<NavigatorData> {
            override fun onError(error: ErrorInfo?) {
                callback.onError(error)
            }

            override fun onSuccess(navigatorData: NavigatorData?) {
                // 更新设置权限
                val service: ConfigService? = ServiceLocator2.getService(
                    ConfigService::class.java
                )
                val b = service?.getBooleanConfig(
                    "tenant_config",
                    "nav.permission.edit",
                    true
                ) ?: true
                editable.value = b
                if (navigatorData != null) {
                    callback.onSuccess(
                        CombineData(
                            filterAvailableItems(navigatorData),
                            DataSource.REMOTE
                        )
                    )
                } else {
                    callback.onSuccess(null)
                }
            }
        }
        if (navigatorCache.isNewNavigatorEnabled()) {
            navigatorCache.updateNavigator(fetchCallback)
        } else {
            navigatorCache.resetNavigator(fetchCallback)
        }
    }

    /**
     * An item is kept only when the chain can handle its model. A non-empty URL is decoded as
     * UTF-8 in place, unless app_config main_tab_url_decode is not "true" or the config service is
     * absent. Because the item itself changes, each later pass decodes again: "a%2520b" becomes
     * "a%20b", then "a b".
     */
    private fun isItemAvailable(item: NavigatorItemData): Boolean {
        if (processorFactory.canHandle(item.toItemModel())) {
            if (TextUtils.isEmpty(item.url)) return true
            val service: ConfigService? = ServiceLocator2.getService(ConfigService::class.java)
            val isDecode = service != null && service.getStringForKey(
                "app_config",
                "main_tab_url_decode",
                "true"
            )!!.toBoolean()
            if (isDecode) item.url = URLDecoder.decode(item.url, "UTF-8")
            return true
        }
        return false
    }

    /**
     * Filters the fixed and expanded lists separately and copies forceReplace and hintMsg
     * unchanged into a new NavigatorData.
     */
    private fun filterAvailableItems(data: NavigatorData): NavigatorData {
        val fixedData = data.fixedData.filter {
            isItemAvailable(it)
        }
        val expandData = data.expandData.filter {
            isItemAvailable(it)
        }
        return NavigatorData(fixedData, expandData, data.forceReplace, data.hintMsg)
    }

    /**
     * With loadItem true, a cached processor is matched by model id; otherwise by model equality.
     * On a miss, the chain builds a new one and it is cached. Throws RuntimeException when the
     * chain cannot handle the model, so callers must pass supported models.
     */
    fun findProcessor(model: NavigatorProcessorModel, loadItem: Boolean = false): NavigatorProcessor {
        var processor = processors.firstOrNull {
            if (loadItem) {
                it.getModelId() == model.id
            } else {
                it.model == model
            }
        }
        if (processor == null) {
            if (processorFactory.canHandle(model)) {
                processor = processorFactory.handle(model)!!
                processors.add(processor)
            }
        }
        return processor ?: throw RuntimeException("can not find processor")
    }

    /**
     * Every non-null entry gets onDestroy even if it was not cached here; only cached ones are
     * removed from the list.
     */
    fun disposeProcessors(processors: List<NavigatorProcessor?>) {
        processors.forEach {
            it?.onDestroy()
            if (this.processors.contains(it)) {
                this.processors.remove(it)
            }
        }
    }

    /**
     * The new path reloads the plain cache and ignores the argument; the older path goes through
     * updateTenant, which returns early for an unchanged tenant.
     */
    fun refreshNavigator(tenantId: String?) {
        if (navigatorCache.isNewNavigatorEnabled()) {
            loadLocalData()
        } else {
            updateTenant(tenantId)
        }
    }

    /**
     * Acts only when the tenant changes. A non-null tenant publishes its cached data, else the
     * config navigator, else the default, as LOCAL, then fetches remote data. A null tenant
     * publishes the config or default navigator as DEFAULT and fetches nothing.
     */
    @Deprecated("暂时保留，作为降级逻辑")
    private fun updateTenant(id: String?) {
        if (tenantId != id) {
            tenantId = id
        } else {
            return
        }

        if (tenantId != null) {
            val localNavigator: NavigatorData =
                navigatorCache.loadCachedNavigatorForUser(id!!)
                    ?: navigatorCache.loadConfigNavigator() ?: navigatorCache.loadDefaultNavigator()
            navigatorData.value = CombineData(
                filterAvailableItems(localNavigator),
                DataSource.LOCAL
            )
            updateBadgeCodes(localNavigator)
            // Ids of the local items go with the remote request.
            val localFixed = localNavigator.fixedData.map { it.id }
            val localExpand = localNavigator.expandData.map { it.id }
            navigatorCache.fetchRemoteNavigator(
                localFixed,
                localExpand,
                object : ResultCallback<NavigatorData> {
                    // Remote data is dropped when the optimize switch is on and it equals the
                    // local data, or when its fixed list or flattened item list is empty.
                    // Otherwise it replaces the local data as REMOTE; errors are ignored.
                    override fun onSuccess(data: NavigatorData) {
                        // 校验是否需要更新
                        if (AppConfigSwitches.isOptimizeHomeNavigatorEnabled() && isSameData(
                                localNavigator,
                                data
                            )
                        ) {
                            UserActivityLogger.getInstance()
                                .logInfo(
                                    TAG,
                                    "cache data is equals with remote data!"
                                )
                            return
                        }
                        // 服务端数据存在错误
                        if (data.fixedData.isEmpty() || data.flattenItemData().isEmpty()) {
                            return
                        }

                        navigatorData.value = CombineData(
                            filterAvailableItems(data),
                            DataSource.REMOTE
                        )
                        updateBadgeCodes(data)
                    }

                    override fun onError(error: ErrorInfo) {}
                })
        } else {
            val navigator = navigatorCache.loadConfigNavigator()
                ?: navigatorCache.loadDefaultNavigator()
            navigatorData.value = CombineData(
                filterAvailableItems(navigator),
                DataSource.DEFAULT
            )
            updateBadgeCodes(navigator)
        }
    }

    /**
     * Registers slotListener under tab_container/navigation_tab so later slot changes reload the
     * cache. It then publishes the cache as LOCAL and rereads edit permission, defaulting to true.
     */
    private fun loadLocalData() {
        // 监听插槽变更，刷新缓存数据
        val dynamicExtensionService =
            ServiceLocator2.getService(DynamicExtensionService::class.java)
        dynamicExtensionService?.registerSlotListener(
            "tab_container",
            "navigation_tab",
            slotListener
        )

        val localNavigator =
            navigatorCache.loadCachedNavigator()
        navigatorData.value = CombineData(
            filterAvailableItems(localNavigator),
            DataSource.LOCAL
        )
        // 更新设置权限
        val service: ConfigService? = ServiceLocator2.getService(
            ConfigService::class.java
        )
        val b = service?.getBooleanConfig(
            "tenant_config",
            "nav.permission.edit",
            true
        ) ?: true
        editable.value = b
        updateBadgeCodes(localNavigator)
    }

    /**
     * Checks identity, then class, then equals on fixedData, expandData and hintMsg. forceReplace
     * is not compared, so navigators differing only there count as the same.
     */
    fun isSameData(
        data1: NavigatorData,
        data2: NavigatorData?
    ): Boolean {
        if (data1 === data2) return true
        if (data2 == null || data1.javaClass != data2.javaClass) return false
        if (data1.fixedData != data2.fixedData) return false
        if (data1.expandData != data2.expandData) return false
        return if (data1.hintMsg != data2.hintMsg) false else true
    }

    /**
     * Looks only at the fixed list of the currently published data; returns false when nothing is
     * published.
     */
    fun hasFixedItem(id: String) = navigatorData.value?.data?.fixedData?.any { it.id == id } ?: false

    /**
     * Uses the codes of all items returned by flattenItemData, and skips the reset when that list
     * is empty or the data is null.
     */
    private fun updateBadgeCodes(navigatorData: NavigatorData?) {
        val badgeCodeList =
            navigatorData?.flattenItemData()?.map { it.code } ?: emptyList()
        if (badgeCodeList.isNotEmpty()) {
            updateAppBadges(badgeCodeList)
        }
    }

    /**
     * Reads the currently published data and, unlike updateBadgeCodes, calls updateAppBadges even
     * with an empty list.
     */
    fun updateBadges() {
        val badgeCodeList = navigatorData.value?.data?.flattenItemData()?.map {
            it.code
        }  ?:  emptyList()
        updateAppBadges(badgeCodeList)
    }

    /**
     * Exceptions from the badge reset are logged as warnings, so they never reach the broadcast,
     * message or fetch code that calls here.
     */
    private fun updateAppBadges(codeList: List<String>) {
        try {
            MsgNotifyManager.resetAllBadges(codeList)
        } catch (exception: Exception) {
            TaurusLogger4.warn("getAppBadgeList Exception", "Exception " + exception.message)
        }
    }

    /**
     * Destroys and forgets every cached processor and clears tenantId, so a later updateTenant
     * call treats any id as a change.
     */
    public override fun onCleared() {
        super.onCleared()
        processors.forEach {
            it.onDestroy()
        }
        processors.clear()
        tenantId = null
    }
}
