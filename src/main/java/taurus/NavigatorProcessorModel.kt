package taurus

import java.util.HashMap

data class NavigatorProcessorModel(
    val id: String,
    val code: String,
    val type: String,
    val name: String,
    val url: String? = null,
    val appId: String? = null,
    val schema: String? = null,
    val needVPN: Boolean = false,
    val enableShowNav: Boolean = true,
    val defaultSelected: Boolean = false,
    val aiAgent: Boolean = false,
    val aiAgentExtensions: HashMap<String, String> = HashMap()
) {
    // aiAgentExtensions is left out of equality and hashing.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as NavigatorProcessorModel
        if (id != other.id) return false
        if (code != other.code) return false
        if (type != other.type) return false
        if (name != other.name) return false
        if (url != other.url) return false
        if (appId != other.appId) return false
        if (schema != other.schema) return false
        if (needVPN != other.needVPN) return false
        if (enableShowNav != other.enableShowNav) return false
        if (defaultSelected != other.defaultSelected) return false
        return aiAgent == other.aiAgent
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + code.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (appId?.hashCode() ?: 0)
        result = 31 * result + (schema?.hashCode() ?: 0)
        result = 31 * result + needVPN.hashCode()
        result = 31 * result + enableShowNav.hashCode()
        result = 31 * result + defaultSelected.hashCode()
        result = 31 * result + aiAgent.hashCode()
        return result
    }
}
