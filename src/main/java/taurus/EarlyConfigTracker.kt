/*
 * Reports a sampled statistics event for a configuration read, tagged with the source that
 * supplied the value. Each public record method turns a null module or key into an empty string
 * and a null value or default into "", then passes a source label to recordEarlyConfig. That
 * method keeps about one call in 100, reduces the value to a short dimension string and commits it
 * under the earlyConfig/earlyResult point. The point's dimensions are registered once, when the
 * object is first initialised, and both steps quietly do nothing when no Statistics artifact is
 * available.
 */
package taurus

import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.statistics.Statistics
import com.alibaba.mtl.appmonitor.model.DimensionSet
import com.alibaba.mtl.appmonitor.model.DimensionValueSet
import com.alibaba.mtl.appmonitor.model.MeasureSet
import com.alibaba.mtl.appmonitor.model.MeasureValueSet
import kotlin.random.Random

object EarlyConfigTracker {

    /**
     * Runs on first use of the object, so the point is registered before any commit; the names it
     * reads are compile-time constants and are already set.
     */
    init {
        registerStatistics()
    }

    private const val earlyConfigName = "earlyConfig"

    private const val earlyResultName = "earlyResult"

    // dimension
    private const val earlyModuleDim = "earlyModule"      // 模块，默认 ""
    private const val earlyKeyDim = "earlyKey"            // key，默认 ""
    private const val earlyValueDim = "earlyValue"        // 真实返回值
    private const val earlyTypeDim = "earlyType"          // 0 -> boolean, 1 -> string, 2 -> other
    private const val hasOrgIdDim = "hasOrgId"            // 是否包含 orgId 参数
    private const val earlyConfigTypeDim = "earlyConfigType" // 灵活配置类型 configData, lemon, switch, cloudSetting, fastConfig
    private const val equalDefaultDim = "equal_default"   // 真实值是否和默认值一样
    private const val trackVersionDim = "track_version"

    private const val TYPE_BOOLEAN = 0
    private const val TYPE_STRING = 1
    private const val TYPE_OTHER = 2

    private const val lemonSource = "lemon"
    private const val switchSource = "switch"
    private const val cloudSettingSource = "cloudSetting"
    private const val configDataSource = "configData"
    private const val fastConfigSource = "fastConfig"

    private fun registerStatistics() {
        val statistics = Doraemon.getArtifact("STATISTICS") as? Statistics ?: return
        try {
            val measureSet = MeasureSet.create()
            val dimensionSet = DimensionSet.create()
            dimensionSet.addDimension(earlyModuleDim)
            dimensionSet.addDimension(earlyKeyDim)
            dimensionSet.addDimension(earlyValueDim)
            dimensionSet.addDimension(earlyTypeDim)
            dimensionSet.addDimension(hasOrgIdDim)
            dimensionSet.addDimension(earlyConfigTypeDim)
            dimensionSet.addDimension(equalDefaultDim)
            dimensionSet.addDimension(trackVersionDim)

            // The measure set is empty, so the point carries only dimensions, and a registration
            // failure is swallowed so that first use never throws from here.
            statistics.register(earlyConfigName, earlyResultName, dimensionSet, measureSet)
        } catch (ignore: Throwable) {
        }
    }

    /**
     * Seeded from the clock, so the sampled subset differs between runs.
     */
    private val random = Random(System.currentTimeMillis())

    fun recordConfigData(module: String?, key: String?, value: Any?, defaultVal: Any?, orgId: Long?) {
        recordEarlyConfig(module.orEmpty(), key.orEmpty(), value ?: "", defaultVal ?: "", orgId, configDataSource)
    }

    fun recordLemon(module: String?, key: String?, value: Any?, defaultVal: Any?, orgId: Long?) {
        recordEarlyConfig(module.orEmpty(), key.orEmpty(), value ?: "", defaultVal ?: "", orgId, lemonSource)
    }

    fun recordSwitch(module: String?, key: String?, value: Any?, defaultVal: Any?, orgId: Long?) {
        recordEarlyConfig(module.orEmpty(), key.orEmpty(), value ?: "", defaultVal ?: "", orgId, switchSource)
    }

    fun recordCloudSetting(module: String?, key: String?, value: Any?, defaultVal: Any?, orgId: Long?) {
        recordEarlyConfig(module.orEmpty(), key.orEmpty(), value ?: "", defaultVal ?: "", orgId, cloudSettingSource)
    }

    fun recordFastConfig(module: String?, key: String?, value: Any?, defaultVal: Any?, orgId: Long?) {
        recordEarlyConfig(module.orEmpty(), key.orEmpty(), value ?: "", defaultVal ?: "", orgId, fastConfigSource)
    }

    private fun recordEarlyConfig(
        module: String, key: String, value: Any, defaultVal: Any, orgId: Long?, sourceType: String
    ) {
        if (!shouldSample()) return
        val statistics = Doraemon.getArtifact("STATISTICS") as? Statistics ?: return
        val dimensionValues = DimensionValueSet.create()
        dimensionValues.setValue(earlyModuleDim, module)
        dimensionValues.setValue(earlyKeyDim, key)
        // Strings over 15 characters become "hash:" plus their hashCode, blank strings become
        // "blank" and short ones pass through; for example, a null value passed to recordSwitch
        // arrives as "" and is reported as "blank".
        val valueStr = when (value) {
            is String -> {
                if (value.length > 15) {
                    "hash:${value.hashCode()}"
                } else {
                    if (value.isBlank()) {
                        "blank"
                    } else {
                        value
                    }
                }
            }
            is Boolean -> value.toString() // 值为 true/false
            else -> "unknown" // 其它
        }
        val typeVal = when (value) {
            is String -> TYPE_STRING // 类型为 string
            is Boolean -> TYPE_BOOLEAN // 类型为 boolean
            else -> TYPE_OTHER // 类型为其他
        }
        // Compared with equals, so Boolean true and the string "true" do not match; when the
        // values differ the dimension is left unset rather than set to false. Two nulls both
        // become "" and count as equal.
        if (value == defaultVal) {
            dimensionValues.setValue(equalDefaultDim, "true") // 真实值和默认值一样时统计 report
        }
        dimensionValues.setValue(earlyValueDim, valueStr)
        dimensionValues.setValue(earlyTypeDim, typeVal.toString())
        dimensionValues.setValue(hasOrgIdDim, (orgId != null).toString()) // 是否包含 orgId 参数
        dimensionValues.setValue(earlyConfigTypeDim, sourceType) // 灵活配置类型
        val measureValues = MeasureValueSet.create()
        try {
            statistics.commit(earlyConfigName, earlyResultName, dimensionValues, measureValues)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * nextInt(100) yields 0 to 99, so exactly one of 100 equally likely values passes, about 1% of
     * calls.
     */
    private fun shouldSample(): Boolean {
        // 1% 采样
        return random.nextInt(100) == 10
    }
}
