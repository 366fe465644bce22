/*
 * Keeps the extension-point configuration manifest as a single file in a private directory under
 * the app's files directory, with the manifest version as the file name. `injectByCache` loads
 * that file at startup. `injectByServer` sends the cached version to `BusinessFieldApi` and, when
 * a newer valid manifest arrives, replaces the file. `updateCache`, `removeExtensionPoint` and
 * `clearAll` edit or empty the cache through `rewriteCache` or direct deletion. Every successful
 * load ends in `injectProductManifest`, which builds extension bindings, plugin keys and per-field
 * config maps. A read-write lock guards reads and rewrites of the manifest file.
 */
package taurus

import com.alibaba.android.taurus.extension.open.auth.model.PluginKeyModel
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.extension.dynamic.core.model.BusinessField
import com.alibaba.taurus.extension.dynamic.core.model.FieldManifest
import com.alibaba.taurus.extension.dynamic.model.TaurusExtensionBinding
import android.text.TextUtils
import java.io.File
import java.io.IOException
import java.net.URI
import java.nio.charset.Charset
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock
import kotlin.concurrent.write

/**
 * 扩展点配置信息管理器，负责配置信息的更新，持久化
 */
object FieldCacheManager {

    private const val logTag = "FieldCacheManager"

    private const val cacheDirName = "field_extension"

    /**
     * Built once when the object is first accessed, so `AppContext` must already hold the
     * application by then.
     */
    private val cacheDir = AppContext.getApplication().filesDir.absolutePath + File.separator + cacheDirName

    private const val configMapKey = "TAURUS_FIELD_CONFIG_MAP_KEY"

    /**
     * Version sent to the server when no manifest is cached, and file name used when the server
     * returns a null version.
     */
    private var defaultVersion = "0"

    private val lock = ReentrantReadWriteLock()

    /**
     * Read only by `clearAll`, to list the points that need refreshing.
     */
    private val registry = FieldExtensionPointContainer()

    /**
     * Filled by `injectProductManifest` and keyed by `extensionPointId`. Each injection overwrites
     * entries for the fields it carries, and this object never removes an entry. Writes happen on
     * whichever thread runs the injection.
     */
    val fieldConfigs = hashMapOf<String, Map<String, String>>()

    /**
     * 同步方法
     */
    fun injectByCache() {
        // Creating the directory first means the later `listFiles` sees an existing directory
        // rather than a missing path.
        val cacheDirFile = File(cacheDir)
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs()
        }
        lock.readLock().withLock {
            // Only the first listed file is read. This relies on the directory holding one
            // manifest, which `injectByServer` keeps true by deleting every other file after a
            // write.
            val manifestFile = cacheDirFile.listFiles()?.firstOrNull()
            // An empty directory means nothing is injected and nothing is logged.
            if (manifestFile?.exists() == true) {
                try {
                    val content = manifestFile.readText(Charset.forName("UTF-8"))
                    if (TextUtils.isEmpty(content)) {
                        ExtensionLogger.error(logTag, "${manifestFile.absolutePath} is empty!")
                    } else {
                        // Injection runs while the read lock is held, so a concurrent rewrite
                        // waits until it finishes. Parse errors fall to the catch below.
                        val manifest = JSON.parseObject(content, FieldManifest::class.java)
                        injectProductManifest(manifest)
                    }
                } catch (e: Throwable) {
                    ExtensionLogger.error(logTag, "injectByCache failed, file is ${manifestFile.absolutePath}", e)
                }
            }
        }
    }

    /**
     * 异步接口
     */
    fun injectByServerAsync() {
        ThreadPool.getInstance().runOnWorkerThread {
            injectByServer(false)
        }
    }

    /**
     * 同步方法，耗时操作，只允许在工作线程中执行
     * @return true 配置有被更新，false,未更新
     */
    fun injectByServer(sync: Boolean): Boolean {
        val cacheDirFile = File(cacheDir)
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs()
        }
        try {
            val manifestFile = cacheDirFile.listFiles()?.firstOrNull()
            // The cached file name is the version, for example a file "12" sends "12", and with no
            // file "0" is sent.
            val version = manifestFile?.name ?: defaultVersion
            val result = BusinessFieldApi.queryBusinessFields(version)
            return if (result.isSuccess() && result.data != null) {
                val fieldManifest = result.data
                // An invalid manifest leaves the cache untouched and reports no update.
                if (!isManifestValid(fieldManifest)) {
                    ExtensionLogger.error(logTag, "fieldManifest is invalid!")
                    return false
                }
                // Same version as cached, for example "12" returned for "12", means there is
                // nothing to write, so the result is false.
                if (fieldManifest.businessFieldsVersion == version) {
                    return false
                }
                val newManifest = File(cacheDir, fieldManifest.businessFieldsVersion ?: defaultVersion)
                // Inside the write lock the target file is replaced and every other file is
                // deleted. For example, a cache holding "12" plus a server reply of "13" writes
                // "13" and deletes "12".
                lock.write {
                    if (newManifest.exists()) {
                        newManifest.delete()
                    }
                    val content = JSON.toJSONString(fieldManifest)
                    newManifest.writeText(content, Charset.forName("UTF-8"))
                    cacheDirFile.listFiles()?.filter {
                        it.name != newManifest.name
                    }?.forEach {
                        it.delete()
                    }
                }
                // With `sync` the manifest is injected on the caller's thread; otherwise injection
                // moves to a worker thread unless already on one. The method returns true as soon
                // as the file is written, possibly before asynchronous injection completes.
                if (sync) {
                    injectProductManifest(fieldManifest)
                } else {
                    if (ThreadPool.isWorkerThread()) {
                        injectProductManifest(fieldManifest)
                    } else {
                        ThreadPool.getInstance().runOnWorkerThread {
                            injectProductManifest(fieldManifest)
                        }
                    }
                }
                return true
            } else {
                ExtensionLogger.error(logTag, "injectByServer failed, ${result.error?.code}, ${result.error?.message}")
                return false
            }
        } catch (e: Throwable) {
            // Any failure, including network or IO, is logged and reported as no update.
            ExtensionLogger.error(logTag, "injectByServer failed, ", e)
            return false
        }
    }

    /**
     * 更新配置
     */
    fun updateCache(businessField: BusinessField, callBack: ResultCallback<Boolean>) {
        val cacheDirFile = File(cacheDir)
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs()
        }
        val manifestFile = cacheDirFile.listFiles()?.firstOrNull()
        // Updating needs an existing cached manifest to merge into.
        if (manifestFile == null) {
            ExtensionLogger.error(logTag, "${cacheDirFile.absolutePath} has no cache!")
            callBack.onError(ErrorInfo("-1", ""))
            return
        }
        // The field is checked with the same rules used for server manifests before anything is
        // written.
        if (!isFieldValid(businessField)) {
            ExtensionLogger.error(logTag, "updateCache businessField is invalid!")
            callBack.onError(ErrorInfo("-1", ""))
            return
        }
        // `rewriteCache` returns the merged manifest. Read, parse or write errors go to `onError`
        // and stop here.
        val fieldManifest = try {
            rewriteCache(false, businessField, manifestFile)
        } catch (e: Exception) {
            ExtensionLogger.error(logTag, "updateCache failed!", e)
            callBack.onError(ErrorInfo("-1", ""))
            return
        }
        // The whole merged manifest is re-injected, and the success callback runs on the worker
        // thread, not the caller's.
        ThreadPool.getInstance().runOnWorkerThread {
            injectProductManifest(fieldManifest)
            callBack.onSuccess(true)
        }
    }

    fun removeExtensionPoint(extensionPointId: String, callBack: ResultCallback<Boolean>) {
        val cacheDirFile = File(cacheDir)
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs()
        }
        val manifestFile = cacheDirFile.listFiles()?.firstOrNull()
        if (manifestFile == null) {
            ExtensionLogger.error(logTag, "${cacheDirFile.absolutePath} has no cache!")
            callBack.onError(ErrorInfo("-1", ""))
            return
        }
        try {
            // A field carrying only the id makes `rewriteCache` drop every entry with that id
            // without adding a replacement.
            val fakeField = BusinessField()
            fakeField.extensionPointId = extensionPointId
            rewriteCache(true, fakeField, manifestFile)
        } catch (e: Exception) {
            ExtensionLogger.error(logTag, "updateCache failed!", e)
            callBack.onError(ErrorInfo("-1", ""))
            return
        }
        ThreadPool.getInstance().runOnWorkerThread {
            // The point is refreshed instead of re-injected, and any `fieldConfigs` entry for that
            // id is left as is.
            ExtensionSyncManager.refreshExtensionPoint(extensionPointId)
            callBack.onSuccess(true)
        }
    }

    fun clearAll() {
        // Files are deleted under the write lock. `fieldConfigs` and plugin keys are not touched
        // here.
        lock.write {
            val cacheDirFile = File(cacheDir)
            if (cacheDirFile.exists()) {
                cacheDirFile.listFiles()?.forEach {
                    it.delete()
                }
            }
            // On a worker thread the refresh runs inside the write lock. Otherwise it is posted
            // and may run after the lock is released.
            if (ThreadPool.isWorkerThread()) {
                registry.getFieldExtensionPoints()?.forEach {
                    ExtensionSyncManager.refreshExtensionPoint((it as FieldExtensionPoint).extensionPointId)
                }
            } else {
                ThreadPool.getInstance().runOnWorkerThread {
                    registry.getFieldExtensionPoints()?.forEach {
                        ExtensionSyncManager.refreshExtensionPoint((it as FieldExtensionPoint).extensionPointId)
                    }
                }
            }
        }
    }

    @Throws(IOException::class)
    private fun rewriteCache(rmoveField: Boolean, businessField: BusinessField, manifestFile: File): FieldManifest {

        // The version, plugins and modules are copied unchanged, so the file name stays the same
        // and the next `injectByServer` still sends the old version.
        val fieldManifest = FieldManifest()
        lock.write {
            val content = manifestFile.readText(Charset.forName("UTF-8"))
            val oldManifest = JSON.parseObject(content, FieldManifest::class.java)
            fieldManifest.businessFieldsVersion = oldManifest.businessFieldsVersion
            fieldManifest.plugins = oldManifest.plugins
            fieldManifest.modules = oldManifest.modules
            fieldManifest.businessFields = arrayListOf()
            // The given field goes first, followed by old fields with other ids. For example, old
            // [A,B,C] updated with B' becomes [B',A,C], and removing B gives [A,C].
            if (!rmoveField) {
                fieldManifest.businessFields.add(businessField)
            }
            oldManifest.businessFields.forEach {
                if (it.extensionPointId != businessField.extensionPointId) {
                    fieldManifest.businessFields.add(it)
                }
            }
            // The file is recreated and written under the write lock, so `injectByCache` never
            // reads it half written.
            manifestFile.delete()
            manifestFile.createNewFile()
            val newContent = JSON.toJSONString(fieldManifest)
            manifestFile.writeText(newContent, Charset.forName("UTF-8"))
        }

        return fieldManifest
    }

    private fun injectProductManifest(productManifest: FieldManifest) {
        // When the switch is on, nothing is injected and earlier state stays in place.
        if (ConfigResolver.getBoolean(TaurusSwitches.Keys.taurus_disable_field, false)) {
            return
        }
        try {
            // A null or empty field list also returns early, keeping the previous registry, keys
            // and configs.
            if (productManifest.businessFields?.isNotEmpty() != true) {
                return
            }
            val extensionBindingRegistry = ExtensionBindingRegistry.Builder().apply {
                productManifest.businessFields.forEach { businessField ->
                    val extensionPointId = businessField.extensionPointId
                    val extensionBindings = businessField.extensionBindings
                    // Bindings whose extension type is outside this list are dropped from the
                    // registry.
                    val filterExtensionBindings = extensionBindings.filter { extensionType ->
                        listOf("H5", "Mobile_H5", "JS", "Android_Native", "LightApp").contains(extensionType.extension.type)
                    }
                    val taurusExtensionBindings = filterExtensionBindings.map { extensionBinding ->
                        val moduleCode = if (!TextUtils.isEmpty(extensionBinding.extension.moduleCode)) {
                            extensionBinding.extension.moduleCode
                        } else if (!TextUtils.isEmpty(extensionBinding.extension.pluginCode)) {
                            extensionBinding.extension.pluginCode
                        } else {
                            ""
                        }
                        TaurusExtensionBinding.Builder()
                                .extensionPointId(extensionBinding.extensionPointId)
                                .moduleCode(moduleCode)
                                .type(extensionBinding.extension.type)
                                .extensionId(extensionBinding.extension.id)
                                .payloads(extensionBinding.extension.payloads)
                                .constraints(extensionBinding.extension.constraints)
                                .settingMap(extensionBinding.extension.settingMap)
                                .build()
                    }
                    addBindings(extensionPointId, taurusExtensionBindings)
                }
            }.build()
            // plugin ak write to data
            val bindings = productManifest.businessFields.map {
                it.extensionBindings
            }.flatten().map {
                it.extension
            }.filter {
                listOf("H5", "Mobile_H5").contains(it.type)
            }.map { tzExtension ->
                val findPlugin = productManifest.plugins?.find { tzPlugin ->
                    tzPlugin.id == tzExtension.pluginCode
                }
                val key: String = if (findPlugin != null) {
                    findPlugin.ak
                } else {
                    val findModule = productManifest.modules?.find { tzModule ->
                        tzModule.id == tzExtension.moduleCode
                    }
                    if (findModule != null) findModule.ak else ""
                }
                tzExtension to key
            }.filter {
                listOf("H5", "Mobile_H5").contains(it.first.type)
            }.map {
                val tzExtension = it.first
                var ak = it.second
                // A null or empty `pluginCode` falls back to `moduleCode` as the id.
                var id = tzExtension.pluginCode?.takeIf { it.isNotEmpty() } ?: tzExtension.moduleCode ?: ""
                // A missing `ak` is looked up among keys already held by `PluginKeyManager`.
                if (TextUtils.isEmpty(ak)) {
                    val second = PluginKeyManager.getInstance().getKeyById(id)
                    ak = second
                }
                val pluginKeyModel = PluginKeyModel()
                pluginKeyModel.id = id
                pluginKeyModel.key = ak
                // `settingMap` is parsed as JSON and the host of its "host" URL is taken. If this
                // throws for any extension, the catch below skips both the key update and
                // `configure`.
                val hosts = listOf(URI.create(
                        JSON.parseObject(tzExtension.settingMap).getString("host")).host)
                pluginKeyModel.hosts = hosts
                pluginKeyModel
            }
            // plugin ak write to data
            PluginKeyManager.getInstance().updatePluginKeys(bindings)
            ExtensionSyncManager.configure(extensionBindingRegistry)
            productManifest.businessFields.forEach {
                val fieldName = it.extensionPointId
                // A field with no `extensionPointConf` is stored as an empty map.
                val fieldConfig = it.extensionPointConf ?: hashMapOf()
                fieldConfigs[fieldName] = fieldConfig
            }
        } catch (e: Throwable) {
            // The exception itself is not logged, and steps completed before the failure stay
            // applied.
            ExtensionLogger.error(logTag, "inject by productManifest failed!")
        }
    }

    private fun isManifestValid(fieldManifest: FieldManifest): Boolean {
        // A manifest needs a non-empty version and at least one field, and every field must pass
        // `isFieldValid`.
        if (TextUtils.isEmpty(fieldManifest.businessFieldsVersion)) {
            return false
        }
        if (fieldManifest.businessFields?.isNotEmpty() == true) {
            return fieldManifest.businessFields.all {
                isFieldValid(it)
            }
        }
        return false
    }

    private fun isFieldValid(businessField: BusinessField): Boolean {
        // A field needs an id. Each binding needs an id and a non-null extension with an id plus a
        // module or plugin code. A null bindings list passes.
        if (TextUtils.isEmpty(businessField.extensionPointId)) {
            return false
        }
        businessField.extensionBindings?.forEach {
            if (TextUtils.isEmpty(it.extensionPointId)) {
                return false
            }
            if (it.extension == null) {
                return false
            }
            if (TextUtils.isEmpty(it.extension.id)) {
                return false
            }
            if (TextUtils.isEmpty(it.extension.moduleCode) && TextUtils.isEmpty(it.extension.pluginCode)) {
                return false
            }
        }
        return true
    }
}
