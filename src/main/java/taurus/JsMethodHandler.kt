/*
 * One group of the disk pages' JS methods: DiskJsApiHandler asks each handler which names it
 * serves (methodNames, isSupported) and hands it the calls of those names (handle), with the
 * page's request and the callback that answers the page.
 */
package taurus

interface JsMethodHandler {

    fun handle(name: String, context: ApiRequest2, callback: JsApiCallback2?)

    fun isSupported(name: String): Boolean

    fun methodNames(): List<String>
}
