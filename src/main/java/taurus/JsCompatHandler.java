/*
 * Base handler for JS requests whose default returns null for any request. Subclasses can override
 * it.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.js.JsRequest;

public abstract class JsCompatHandler {

    public String handleRequest(JsRequest request) {
        return null;
    }
}
