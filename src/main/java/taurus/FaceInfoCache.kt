/*
 * Keeps the face-verification model and a masked display name in memory, backed by KeyValueStore
 * storage. Saves write through to storage, and getters read memory first and fall back to storage
 * when the memory copy is empty. clear wipes both layers.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.bundle.account.face.FaceModel
import com.alibaba.fastjson.JSON

object FaceInfoCache {
    private const val FACE_STORAGE_KEY = "FACE_KEY"
    private const val NAME_KEY = "NAME_KEY"
    /**
     * The in-memory copies start empty, so the first getter call after process start reads from
     * storage.
     */
    private var cachedFaceModel: FaceModel? = null
    private var cachedName: String = ""

    /**
     * Null faceId is treated as "" and null keepId as false before comparing, so (id, null, null)
     * and (id, "", false) count as the same model.
     */
    fun saveFaceModel(accountId: String, faceId: String?, keepId: Boolean?) {
        var faceId = faceId
        var keepId = keepId
        if (faceId == null) {
            faceId = ""
        }
        if (keepId == null) {
            keepId = false
        }
        // A save identical to the cached model writes nothing to storage.
        if (cachedFaceModel != null && cachedFaceModel!!.accountId == accountId
            && cachedFaceModel!!.faceId == faceId && cachedFaceModel!!.keepId == keepId
        ) {
            return
        }
        cachedFaceModel = FaceModel(accountId, faceId, keepId)
        // The !! assertion means a missing KeyValueStore throws instead of skipping persistence.
        val securityService = BundlePlatform.getService(KeyValueStore::class.java)!!
        securityService.put(FACE_STORAGE_KEY, JSON.toJSONString(cachedFaceModel))
    }

    fun getFaceModel(): FaceModel? {
            if (cachedFaceModel != null) return cachedFaceModel
            val securityService = BundlePlatform.getService(KeyValueStore::class.java)!!
            val faceJson = securityService.getString(FACE_STORAGE_KEY)
            if (!TextUtils.isEmpty(faceJson)) {
                try {
                    // If parsing throws, the exception is swallowed and cachedFaceModel stays
                    // null, so the getter returns null.
                    cachedFaceModel = JSON.parseObject(faceJson, FaceModel::class.java)
                } catch (e: Exception) {
                }
            }
            return cachedFaceModel
        }

    // 只保留最后一个字，其余用 * 遮盖
    fun saveDisplayName(displayName: String) {
        if (!TextUtils.isEmpty(cachedName) && cachedName == displayName) {
            return
        }
        // Names longer than four characters become "*" plus the last character ("Alexander" gives
        // "*r"). Shorter ones keep their length as stars plus the last character ("abcd" gives
        // "***d"), and "" stays "".
        val name = if (displayName.length > 4) {
            "*" + displayName.last()
        } else {
            "*".repeat(if (displayName.isNotEmpty()) displayName.length - 1 else 0) + displayName.takeLast(1)
        }
        cachedName = name
        val securityService = BundlePlatform.getService(KeyValueStore::class.java)!!
        securityService.put(NAME_KEY, cachedName)
    }

    fun getDisplayName(): String {
            // While the cache is empty, every call reads storage again.
            if (!TextUtils.isEmpty(cachedName)) {
                return cachedName
            }
            val securityService = BundlePlatform.getService(KeyValueStore::class.java)!!
            cachedName = securityService.getString(NAME_KEY) ?: ""
            return cachedName
        }

    /**
     * Resets memory and removes both storage keys, so the getters then find nothing to restore.
     */
    fun clear() {
        cachedName = ""
        cachedFaceModel = null
        val securityService = BundlePlatform.getService(KeyValueStore::class.java)!!
        securityService.remove(FACE_STORAGE_KEY)
        securityService.remove(NAME_KEY)
    }
}
