/*
 * Keeps a per-user list of special-attention user IDs in memory, fills it from a private app file
 * and from an RPC page fetch, and caches a per-user notification switch in shared preferences.
 * init must run first: it sets the network client and host, starts the file load on a background
 * task, registers two listeners and fires the first list fetch. A successful fetch replaces the
 * list, rewrites the file in the background and, when the list is non-empty, queries the global
 * setting and stores its switch. buildConcernVipSettingsJson reads that stored switch back as 1 or
 * 0.
 */
package taurus

import android.content.Context
import android.text.TextUtils
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.dingtalkadapter.im.special.SpecialFocusUserIDModel
import com.alibaba.taurus.im.base.idl.ConvVipMsgModel
import com.alibaba.taurus.im.base.idl.SysMsgModel
import com.alibaba.taurus.im.base.model.rpc.RpcDataType
import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition
import com.alibaba.taurus.im.notification.model.NotificationSettingsModel
import com.alibaba.taurus.im.sync.SyncManager
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import org.json.JSONException

/**
 * The constructor is private, so the single instance comes from getInstance.
 */
class SpecialFocusModelManager private constructor() {

    /**
     * Stays null until init, so fetchSpecialFocusList before init sends nothing through this
     * client.
     */
    private var rpcClient: NetworkClient? = null

    /**
     * handleSuccess replaces its contents, the file load appends to them and
     * clearSpecialFocusUsers empties them. These writes come from network callbacks and background
     * tasks.
     */
    var specialFocusUserIds: ArrayList<String> = ArrayList<String>()

    /**
     * Guards specialFocusUserIds and remoteListLoaded.
     */
    private val userIdsLock = Any()

    /**
     * Set once a network list has replaced the contents, so a later file load does not append.
     */
    private var remoteListLoaded = false

    /**
     * Read by fetchSpecialFocusList, so calling that before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var host: String

    /**
     * 初始化
     */
    fun init() {
        val configService = ServiceLocator2.getService(ConfigService::class.java)
        rpcClient = ServiceLocator2.getService(
            NetworkClient::class.java
        )
        // The non-null assertion throws if the config service is not registered, and then nothing
        // below runs.
        host = configService!!.getEnvConfig().getUrl(2)
        synchronized(userIdsLock) {
            remoteListLoaded = false
        }
        // This only schedules the file read. An exception thrown while the file is read on the
        // background task is not caught here.
        try {
            loadLocalSpecialFocusTasks()
        } catch (e: Exception) {
            TaurusLog2.logErrorWithThrowable(
                TAG,
                "getLocalSpecialFocusTask: ", e
            )
        }

        // Listeners are registered before the first fetch, so a change message arriving during
        // that fetch triggers another fetch.
        registerListeners()
        val operateTenantId = LoginManager.getInstance().tenantId
        val operateUserId = LoginManager.getInstance().userId
        // Asks for a single page of at most 100 entries. Nothing here requests later pages.
        fetchSpecialFocusList(
            operateTenantId,
            operateUserId,
            100
        )
    }

    private fun registerListeners() {
        val imCore = ServiceLocator2.getService(
            ImCore::class.java
        )
        // 注册系统消息监听
        imCore?.registerListener(
            SysMsgModel::class.java,
            object : ItemListener<SysMsgModel?> {
                // Accepts only non-null messages whose bizChannel equals
                // SPECIAL_ATTENTION_CHANGED_ACTION.
                override fun onItem(t: SysMsgModel?): Boolean {
                    return t != null && TextUtils.equals(
                        t.bizChannel,
                        SPECIAL_ATTENTION_CHANGED_ACTION
                    )
                }

                // The message contents are ignored. The whole list is fetched again for whoever is
                // logged in now.
                override fun onItems(items: MutableList<SysMsgModel?>) {
                    TaurusLog2.logDebug(
                        TAG,
                        "OnReceived $TAG"
                    )
                    val operateTenantId = LoginManager.getInstance().tenantId
                    val operateUserId = LoginManager.getInstance().userId
                    fetchSpecialFocusList(
                        operateTenantId,
                        operateUserId,
                        100
                    )
                }

                override fun onClear() {
                }
            })

        // 注册VipMsg机制监听
        SyncManager.getInstance().registerListener(
            ConvVipMsgModel::class.java, convVipMsgListener
        )
    }

    fun fetchSpecialFocusList(operateTenantId: String, operateUserId: String, pageSize: Long) {
        val request = NetworkRequest.Builder()
            .setBaseUrl(host)
            .setPath("/rpc/specialAttention/pageSimpleSpecialAttention")
        request.putParam("operateTenantId", operateTenantId)
        request.putParam("operateUserId", operateUserId)
        request.putLongParam("pageSize", pageSize)
        rpcClient?.sendAsyncCallback(
            request.build(),
            SpecialFocusUserIDModel::class.java,
            object : ResponseCallback4<SpecialFocusUserIDModel?>() {
                override fun onSuccess(data: SpecialFocusUserIDModel?) {
                    // The unchecked cast throws ClassCastException if a non-null result of another
                    // type is passed in.
                    handleSuccess(data as SpecialFocusUserIDModel?)
                }

                override fun onError(error: ErrorInfo?) {
                    handleError(error as ErrorInfo?)
                }
            })
    }

    /**
     * 特别关注人请求成功
     */
    private fun handleSuccess(dataModel: SpecialFocusUserIDModel?) {
        TaurusLog2.logDebug(
            TAG,
            "OnReceived getSimpleSpecialFocusList"
        )
        // A null model or a null ID list leaves both memory and file untouched.
        val userIds =
            dataModel?.specialAttentionUserIdAndDomain
        // An empty list still clears memory and writes an empty list to the file, but skips the
        // switch fetch.
        if (dataModel != null && userIds != null) {
            synchronized(userIdsLock) {
                specialFocusUserIds.clear()
                specialFocusUserIds.addAll(userIds)
                remoteListLoaded = true
            }
            // The same list object is handed to the background writer.
            saveSpecialFocusUsers(userIds)
            if (userIds.size > 0) {
                fetchConcernVipSwitch()
            }
        }
    }

    /**
     * 请求失败
     */
    private fun handleError(errorInfo: ErrorInfo?) {
        TaurusLog2.logError(
            TAG,
            "getSimpleSpecialFocusList: " + errorInfo?.errorMsg
        )
    }

    /**
     * 特别关注人列表持久化保存
     */
    fun saveSpecialFocusUsers(userList: ArrayList<String>) {
        // Nothing is written when no one is logged in. The uid is taken now, so the file name
        // belongs to the user at call time even if the login changes before the task runs.
        if (LoginManager.getInstance().isLoggedIn()) {
            val uid: String = LoginManager.getInstance().userId
            val runnable = Runnable { writeUserFile(uid, userList) }
            // Both branches run writeUserFile off the calling thread. They differ only in which
            // task runner is used.
            if (ThreadPool.useNamedThreads()) {
                ActivityUtils.newTask("saveSpecialFocusUserDate").start(
                    runnable
                )
            } else {
                TaskRunner.ofRunnable(runnable)
                    .runOn(
                        TaskSchedulers.getDefault()
                    )
            }
        }
    }

    /**
     * 读取特别关注人
     */
    @Synchronized
    private fun readUserDataFile(): String {
        // Returns an empty string when no one is logged in or the file does not exist.
        if (LoginManager.getInstance().isLoggedIn()) {
            val fileName: String =
                LoginManager.getInstance().userId + USERS_FILE_SUFFIX
            if (!File(AppContext2.getApplication().filesDir, fileName).exists()) {
                return ""
            }
            val result = StringBuilder()
            try {
                InputStreamReader(
                    AppContext2.getApplication().openFileInput(fileName),
                    StandardCharsets.UTF_8
                ).buffered().use { bufferedReader ->
                    var inputLine: String?
                    while ((bufferedReader.readLine().also { inputLine = it }) != null) {
                        // Every line gets a trailing newline, so a one-line file ["a","b"] comes
                        // back as ["a","b"] followed by a newline.
                        result.append(inputLine).append('\n')
                    }
                }
            } catch (ignored: IOException) {
            }
            return result.toString()
        }
        return ""
    }

    /**
     * 本地加载列表
     */
    private val localLoadCallable: TaskCallable<String?> = object : TaskCallable<String?>() {
        override fun call(): String {
            return readUserDataFile()
        }

        override fun onProgress(progress: Any) {
            super.onProgress(progress)
        }
    }

    /**
     * 获取特别关注人列表
     */
    @Synchronized
    private fun loadLocalSpecialFocusTasks() {
        // The lock covers only scheduling. The read itself takes readUserDataFile's lock on its
        // background thread.
        if (ThreadPool.useNamedThreads()) {
            ActivityUtils.newTask("getLocalSpecialFocusTask").start {
                loadLocalUserData()
            }
        } else {
            TaskRunner.ofCallable(
                "SPECIAL_FOCUS_FILE_NAME",
                localLoadCallable
            )
                .subscribe(
                    object : TaskCallback<String?>() {
                        override fun onResult(result: String?) {
                            // The cached entries are appended, not swapped in. If the network
                            // result has already landed, they are skipped.
                            appendCachedUsers(result)
                        }

                        override fun onError(throwable: Throwable) {
                            super.onError(throwable)
                            TaurusLog2.logErrorWithThrowable(
                                TAG,
                                "getLocalSpecialFocusTask: ", throwable
                            )
                        }
                    }).runOn(TaskSchedulers.getDefault())
        }
    }

    private fun loadLocalUserData() {
        val result = readUserDataFile()
        TaurusLog2.logError(
            TAG,
            "getLocalSpecialFocusTask:$result"
        )
        // Parsed the same way as the callback path, and it also appends to the current list.
        appendCachedUsers(result)
    }

    private fun appendCachedUsers(result: String?) {
        val usersCache: List<String> =
            JSONObject.parseArray(result, String::class.java) ?: return
        synchronized(userIdsLock) {
            if (!remoteListLoaded) {
                specialFocusUserIds.addAll(usersCache)
            }
        }
    }

    /**
     * Clears only memory. The per-user file and the stored switch remain.
     */
    fun clearSpecialFocusUsers() {
        synchronized(userIdsLock) {
            specialFocusUserIds.clear()
        }
    }

    private fun fetchConcernVipSwitch() {
        // When gray is disabled, no RPC is made and false is stored as the switch.
        if (NetworkEnv2.isGrayDisabled()) {
            TaurusLog2.logError(
                TAG,
                "getConcernVipMsgSwitch gray disabled"
            )
            saveConcernVipSwitch(false)
            return
        }
        // Only one global-setting request runs at a time. Triggers that arrive while one is in
        // flight are dropped, not queued.
        if (isRequesting()) {
            TaurusLog2.logError(
                TAG,
                "getConcernVipMsgSwitch is requesting, ignore"
            )
            return
        }
        TaurusLog2.logWarn(
            TAG,
            "start getConcernVipMsgSwitch"
        )
        val rpcClient =
            ServiceLocator2.getService(
                RpcClient::class.java
            ) ?: return
        // Set after the client lookup, so the flag is not raised on the path that returns at the
        // lookup.
        setRequesting(true)
        rpcClient.invoke<NotificationSettingsModel?>(
            RpcRequestCondition.Builder()
                .setPath("/r/IDLUserDevice/getGlobalSetting")
                .setDataType(RpcDataType.PACK)
                .setTimeout(5000L) // 5秒超时
                .build(), NotificationSettingsModel::class.java,
            object :
                RpcTypedCallback<NotificationSettingsModel?> {
                override fun onSuccess(data: NotificationSettingsModel?) {
                    TaurusLog2.logWarn(
                        TAG,
                        "getGlobalSetting rpc success = $data"
                    )
                    // Both callbacks clear the flag first, so a later trigger can start a new
                    // request.
                    setRequesting(false)
                    // A null response or null switches leaves the previously stored value
                    // unchanged.
                    val switches =
                        data?.switches ?: run {
                            TaurusLog2.logError(
                                TAG,
                                "getGlobalSetting rpc success but switches is null"
                            )
                            return
                        }

                    // Only the exact string "1" stores true. For example "0", "true" or null all
                    // store false.
                    saveConcernVipSwitch(
                        "1" == switches.xpnOffConvVipMsgSwitch
                    )
                }

                override fun onError(errorMsg: String, errorCode: Int) {
                    TaurusLog2.logWarn(
                        TAG,
                        "getGlobalSetting rpc failed = $errorCode:$errorMsg"
                    )
                    setRequesting(false)
                }
            })
    }

    /**
     * The plain field behind isRequesting and setRequesting. It is not synchronized.
     */
    private var requesting = false

    /**
     * Initialized with the instance, so it already exists when registerListeners hands it to
     * SyncManager.
     */
    private val convVipMsgListener = object : ItemListener<ConvVipMsgModel?> {
        // Accepts only non-null items whose event is "updateNotificationSetting".
        override fun onItem(item: ConvVipMsgModel?): Boolean {
            return item != null && TextUtils.equals(
                item.event,
                "updateNotificationSetting"
            )
        }

        override fun onItems(items: MutableList<ConvVipMsgModel?>) {
            TaurusLog2.logWarn(
                TAG,
                "OnReceived convVipMsgReceivedListener"
            )
            // Refetches the switch even when the special-focus list is empty, unlike
            // handleSuccess.
            fetchConcernVipSwitch()
        }

        override fun onClear() {
        }
    }

    private fun isRequesting(): Boolean {
        return requesting
    }

    private fun setRequesting(requesting: Boolean) {
        this.requesting = requesting
    }

    private fun saveConcernVipSwitch(flag: Boolean) {
        // Nothing is stored without a logged-in, non-empty user ID, so the key always has a user
        // prefix.
        if (!LoginManager.getInstance().isLoggedIn() || TextUtils.isEmpty(LoginManager.getInstance().userId)
        ) {
            TaurusLog2.logError(
                TAG,
                "saveSConcernVipSettingsToDiskCache ignore, not login"
            )
            return
        }
        val sp =
            AppContext2.getApplication().getSharedPreferences("TaurusIm", 0)
        val editor = sp.edit()
        if (editor != null) {
            // The key is the user ID, an underscore, then CONCERN_NOTIFICATION_KEY. For user "u1"
            // that is "u1_sp_special_focus_concern_notification".
            editor.putBoolean(
                LoginManager.getInstance().userId + "_" + CONCERN_NOTIFICATION_KEY,
                flag
            )
            // commit writes synchronously on the calling thread and returns whether the write
            // succeeded, which is logged.
            val result = editor.commit()
            TaurusLog2.logWarn(
                TAG,
                "saveConcernVipSettingsToDiskCache result = $result"
            )
        }
    }

    /**
     * Does no login check. It reads the key for the current userId and returns false when the key
     * is absent.
     */
    private fun getConcernVipSwitch(): Boolean {
        val sp =
            AppContext2.getApplication().getSharedPreferences("TaurusIm", 0)
        val flag = sp.getBoolean(
            LoginManager.getInstance().userId + "_" + CONCERN_NOTIFICATION_KEY, false
        )
        TaurusLog2.logWarn(
            TAG,
            "getConcernVipSettingsFromCache switch = $flag"
        )
        return flag
    }

    /**
     * Produces one field set to 1 when the stored switch is true and 0 otherwise. For example,
     * true gives {"import_msg_undisturb_group":1}.
     */
    fun buildConcernVipSettingsJson(): String {
        val json = org.json.JSONObject()
        try {
            json.put(
                "import_msg_undisturb_group",
                if (getConcernVipSwitch()) 1 else 0
            )
        } catch (e: JSONException) {
            TaurusLog2.logErrorWithThrowable(
                TAG,
                "buildConcernVipSettings error", e
            )
        }
        return json.toString()
    }

    companion object {
        const val TAG = "SpecialFocusModelManager"

        const val SP_SPECIAL_FOCUS_KEY = "sp_special_focus_key"
        const val SP_SPECIAL_FOCUS_MODULAR = "sp_special_focus_modular"
        const val USERS_FILE_SUFFIX = "_special_focus_users"
        const val SPECIAL_ATTENTION_CHANGED_ACTION = "mozi_gov_special_attention_changed" //特别关注人变更
        const val START_SPECIAL_FOCUS_BUNDLE = "start_special_focus_Bundle"

        const val CONCERN_NOTIFICATION_KEY = "sp_special_focus_concern_notification"

        /**
         * SYNCHRONIZED mode builds the instance exactly once, even if the first calls race.
         */
        private val lazyInstance =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                SpecialFocusModelManager()
            }

        fun getInstance(): SpecialFocusModelManager {
            return lazyInstance.value
        }

        /**
         * 写入用户信息
         */
        private fun writeUserFile(
            uid: String,
            userList: ArrayList<String>
        ) {
            // Uses the same uid-plus-suffix name that readUserDataFile opens, so a user "u1" reads
            // and writes "u1_special_focus_users".
            val fileName =
                uid + USERS_FILE_SUFFIX
            try {
                // MODE_PRIVATE replaces any earlier content, so each save holds only the latest
                // list.
                AppContext2.getApplication()
                    .openFileOutput(fileName, Context.MODE_PRIVATE)
                    .use { fos ->
                        val jsonString = JSON.toJSON(userList).toString()
                        // The whole list is written as one UTF-8 JSON array. readUserDataFile
                        // reads it back line by line and the parser takes the result.
                        fos.write(
                            jsonString
                                .toByteArray(StandardCharsets.UTF_8)
                        )
                    }
            } catch (e: Exception) {
                TaurusLog2.logErrorWithThrowable(
                    TAG,
                    "saveSpecialFocusUserDate: ", e
                )
            }
        }
    }
}
