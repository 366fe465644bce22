/*
 * One link of an ability call's handling: takes the ability and API names, the request context,
 * the parameters and the callback, and returns the call's immediate result. MiddlewareChain is the
 * link that runs a Middleware; the last link does the call itself.
 */
package taurus

interface MiddlewareHandler {

    fun handle(
        ability: String,
        api: String,
        context: ApiRequestContext,
        params: Map<String, Any>,
        callback: ApiCallback2
    ): BaseResult
}
