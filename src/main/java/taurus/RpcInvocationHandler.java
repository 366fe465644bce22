/*
 * Turns each call on a service interface into an asynchronous request over LWP, and delivers the
 * result to the callback passed as the method's last argument. invoke builds the URL and lets the
 * callback veto the call. It then has the request built through the callback's filter chain and
 * sends it, with or without retries. Methods marked AntRpcCache share one in-flight request per
 * method name and leading arguments: later equal calls attach their callbacks to the pending
 * ResponseReply, which decodes each response frame and hands it to every attached callback. The
 * pending list is guarded by its own lock and emptied when the session resets.
 */
package taurus;

import android.text.TextUtils;

import com.selrovel.idl.Alias;
import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.NoAuth;
import com.selrovel.idl.client.BackupRequest;
import com.selrovel.idl.client.UrlReplace;
import com.selrovel.idl.common.NoRetry;
import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.ResetListener;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * AntRPC client implementation
 */
public class RpcInvocationHandler implements ResetListener,InvocationHandler {

    private String namespace;

    private String bizName;

    private String serviceName;

    /**
     * Static and shared by all instances; when a namespace is set, this segment is inserted into
     * the URL in its place, and the namespace value itself is never appended.
     */
    private static String adaptorName = "Adaptor";


    /**
     * When session is RESET, cached call should be cleared.
     */
    private final List<CacheKey> pendingCalls = new ArrayList<CacheKey>();

    /**
     * With null service and biz names, the URL uses the snake-cased interface name and no biz
     * attribute is set on requests.
     */
    public RpcInvocationHandler(String namespace){

        this(namespace,null,null);
    }

    /**
     * @param namespace
     */
    public RpcInvocationHandler(String namespace,String serviceName,String bizName){
        this.namespace=namespace;
        this.bizName = bizName;
        this.serviceName = serviceName;
        // Every constructed handler is registered, so each one receives onReset and can drop its
        // pending cached calls.
        LWP.addLogoutListener(this);
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
        // Methods such as toString, hashCode and equals are answered locally and never sent; for
        // example hashCode yields 0, equals false and toString an empty string.
        if(method.getDeclaringClass() == Object.class){
            return defaultValue(method);
        }
        // callback style
        final Class<?>[] parameters = method.getParameterTypes();
        // This check and its throw sit outside the try, so a method without a trailing callback
        // fails synchronously in the caller instead of reaching any callback. Services that declare
        // the wider ResultCallback pass when the caller hands in a ResultCallback13.
        if(parameters.length == 0
                || !(ResultCallback13.class.isAssignableFrom(parameters[parameters.length - 1]) || args[parameters.length - 1] instanceof ResultCallback13)){
            throw new IllegalArgumentException("RequestHandler should be the last parameter at: "+ method.getName());
        }

        final ResultCallback13<Object> handler = (ResultCallback13)args[parameters.length-1];

        try{
            // The bizServer value is read from the callback's own attributes and is passed to the
            // URL replacer as the backup group; it may be null.
            String backUpGroup = (String)handler.get("bizServer");
            //构建url
            final String fullName = buildUrl(method, backUpGroup);

            // Returning false from handleRequest cancels the call: the callback gets caught(null,
            // null) and nothing is sent.
            if(!handler.handleRequest(fullName)){
                handler.caught(null,null);
                return null;
            }

            // Runs only for calls that passed the veto, and before the request is built.
            handler.onCallStart(proxy, method, args, fullName);

            Request.Builder builder = Request.request(fullName);
            Object mid = handler.get("mid");
            if(mid != null){
                // The header value is the mid followed by " 0", so a mid of 42 gives "42 0".
                builder.header("mid",mid+ " 0");
            }


            if(handler instanceof StreamResultCallback){
                // Stream callbacks are the only ones that receive PARTIAL frames, through
                // onPartialSuccess in dispatch.
                builder.header("stream","new");
            }


            if(!TextUtils.isEmpty(bizName)) {
                builder.attr(Attributes.REQUEST_BIZ_NAME,bizName);
            }
            // Order matters: the builder is stored on the callback before the before filters run,
            // so they can add headers such as dt, which encodePayload reads to choose the codec;
            // the after filters then see the builder with its payload.
            handler.setRequestBuilder(builder);
            handler.getRequestFilterChain().before(handler);
            handler.setRequestBuilder(encodePayload(handler.getRequestBuilder(), args));
            handler.getRequestFilterChain().after(handler);

            Request request = handler.getRequestBuilder()
                    .build();
            // These flags are set as attributes on the built request, not on the builder, so the
            // filters never see them.
            if(method.isAnnotationPresent(NoAuth.class)) {
                request.attr(Attributes.NO_AUTH).set(true);
            }
            //携带可以使用后备ip的标志
            if(method.isAnnotationPresent(BackupRequest.class)) {
                request.attr(Attributes.BACKUP_REQUEST).set(true);
            }
            final ResponseReply response;
            AntRpcCache asyncRpcCache = method.getAnnotation(AntRpcCache.class);
            response = new ResponseReply(handler);
            // Without NoRetry the call goes through LWP.ask; with it, through askOnce.
            boolean needRetry = !method.isAnnotationPresent(NoRetry.class);
            if(asyncRpcCache != null) {
                // CacheKey equality ignores the trailing callback, so getUser(7, cbA) and
                // getUser(7, cbB) made while the first is pending send one request, and both
                // callbacks are notified by the same reply.
                synchronized (pendingCalls) {
                    CacheKey key = new CacheKey(method.getName(), args);
                    int idx = pendingCalls.indexOf(key);
                    if(idx != -1) {
                        pendingCalls.get(idx).handler.addHandler(handler);
                        return null;
                    }
                    // Linking the key and the reply in both directions lets later equal calls find
                    // the reply, and lets the reply remove its key when the final frame arrives.
                    response.setCall(key);
                    key.setHandler(response);
                    pendingCalls.remove(key);
                    pendingCalls.add(key);
                }
            }
            // Sending happens outside the lock, so a slow send does not block other callers on
            // pendingCalls.
            send(request, response, needRetry);

            return null;
        }catch(Throwable th){
            // Any failure while building the URL, encoding or sending is handed to the callback
            // rather than thrown; proxied methods always return null here.
            handler.caught(null,th);
        }
        return null;
    }



    /**
     * 构建url
     * @param method
     * @param backUpGroup
     * @return
     */
    protected String buildUrl(Method method, String backUpGroup) {

        // The URL is PREFIX, then the optional adaptor segment, then the service, SEPARATOR and
        // method name; the service defaults to the snake-cased simple name of the interface, and
        // an Alias annotation replaces the method name.
        Class<?> clazz = method.getDeclaringClass();
        //clazz的SnakeCase
        String clazzName = NameUtils.toSnakeCase(clazz.getSimpleName());
        //build namespace
        StringBuilder fullNameBuilder = new StringBuilder(NameUtils.PREFIX);
        if(this.namespace!=null) {
            fullNameBuilder.append(adaptorName).append(NameUtils.SEPARATOR);
        }
        String serviceName = this.serviceName != null ? this.serviceName : clazzName;
        //build methodName,need Alias
        String mname = method.getName();
        Alias aliasAnnon = method.getAnnotation(Alias.class);
        if(aliasAnnon !=null) {
            mname = aliasAnnon.value();
        }
        String fullName = fullNameBuilder.append(serviceName).append(NameUtils.SEPARATOR).append(mname).toString();
        try {
            // A UrlReplace annotation on the interface names a UrlReplacer class, created once per
            // interface through its no-argument constructor and kept in replacerCache; any
            // exception, such as a failed instantiation or cast, leaves the unreplaced name.
            UrlReplace replace = clazz.getAnnotation(UrlReplace.class);
            if(replace != null) {
                UrlReplacer replacer = replacerCache.get(clazz);
                if(replacer == null) {
                    Class<?> rclazz = replace.value();
                    if(rclazz!= null) {
                        replacer = (UrlReplacer) rclazz.newInstance();
                        replacerCache.put(clazz, replacer);
                    }
                }
                if(replacer != null) {
                    fullName = replacer.replace(fullName, backUpGroup);
                }
            }
        } catch (Exception e) {
            //ignore
        }
        return fullName;
    }


    /**
     * 按照payload类型先序列化入参
     * @param handler
     * @param args
     * @return
     * @throws Exception
     */
    protected Request.Builder encodePayload(Request.Builder handler,final Object[] args) throws Exception {
        // Payload is encoded only when there is at least one argument besides the callback, so
        // calls taking only a callback send no payload; the codec comes from the first dt header,
        // with "p" by default.
        if(args!= null && args.length >1) {
            List<String> cts =  handler.headers("dt");
            String contentType = "p";
            if(cts != null && !cts.isEmpty()) {
                //可以改写为多设置
                contentType = cts.get(0);
            }
            // Drops the trailing callback, so arguments (7, "x", cb) are encoded as the array [7,
            // "x"].
            Object[] realArgs = new Object[args.length -1] ;
            for(int i =0; i < realArgs.length ;i++) {
                realArgs[i] = args[i];
            }
            handler = handler.payload(Codecs.forType(contentType).encode(realArgs,false));
        }
        return handler;
    }


    private void send(Request request,final Reply<Response> reply, boolean needRetry){
        if(!needRetry) {
            LWP.askOnce(request, reply);
        } else {
            LWP.ask(request, reply);
        }
    }



        /**
         * Emptying the list makes equal calls after a reset send fresh requests; replies already
         * in flight still reach the callbacks they hold in their own lists.
         */
        @Override
        public void onReset() {
            synchronized (pendingCalls) {
                pendingCalls.clear();
            }

        }

        /**
         * Only int, boolean and String have non-null defaults; every other return type gets null.
         */
        private Object defaultValue(Method method){
            if(method != null){
                Class<?> rType = method.getReturnType();
                if(rType == int.class) return 0;
                if(rType == boolean.class) return false;
                if(rType == String.class) return "";
            }
            return null;
        }

        /**
         * Lookup key for deduplicated calls; it also holds the reply of the first call so that
         * later equal calls can attach to it.
         */
        static class CacheKey {
            private ResponseReply handler;
            private String methodName;
            private Object[] args;
            public CacheKey(String methodName, Object[] args){
                this.methodName = methodName;
                this.args = args;
            }

            public void setHandler(ResponseReply handler) {
                this.handler = handler;
            }

            public ResponseReply getHandler(){
                return handler;
            }

            // the last argument (the callback) is not compared
            @Override
            public boolean equals(Object obj) {
                CacheKey key = (CacheKey)obj;
                // Keys are equal when the method names match and both argument arrays have the
                // same length and equal elements apart from the last; ["a", cb1] equals ["a",
                // cb2]. Two null argument arrays are also equal.
                if(methodName.equals(key.methodName) &&
                        (args != null && key.args != null && args.length == key.args.length)){
                    for(int i =0 ; i< args.length -1 ;i ++){
                        if(args[i]!= null ? !args[i].equals(key.args[i]):key.args[i] != null){
                            return false;
                        }
                    }
                    return true;
                }
                if(methodName.equals(key.methodName) && (key.args == null && args == null)) {
                    return true;
                }
                return false;
            }

            @Override
            public int hashCode() {
                // pendingCalls is searched with ArrayList.indexOf and remove, which call only
                // equals.
                return super.hashCode();
            }
        }

        /**
         * Reply for one sent request; it fans every frame out to all callbacks attached to that
         * request.
         */
        class ResponseReply implements Reply{
            /**
             * The first entry is the callback of the call that sent the request; calls
             * deduplicated onto it are appended later.
             */
            private final List<ResultCallback13<Object>> handlers = new CopyOnWriteArrayList<ResultCallback13<Object>>();

            @Override
            public void on(Object o) {
                onResponse((Response)o);
            }

            public ResponseReply(ResultCallback13<Object> handler){
                handlers.add(handler);
            }

            public void addHandler(ResultCallback13<Object> handler) {
                this.handlers.add(handler);
            }

            /**
             * Stays null for methods without AntRpcCache; the list holds no null entries, so
             * removing it is then a no-op.
             */
            private CacheKey call;
            public void setCall(CacheKey call) {
                this.call = call;
            }

            public void onResponse(Response resp){
                dispatch(resp,handlers);
            }

            private void dispatch(Response resp, List<ResultCallback13<Object>> xhandlers){
                try{
                    Constants.Status status = resp.status();
                    byte[] result = resp.payload();
                    // The codec is chosen from the response's own dt header, so it can differ from
                    // the one used to encode the request.
                    Logger16 logger = Codecs.forType(resp.header("dt"));
                    // Any status other than PARTIAL is the final frame, so the key is dropped and
                    // later equal calls send a new request; while PARTIAL frames arrive, late
                    // equal calls still join this stream.
                    if(Constants.Status.PARTIAL != status) {
                        //最后一帧到达
                        synchronized (pendingCalls) {
                            pendingCalls.remove(call);
                        }
                    }
                    if(Constants.Status.OK == status ||
                            Constants.Status.PARTIAL == status){
                        // 解析结果
                        for (ResultCallback13<Object> xhandler : xhandlers) {

                            Object objResult = null;
                            // This check comes before the PARTIAL branch, so it also applies to
                            // partial frames.
                            if(xhandler.getType() == Void.class ||
                                    result == null) {
                                xhandler.onSuccess(objResult);
                                continue;
                            }
                            // A decode failure is printed; on the final frame it then goes to
                            // caught, and a partial frame gets a null result.
                            try{
                                objResult = logger.decode(result,xhandler.getType());
                            }catch(Throwable e){
                                e.printStackTrace();
                                if(Constants.Status.PARTIAL != status) {
                                    xhandler.caught(null,e);
                                    continue;
                                }
                            }
                            if(Constants.Status.PARTIAL == status) {
                                // Non-stream callbacks receive nothing for partial frames.
                                if(xhandler instanceof StreamResultCallback){
                                    ((StreamResultCallback)xhandler).onPartialSuccess(objResult);
                                }
                            }else {
                                xhandler.onSuccess(objResult);
                            }
                        }
                        return;
                    }
                    if(Constants.Status.INTERNAL_SERVER_ERROR == status){
                        for (ResultCallback13<Object> xhandler : xhandlers) {
                            // A decode failure here is not caught locally; it reaches the outer
                            // catch, which passes the exception to every callback.
                            xhandler.caught(logger.decode(result,ResultError.class),null);
                        }
                        return;
                    }
                    if(Constants.Status.BAD_REQUEST == status){
                        ResultError error = null;
                        try{
                            // The error is decoded once and shared; if that fails, a ResultError
                            // is built from the status code as a string and the body as UTF-8
                            // text, or empty text when there is no body.
                            error = logger.decode(result,ResultError.class);
                        }catch (Throwable e){}

                        if(error==null) {
                            error = new ResultError(status.code+"", result!=null ? new String(result,"utf-8"):"");
                        }
                        for (ResultCallback13<Object> xhandler : xhandlers) {
                            xhandler.caught(error,null);
                        }
                        return;
                    }
                    //默认采用
                    for (ResultCallback13<Object> xhandler : xhandlers) {
                        // Any other status decodes a separate error for each callback; when the
                        // server left the code empty, the response status code is filled in.
                        ResultError error = null;
                        try{
                            error = logger.decode(result,ResultError.class);
                        }catch (Throwable e){}
                        if(error==null) {
                            error = new ResultError(status.code+"", result!=null ? new String(result,"utf-8"):"");
                        }else{
                            //服务端未设定code,将HTTP状态码带给对端
                            if(error.code==null||error.code.length()==0){
                                error.code = status.code+"";
                            }
                        }
                        xhandler.caught(error,null);
                    }
                }catch(Exception e){

                    // Any exception in dispatch, including one thrown by a callback, is passed as
                    // the throwable to every callback.
                    for (ResultCallback13<Object> xhandler : xhandlers) {
                        xhandler.caught(null,e);
                    }
                }
            }
        }

        /**
         * Static, so replacers are shared by all handler instances and keyed by interface class.
         */
        private static final Map<Class,UrlReplacer> replacerCache = new ConcurrentHashMap<Class,UrlReplacer>();

    }
