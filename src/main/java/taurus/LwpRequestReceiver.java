/*
 * Listens to every LWP topic in debug and gray modes and forwards each incoming request to
 * NetInterceptorManager as a decoded event. The codec is chosen from the request's dt header, and
 * payloads that fail to decode are dropped.
 */
package taurus;

import com.alibaba.doraemon.Doraemon;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;

public class LwpRequestReceiver implements Receive {

    /**
     * 单例对象
     */
    public static final LwpRequestReceiver INSTANCE = new LwpRequestReceiver();

    /**
     * The same pattern is passed to subscribe and unSubscribe, so the two calls match.
     */
    private static final String ALL_TOPICS = ".*";

    private LwpRequestReceiver() {
    }

    /**
     * 注册所有IO请求事件
     */
    public void subscribe() {
        if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode() || Doraemon.MODE_GRAY == Doraemon.getRunningMode()) {
            LWP.subscribe(ALL_TOPICS, this);
        }
    }

    /**
     * 取消注册
     */
    public void unsubscribe() {
        // Unlike subscribe, this does not check the running mode.
        LWP.unSubscribe(ALL_TOPICS);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void apply(Object o, Callback cb) {
        handleRequest((Request) o, cb);
    }

    /**
     * 拦截请求
     */
    public void handleRequest(Request request, Callback<Response> callback) {
        // The request URL becomes the event topic; requests without a URL or payload are skipped,
        // and the callback is not used.
        String api = request == null ? null : request.url();
        if (api != null) {
            byte[] bytes = request.payload();
            if (bytes != null) {
                try {
                    String cVal = request.header("dt");
                    Logger16 c = Codecs.get(cVal);
                    Object object = c.decode(bytes, Object.class);
                    NetInterceptorManager.getInstance().notifyEvent(api, object);
                } catch (Throwable e) {
                    // payloads that cannot be decoded are ignored
                }
            }
        }

    }
}
