/*
 * Holds helpers for file names, random strings and encryption-metadata JSON, plus the upload size
 * limits. Each size getter starts from a ConfigResolver value and clamps it, lets a tenant_config
 * string from ConfigService replace it, then clamps again. The disk getters call the general
 * getters first and cap their result at them. supportBreakLimit selects between two rule sets, and
 * the choice is written into the object's mutable limit fields, where it stays for later calls.
 * parseEncryptMeta reads the top-level acl and cwk JSON that toEncryptMetaJson writes.
 */
package taurus

import android.util.Base64
import android.webkit.MimeTypeMap
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import java.util.Random

object FileSizeUtils {
    private const val TAG = "Utils"
    /**
     * Passed as the app id with every page DiskRouteImpl opens.
     */
    const val APP_ID = "1000000000000004"

    /**
     * 根据文件后缀得到文件的mime
     */
    fun getMimeType(path: String): String? {
        // The extension comes from getFileExtension, so names without one, or ending in a dot, are
        // looked up with an empty string.
        val ext: String = getFileExtension(path)
        val mimeTypeMap = MimeTypeMap.getSingleton()
        return mimeTypeMap.getMimeTypeFromExtension(ext)
    }

    /**
     * 获取文件的后缀名称
     */
    fun getFileExtension(filename: String): String {
        // Takes the text after the last dot, but only when a dot exists and is not the final
        // character. So a.tar.gz gives gz, while file. and README give an empty string. A dot in a
        // directory part counts too: dir.v1/readme gives v1/readme.
        return if (filename.lastIndexOf('.') > -1 && filename.lastIndexOf('.') < filename.length - 1) {
            filename.substring(filename.lastIndexOf('.') + 1)
        } else ""
    }

    fun parseEncryptMeta(jsonString: String): EncryptMeta {
        // Empty input and the NOT_ENCRYPT marker both map to the no-encryption meta without any
        // JSON parsing.
        if (jsonString.isEmpty() || jsonString == "NOT_ENCRYPT") {
            return EncryptMeta.buildNoEncryptMeta()
        }
        val jsonObject = JSON.parseObject(jsonString)
        var acl = jsonObject.getString("acl") ?: ""
        var cwk = jsonObject.getString("cwk") ?: ""
        // Both acl and cwk must be non-empty, or the result is the no-encryption meta. Without an
        // encrypted field they are Base64-decoded (NO_WRAP) and passed cwk first; malformed Base64
        // throws IllegalArgumentException. When encrypted is present, the whole string is
        // deserialized into EncryptMeta instead.
        return if (acl.isNotEmpty() && cwk.isNotEmpty()) {
            if (jsonObject.getBoolean("encrypted") == null) {
                EncryptMeta.buildH5KMethod(
                    Base64.decode(cwk, Base64.NO_WRAP),
                    Base64.decode(acl, Base64.NO_WRAP)
                )
            } else {
                JSON.parseObject(jsonString, EncryptMeta::class.java)
            }
        } else {
            EncryptMeta.buildNoEncryptMeta()
        }
    }

    fun toEncryptMetaJson(encryptMeta: EncryptMeta): String {
        // Serializes and reparses to get a mutable JSONObject, then copies params.acl and
        // params.cwk to the top level. Because the output carries encrypted, parseEncryptMeta
        // reads it through its full-deserialization branch.
        val jsonObject = JSON.parseObject(JSON.toJSONString(encryptMeta))
        val encrypted = jsonObject.getBoolean("encrypted")
        if (encrypted) {
            val params = jsonObject.getJSONObject("params")
            val acl = params.getString("acl")
            val cwk = params.getString("cwk")
            jsonObject["acl"] = acl
            jsonObject["cwk"] = cwk
            return jsonObject.toJSONString()
        } else {
            // Empty acl and cwk are read back by parseEncryptMeta as the no-encryption meta.
            jsonObject["acl"] = ""
            jsonObject["cwk"] = ""
            return jsonObject.toJSONString()
        }
    }

    /**
     * 随机生成指定长度的字符串
     *
     * @param length 长度
     * @return 随机字符串
     */
    fun randomString(length: Int): String {
        // Each character is drawn independently from these 62 letters and digits; a length of 0 or
        // less gives an empty string.
        val str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        val random = Random()
        val builder = StringBuffer()
        for (i in 0 until length) {
            builder.append(str[random.nextInt(str.length)])
        }
        return builder.toString()
    }

    /**
     * Starts at 1 GiB, with MAX_SIZE_LIMIT at 2 GiB. Once getMaxUploadSize sees supportBreakLimit
     * true, it overwrites them with 200 MiB and Long.MAX_VALUE, and no shown code restores them.
     */
    private var DEFAULT_MAX_SIZE: Long = 1024 * 1024 * 1024L
    // 文件大小上限
    private var MAX_SIZE_LIMIT: Long = 2 * 1024 * 1024 * 1024L
    /**
     * Copied from DEFAULT_MAX_SIZE at object initialization, so it starts at 1 GiB and does not
     * follow later changes to that field.
     */
    private var DEFAULT_CLOUDSPACE_SIZE = DEFAULT_MAX_SIZE
    private const val DEFAULT_SEND_SIZE = 200 * 1024 * 1024L
    private const val DEFAULT_DISK_SIZE = 200 * 1024 * 1024L
    private const val MAX_SEND_FILE_SIZE_KEY = "max_send_file_size"
    private const val MAX_SEND_FILE_SIZE_CLOUDSPACE_KEY = "max_send_file_size_cloudspace"
    private const val NEW_MAX_FILE_SIZE_RULE_KEY = "new_max_file_size_rule"
    private const val MAX_UNENCRYPTED_FILE_SIZE_CLOUDSPACE_KEY = "max_unencrypted_file_size_cloudspace"
    private const val MAX_UNENCRYPTED_FILE_SIZE_KEY = "max_unencrypted_file_size"
    private const val DEFAULT_UNENCRYPTED_SIZE = 200 * 1024 * 1024L

    /**
     * 是否支持突破文件大小限制
     */
    fun supportBreakLimit(): Boolean {
        // True only when ConfigService exists and the switch reads true (its default when unset).
        // A missing service or an exception gives false.
        val configService = ServiceLocator.getService(ConfigService::class.java)
        if (configService != null ) {
            try {
                return configService.getBooleanConfig("tenant_config", NEW_MAX_FILE_SIZE_RULE_KEY, true)
            }catch (e: Exception){
                TaurusLog.error("TaurusDisk", TAG, "supportBreakLimit:", e)
            }
        }
        return false
    }

    fun getMaxUploadSize(): Long {
        if (supportBreakLimit()) {
            MAX_SIZE_LIMIT = Long.MAX_VALUE
            DEFAULT_MAX_SIZE = 200 * 1024 * 1024L
        }
        var finalMaxUploadSize =
            ConfigResolver.resolveLong(FeatureKeys.PROPS.max_send_file_size, DEFAULT_MAX_SIZE)
        // Without break limit, a resolved 3 GiB is cut to 2 GiB and a resolved 0 becomes 1 GiB.
        // With break limit there is no upper cap, and the fallback is 200 MiB.
        if (finalMaxUploadSize > MAX_SIZE_LIMIT) {
            finalMaxUploadSize = MAX_SIZE_LIMIT
        } else if (finalMaxUploadSize <= 0) {
            finalMaxUploadSize = DEFAULT_MAX_SIZE
        }
        val configService = ServiceLocator.getService(ConfigService::class.java)
        if (configService != null ) {
            try {
                // The tenant string replaces the value, with the clamped value as default. A
                // non-numeric string throws NumberFormatException, which is caught, and the
                // earlier value is kept.
                val configValue = configService.getStringForKey("tenant_config", MAX_SEND_FILE_SIZE_KEY, finalMaxUploadSize.toString())
                finalMaxUploadSize = configValue.toLong()
            } catch (e: Exception) {
                DiskLog.error(TAG, "getMaxUploadSize:", e)
            }
        }
        // Clamped again because the tenant value is unchecked, so "-1" becomes DEFAULT_MAX_SIZE.
        finalMaxUploadSize = if (finalMaxUploadSize > MAX_SIZE_LIMIT) {
            MAX_SIZE_LIMIT
        } else if (finalMaxUploadSize <= 0) {
            DEFAULT_MAX_SIZE
        } else finalMaxUploadSize
        DiskLog.info(TAG, "finalMaxUploadSize all :$finalMaxUploadSize")
        return finalMaxUploadSize
    }

    fun getDiskMaxUploadSize(): Long {
        val finalMaxUploadSize = getMaxUploadSize()
        // supportBreakLimit is consulted again, after getMaxUploadSize already did, and lowers the
        // cloud-space fallback to 200 MiB.
        if (supportBreakLimit()) {
            DEFAULT_CLOUDSPACE_SIZE = DEFAULT_DISK_SIZE
        }
        var finalDiskMaxUploadSize = ConfigResolver.resolveLong(
            FeatureKeys.PROPS.max_send_file_size_cloudspace, DEFAULT_CLOUDSPACE_SIZE
        )
        // With a 1 GiB general limit, a resolved 2 GiB gives 1 GiB; values of zero or less fall
        // back to DEFAULT_CLOUDSPACE_SIZE.
        if (finalDiskMaxUploadSize > finalMaxUploadSize) {
            finalDiskMaxUploadSize = finalMaxUploadSize
        } else if (finalDiskMaxUploadSize <= 0) {
            finalDiskMaxUploadSize = DEFAULT_CLOUDSPACE_SIZE
        }
        val configService = ServiceLocator.getService(ConfigService::class.java)
        if (configService != null ) {
            try {
                val configValue = configService.getStringForKey("tenant_config", MAX_SEND_FILE_SIZE_CLOUDSPACE_KEY, finalDiskMaxUploadSize.toString())
                finalDiskMaxUploadSize = configValue.toLong()
            } catch (e: Exception) {
                DiskLog.error(TAG, "getDiskMaxUploadSize:", e)
            }
        }
        val diskMaxUploadSize = if (finalDiskMaxUploadSize > finalMaxUploadSize) {
            finalMaxUploadSize
        } else if (finalDiskMaxUploadSize > 0) {
            finalDiskMaxUploadSize
        } else {
            minOf(DEFAULT_CLOUDSPACE_SIZE, finalMaxUploadSize)
        }
        DiskLog.info(TAG, "finalMaxUploadSize Disk :$diskMaxUploadSize")
        return diskMaxUploadSize
    }

    /**
     * 获取最大“无加密”文件传输限制
     */
    fun getMaxEncryptSize(): Long {
        val agconfigService = ServiceLocator.getService(ConfigService::class.java)

        // With break limit on there is no upper bound: only negatives become 200 MiB, so 0 or 5
        // GiB pass through.
        if(supportBreakLimit()) {
            var maxEncryptMsgSize = ConfigResolver.resolveLong(
                FeatureKeys.PROPS.max_unencrypted_file_size, DEFAULT_UNENCRYPTED_SIZE
            )
            if (maxEncryptMsgSize < 0) {
                maxEncryptMsgSize = DEFAULT_UNENCRYPTED_SIZE
            }
            if (agconfigService != null ) {
                try {
                    val configValue = agconfigService.getStringForKey("tenant_config", MAX_UNENCRYPTED_FILE_SIZE_KEY, maxEncryptMsgSize.toString())
                    maxEncryptMsgSize = configValue.toLong()
                } catch (e: Exception) {
                    TaurusLog.error("TaurusDisk", TAG, "getMaxEncryptSize:", e)
                }
            }
            if (maxEncryptMsgSize < 0) {
                maxEncryptMsgSize = DEFAULT_UNENCRYPTED_SIZE
            }
            DiskLog.info(TAG, "maxEncryptSize  :$maxEncryptMsgSize")
            return maxEncryptMsgSize
        }
        // Without break limit the value must be between 1 byte and 200 MiB, both before and after
        // the tenant override; 300 MiB or 0 becomes 200 MiB.
        var finalMaxEncryptMsgSize = ConfigResolver.resolveLong(
            FeatureKeys.PROPS.max_unencrypted_file_size, DEFAULT_UNENCRYPTED_SIZE
        )
        if (finalMaxEncryptMsgSize > DEFAULT_UNENCRYPTED_SIZE || finalMaxEncryptMsgSize <= 0) {
            finalMaxEncryptMsgSize = DEFAULT_UNENCRYPTED_SIZE
        }
        val configService = ServiceLocator.getService(ConfigService::class.java)
        if (configService != null) {
            try {
                finalMaxEncryptMsgSize = configService.getStringForKey("tenant_config", MAX_UNENCRYPTED_FILE_SIZE_KEY, finalMaxEncryptMsgSize.toString()).toLong()
            } catch (e: Exception) {
                TaurusLog.error("TaurusDisk", TAG, "getMaxEncryptSize:", e)
            }
        }
        finalMaxEncryptMsgSize =
            if (finalMaxEncryptMsgSize > DEFAULT_UNENCRYPTED_SIZE || finalMaxEncryptMsgSize <= 0) DEFAULT_UNENCRYPTED_SIZE else finalMaxEncryptMsgSize
        return finalMaxEncryptMsgSize
    }

    fun getDiskMaxEncryptSize(): Long {
        val finalMaxEncryptMsgSize = getMaxEncryptSize()
        var finalDiskMaxEncryptMsgSize = ConfigResolver.resolveLong(
            FeatureKeys.PROPS.max_unencrypted_file_size_cloudspace, DEFAULT_UNENCRYPTED_SIZE
        )
        // Capped at getMaxEncryptSize, so a general 100 MiB and a cloud-space 200 MiB give 100
        // MiB.
        if (finalDiskMaxEncryptMsgSize > finalMaxEncryptMsgSize) {
            finalDiskMaxEncryptMsgSize = finalMaxEncryptMsgSize
        } else if (finalDiskMaxEncryptMsgSize <= 0) {
            finalDiskMaxEncryptMsgSize = DEFAULT_UNENCRYPTED_SIZE
        }
        val configService = ServiceLocator.getService(ConfigService::class.java)
        if (configService != null ) {
            try {
                // A parse failure is logged and the clamped value kept; the result is then capped
                // again.
                val configValue = configService.getStringForKey("tenant_config", MAX_UNENCRYPTED_FILE_SIZE_CLOUDSPACE_KEY, finalDiskMaxEncryptMsgSize.toString())
                finalDiskMaxEncryptMsgSize = configValue.toLong()
            } catch (e: Exception) {
                DiskLog.error(TAG, "getDiskMaxEncryptSize:", e)
            }
        }
        val diskMaxEncryptSize = if (finalDiskMaxEncryptMsgSize > finalMaxEncryptMsgSize) {
            finalMaxEncryptMsgSize
        } else if (finalDiskMaxEncryptMsgSize > 0) {
            finalDiskMaxEncryptMsgSize
        } else {
            minOf(DEFAULT_UNENCRYPTED_SIZE, finalMaxEncryptMsgSize)
        }
        DiskLog.info(TAG, "finalMaxDiskMaxEncryptSize disk :$diskMaxEncryptSize")
        return diskMaxEncryptSize

    }
}
