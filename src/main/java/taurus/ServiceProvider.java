/*
 * A basket of native JS API handlers that the web module adds to ApiRegistry at start
 * (WebActivator). Providers write the list under one of two names; each falls through to the other.
 */
package taurus;

import java.util.List;

public interface ServiceProvider {

    default List<JsApiHandler> getServices() {
        return getJsApiHandlers();
    }

    default List<JsApiHandler> getJsApiHandlers() {
        return null;
    }
}
