/*
 * Links Middleware instances into a chain of MiddlewareHandler nodes; each node passes the
 * request, plus the next handler, to its middleware's process.
 */
package taurus

class MiddlewareChain(private val middleware: Middleware, private val next: MiddlewareHandler): MiddlewareHandler {
    override fun handle(
        ability: String,
        api: String,
        context: ApiRequestContext,
        params: Map<String, Any>,
        callback: ApiCallback2
    ) : BaseResult {
        return middleware.process(ability, api, context, params, callback, next)
    }

    companion object {
        @JvmStatic
        fun buildChain(middlewares: List<Middleware>, finalHandler: MiddlewareHandler) : MiddlewareHandler {
            var chain: MiddlewareHandler = finalHandler
            // 从后向前构建责任链
            for (i in middlewares.reversed()) {
                chain = MiddlewareChain(i, chain)
            }
            return chain
        }
    }
}
