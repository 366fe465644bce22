/*
 * Supplies the JS API handlers this provider exposes: one ShareMessageHandler and one
 * JsApiGroupServiceImpl.
 */
package taurus

import com.alibaba.taurus.im.open.jsapi.JsApiGroupServiceImpl

public class OpenApiServiceProvider : ServiceProvider {

    override fun getJsApiHandlers(): List<JsApiHandler> {
        return listOf<JsApiHandler>(ShareMessageHandler(), JsApiGroupServiceImpl())
    }
}
