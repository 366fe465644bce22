/*
 * A native JS API service: names the APIs it serves (getApiNameList, with aliases) and handles one call
 * (process), answering through the callback; returns whether it took the call. onClose and
 * onRefresh tell it that the page closed or reloaded, for services that keep page state.
 */
package taurus;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface JsApiHandler {

    List<String> getApiNameList();

    /** Other names of the APIs, each mapped to the name it stands for; none by default. */
    default Map<String, String> getApiAliasMap() {
        return Collections.emptyMap();
    }

    boolean process(String api, ApiRequest2 request, JsApiCallback2 callback);

    /** The APIs of this handler that a page may call before it has loaded; none by default. */
    default List<String> getPreloadApiNames() {
        return Collections.emptyList();
    }

    /** The APIs of this handler that an interconnection (cross-org) page may call; none by default. */
    default List<String> getInterconnectionApiNames() {
        return Collections.emptyList();
    }

    default void onClose() {
    }

    default void onRefresh() {
    }
}
