/*
 * Combines the outcomes of a list of ApiCall checks with AND semantics. The boolean resolvers fold
 * every non-null result together, and the status resolvers return the first failing StatusResult.
 * Each kind has one variant that invokes the calls with args and one that reads precomputed
 * isAvailable or result values.
 */
package taurus

class AllConditionsEvaluator : ResultResolver {

    override fun resolveBoolean(
        apiCalls: List<ApiCall>?,
        args: Array<out Any?>
    ): Boolean? {
        var finalResult: Boolean? = null
        if (apiCalls != null) {
            for (apiCall in apiCalls) {
                val result = apiCall.invokeBoolean(args)
                if (result != null) {
                    SlotKeys.log(apiCall.getName() + ": " + result)
                    // Nulls are skipped, and every call is still evaluated after a false. For
                    // example, [true, null, false] gives false, while an empty, null or all-null
                    // list gives null.
                    finalResult = if (finalResult != null) finalResult && result else result
                }
            }
        }

        return finalResult
    }

    override fun resolveBoolean(
        apiCalls: List<ApiCall>?
    ): Boolean? {
        var finalResult: Boolean? = null
        if (apiCalls != null) {
            for (apiCall in apiCalls) {
                val result = apiCall.isAvailable
                if (result != null) {
                    SlotKeys.log(apiCall.getName() + ": " + result)
                    finalResult = if (finalResult != null) finalResult && result else result
                }
            }
        }

        return finalResult
    }

    override fun resolveStatus(
        apiCalls: List<ApiCall>?,
        args: Array<out Any?>
    ): StatusResult? {
        if (apiCalls != null) {
            for (apiCall in apiCalls) {
                val result = apiCall.invokeForStatus(args)
                // Only failures stop the loop; null or successful results are passed over, so a
                // null return means no call reported failure.
                if (result != null && !result.success) {
                    SlotKeys.log(apiCall.getName() + ": " + result.success)
                    return result
                }
            }
        }

        return null
    }

    override fun resolveStatus(apiCalls: List<ApiCall>?): StatusResult? {
        if (apiCalls != null) {
            for (apiCall in apiCalls) {
                val result = apiCall.result
                if (result != null && !result.success) {
                    SlotKeys.log(apiCall.getName() + ": " + result.success)
                    return result
                }
            }
        }

        return null
    }
}
