/*
 * A step that wraps every ability call passing through a MiddlewareChain: it may look at or change
 * the call, answer it itself, or hand it on to next.
 */
package taurus

interface Middleware {

    fun process(
        ability: String,
        api: String,
        context: ApiRequestContext,
        params: Map<String, Any>,
        callback: ApiCallback2,
        next: MiddlewareHandler
    ): BaseResult
}
