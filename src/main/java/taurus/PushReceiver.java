/*
 * Single receiver for server pushes whose URL matches "/s/.*". Each push is routed to the handler
 * registered for its topic, its payload is decoded on a small thread pool, and the server is
 * answered through the callback via an ack object. Pushes with unknown topics are answered at once
 * with BAD_REQUEST. The handler reports success, a custom code or a failure through the ack
 * object, and each of these turns into a Response passed to callback.apply.
 */
package taurus;

import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PushReceiver implements Receive {
    /*订阅*/
    private static final String PUSH_TOPIC_PATTERN = "/s/.*";

    /**
     * Creating the instance subscribes to pushes, so subscription happens when the class is
     * initialized.
     */
    public static final PushReceiver INSTANCE = new PushReceiver();

    /**
     * Keyed by getTopic; registering a second handler for the same topic replaces the first.
     */
    Map<String,ReceiverMessageHandler<Object>> handlers = new ConcurrentHashMap<String, ReceiverMessageHandler<Object>>();

    private ExecutorService executor = null;
    @Override
    public void apply(final Object r, final Callback callback) {
        this.dispatch((Request)r, callback);
    }

    private PushReceiver(){
        LWP.subscribe(PushReceiver.PUSH_TOPIC_PATTERN, this);
        // Up to 5 threads run with 50 tasks queued; the 56th concurrent push is then run by
        // CallerRunsPolicy on the thread that delivered it.
        executor = new ThreadPoolExecutor(2, 5, 10L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(50), new ThreadPoolExecutor.CallerRunsPolicy());
    }

    public void unsubscribe(){
        LWP.unSubscribe(PUSH_TOPIC_PATTERN);
    }

    public void dispatch(final Request request, final Callback<Response> callback){
        //strip the prefix /s and match the topic
        String topic = stripTopicPrefix(request.url());
        if(topic == null){
            callback.apply(buildErrorResponse(request, Constants.Status.BAD_REQUEST));
            return;
        }
        final ReceiverMessageHandler<Object> handler = handlers.get(topic);
        if(handler == null){
            callback.apply(buildErrorResponse(request, Constants.Status.BAD_REQUEST));
            return;
        }
        final ReceiverMessageHandler.a_2 ackHandler =  new ReceiverMessageHandler.a_2(){

            @Override
            public void success() {
                callback.apply(Response.response(request, Constants.Status.OK).build());
            }

            @Override
            public void success(AckPayload object) {
                try {
                    Response resp = Response.response(request, Constants.Status.OK).build();
                    // The reply payload uses the codec named by the request's dt header; an
                    // encoding failure is answered as INTERNAL_SERVER_ERROR with its message.
                    resp.payload(Codecs.forType(request.header("dt")).encode(object,true));
                    callback.apply(resp);
                } catch (Exception e) {
                    failed(e.getMessage());
                }
            }

            @Override
            public void ack(int code, byte[] object) {
                try {
                    Response resp = Response.responseBuilder(request,code).build();
                    resp.payload(object);
                    callback.apply(resp);
                } catch (Exception e) {
                    failed(e.getMessage());
                }
            }

            @Override
            public void failed(Constants.Status status, String error) {
                // A null status is answered as INTERNAL_SERVER_ERROR.
                if(status == null) status = Constants.Status.INTERNAL_SERVER_ERROR;
                callback.apply(buildResponse(request, status, error));
            }

            @Override
            public void failed(String error) {
                callback.apply(buildResponse(request, Constants.Status.INTERNAL_SERVER_ERROR, error));
            }

            @Override
            public String getMid() {
                return request.getId();
            }
        };

        executor.execute(new Runnable() {
            @Override
            public void run() {
                byte[] data = request.payload();
                // A push with no payload is rejected through the ack object and never reaches the
                // handler.
                if (data == null) {
                    ackHandler.failed("payload is empty");
                    return;
                }
                try {
                    Object object =
                            Codecs.forType(request.header("dt")).decode(data,handler.getReturnType());
                    handler.onReceived(object, ackHandler);
                } catch (Throwable e) {
                    ackHandler.failed(e.getMessage());
                }
            }
        });
    }

    private Response buildErrorResponse(Request request, Constants.Status status){
        return buildResponse(request,status,null);
    }

    private Response buildResponse(Request request, Constants.Status status, String error){
        Response.Builder builder = Response.response(request, status);
        if(error!=null){
            // The error text is encoded with getBytes(), which uses the platform default charset.
            builder.payload(error.getBytes());
        }
        return builder.build();
    }

    public void register(ReceiverMessageHandler<Object> handler){
        this.handlers.put(handler.getTopic(), handler);
    }

    /**
     * Only the "/s/" prefix is removed, so "/s/user/x" becomes "user/x"; any other URL is returned
     * unchanged as the topic.
     */
    private String stripTopicPrefix(String topic){
        if(topic.startsWith("/s/")){
            return topic.substring("/s/".length());
        }
        return topic;
    }


}
