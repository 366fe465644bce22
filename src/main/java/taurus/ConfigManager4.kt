/*
 * Turns the list of ApiCall entries stored for a config key into a Boolean, a StatusResult or a
 * typed value, and falls back to the caller's default when nothing usable is found. Every getter
 * goes through configItems, which uses SlotKeys to derive a container key and a slot key, then
 * reads the list from the container that ConfigManager3 holds. Boolean and status lookups hand the
 * list to a ResultResolver. getValue asks only the first entry. Overloads without a resolver pass
 * the shared default one explicitly.
 */
package taurus

object ConfigManager4 {

    const val TAG = "FpConfigManager"

    /**
     * Used whenever a caller passes null or leaves the resolver out, so all such lookups share
     * this one evaluator instance.
     */
    private val defaultResolver = AllConditionsEvaluator()

    fun getBoolean(key: String, defaultValue: Boolean, resolver: ResultResolver?): Boolean {
        var result = defaultValue
        val configItems = configItems(key)
        // A null or empty list skips resolution, and a null from the resolver also keeps
        // defaultValue, so a key with no stored entries returns defaultValue unchanged.
        if (!configItems.isNullOrEmpty()) {
            val resolveResult = if (resolver != null) {
                resolver.resolveBoolean(configItems)
            } else {
                defaultResolver.resolveBoolean(configItems)
            }
            if (resolveResult != null) {
                result = resolveResult
            }
        }
        return result
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return getBoolean(key, defaultValue, defaultResolver)
    }

    fun getBooleanWithArgs(
        key: String,
        defaultValue: Boolean,
        resolver: ResultResolver?,
        vararg args: Any
    ): Boolean {
        val configItems = configItems(key)
        // Unlike the plain getBoolean, this passes the list to the resolver even when it is null
        // or empty, so the resolver decides that case. Only a null result falls back to
        // defaultValue.
        val resolveResult = if (resolver != null) {
            resolver.resolveBoolean(configItems, args)
        } else {
            defaultResolver.resolveBoolean(configItems, args)
        }
        return resolveResult ?: defaultValue
    }

    fun getBooleanWithArgs(
        key: String,
        defaultValue: Boolean,
        vararg args: Any
    ): Boolean {
        // The spread operator forwards the caller's arguments as separate varargs rather than as
        // one nested array.
        return getBooleanWithArgs(key, defaultValue, resolver = defaultResolver, args = *args)
    }

    fun getResult(
        key: String,
        defaultValue: Boolean,
        resolver: ResultResolver?
    ): StatusResult {
        val configItems = configItems(key)
        // As in getBooleanWithArgs, a null or empty list still reaches the resolver, and a null
        // result becomes StatusResult(defaultValue, null).
        val resolveResult = if (resolver != null) {
            resolver.resolveStatus(configItems)
        } else {
            defaultResolver.resolveStatus(configItems)
        }
        return resolveResult ?: StatusResult(defaultValue, null)
    }

    fun getResult(key: String, defaultValue: Boolean): StatusResult {
        return getResult(key, defaultValue, defaultResolver)
    }

    fun getResultWithArgs(
        key: String,
        defaultValue: Boolean,
        resolver: ResultResolver?,
        vararg args: Any
    ): StatusResult {
        val configItems = configItems(key)

        // Missing or empty entries short-circuit here without calling the resolver, unlike
        // getResult.
        if (configItems.isNullOrEmpty()) return StatusResult(defaultValue, null)

        val resolveResult = if (resolver != null) {
            resolver.resolveStatus(configItems, args)
        } else {
            defaultResolver.resolveStatus(configItems, args)
        }
        return resolveResult ?: StatusResult(defaultValue, null)
    }

    fun getResultWithArgs(
        key: String,
        defaultValue: Boolean,
        vararg args: Any
    ): StatusResult {
        return getResultWithArgs(key, defaultValue, resolver = defaultResolver, args = *args)
    }


    fun <T> getValue(
        key: String,
        valueClass: Class<T>,
        defaultValue: T
    ): T {
        val configItems = configItems(key)
        if (configItems.isNullOrEmpty()) return defaultValue
        // Only the entry picked by CollectionUtils6.first is invoked, with valueClass. Later
        // entries are ignored, and a null from that call yields defaultValue.
        return ((CollectionUtils6.first(configItems).invoke(valueClass)) ?: defaultValue)
    }

    fun <T> getValue(
        key: String,
        valueClass: Class<T>,
        defaultValue: T,
        vararg args: Any
    ): T {
        val configItems = configItems(key)
        if (configItems.isNullOrEmpty()) return defaultValue
        // Same as the overload above, except that args goes to the first entry's invoke together
        // with valueClass.
        return ((CollectionUtils6.first(configItems).invoke(valueClass, args))
            ?: defaultValue)
    }


    /**
     * For the key "im_badge", the container key is "im_fp_config_container" and the slot key is
     * "im_badge_fp_config_slot". The slot is read from that container as a list of ApiCall, with
     * null and "" as ConfigReader's remaining arguments.
     */
    private fun configItems(key: String): List<ApiCall>? {
        val containerKey = SlotKeys.getContainerKey(key)
        val slotResolverKey = SlotKeys.getSlotKey(key)
        val directorySlots = ConfigManager3.getInstance().getContainer(containerKey)
        val overrides = ConfigReader.readList(
            directorySlots,
            slotResolverKey,
            null,
            "",
            ApiCall::class.java
        )
        return overrides
    }
}
