/*
 * Carries an optional string-keyed map, typed "result" by default, to BaseResult.
 */
package taurus

/**
 * JvmOverloads lets Java callers omit trailing defaulted arguments.
 */
class MapResult @JvmOverloads constructor(
    override val data: Map<String, Any>? = null,
    override val type: String = "result"
) : BaseResult(data, type)
