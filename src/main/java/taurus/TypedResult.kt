package taurus

/**
 * 用于封装一个响应的结果数据
 */
class TypedResult @JvmOverloads constructor(
    override val data: Map<String, Any>? = null,
    override val type: String = BaseResult.DEFAULT_TYPE
) : BaseResult(data, type)
