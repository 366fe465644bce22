/*
 * A native JS API of the extension bridge: names the APIs it serves and handles one call
 * (process), answering through the callback; returns whether it took the call.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.js.JsCallback;
import com.alibaba.android.dingtalk.extension.js.JsRequest;

import java.util.Collections;
import java.util.List;

public interface JsApiService {

    List<String> getApiNameList();

    boolean process(String action, JsRequest request, JsCallback callback);

    /** Other names the service answers to; none unless the service lists some. */
    default List<String> getAliasList() {
        return Collections.emptyList();
    }
}
