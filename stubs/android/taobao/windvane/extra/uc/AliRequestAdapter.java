/*
 * Stand-in for the maker's WindVane web container: one request carried by AliNetworkAdapter,
 * with the handler that receives its progress.
 */
package android.taobao.windvane.extra.uc;

import com.uc.webview.export.internal.interfaces.EventHandler;
import com.uc.webview.export.internal.interfaces.IRequest;

import java.util.Map;

public class AliRequestAdapter implements IRequest {

    final String url;
    final String method;
    final Map<String, String> headers;
    final Map<String, byte[]> uploadData;
    final long timeout;
    private EventHandler eventHandler;

    public AliRequestAdapter(EventHandler eventHandler, String url, String method, Map<String, String> headers,
                             Map<String, byte[]> uploadData, long timeout) {
        this.eventHandler = eventHandler;
        this.url = url;
        this.method = method == null ? "GET" : method;
        this.headers = headers;
        this.uploadData = uploadData;
        this.timeout = timeout;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public EventHandler getEventHandler() {
        return eventHandler;
    }

    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }
}
