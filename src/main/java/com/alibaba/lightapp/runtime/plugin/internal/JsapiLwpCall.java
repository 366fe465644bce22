/*
 * Sends one script-originated request over LWP and routes the response to a ResultCallback13
 * handler. execute sets fixed dt and f headers plus the caller's headers. It lets the handler's
 * filter chain process the builder before and after the UTF-8 body is attached, and marks URIs
 * from a fixed list with NO_AUTH. It replies through ResponseReply, which decodes by the
 * response's codec header. executeForReqB64 follows the same path with a Base64 body and hands
 * back the raw payload as Base64. Non-OK statuses become ResultError values passed to the
 * handler's caught method.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.util.Base64;

import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import taurus.Codecs;
import taurus.Logger16;
import taurus.ResultCallback13;

public class JsapiLwpCall {
    private String mUri;
    private String mBody;
    private Map<String, String> mHeaders;
    private ResultCallback13<String> mHandler;
    /**
     * URIs sent with the NO_AUTH attribute set; filled once by the static initializer and matched
     * against mUri by exact string equality.
     */
    private final static List<String> mNoAuthUriList = new ArrayList<String>();

    /**
     * Keys of in-flight calls; ResponseReply removes its own key when a response arrives,
     * synchronizing on this list.
     */
    private final List<RpcKey> mRpcKeyCache = new ArrayList<RpcKey>();

    /**
     * Identifies a call by method name and argument array and holds the reply that serves it.
     */
    static class RpcKey {
        private String methodName;
        private Object[] args;
        private ResponseReply reply;

        public RpcKey(String methodName, Object[] args) {
            this.methodName = methodName;
            this.args = args;
        }

        public void setReply(ResponseReply respReply) {
            this.reply = respReply;
        }

        public ResponseReply getReply() {
            return this.reply;
        }

        /**
         * Keys match only on equal method names with either both argument arrays null, or both
         * non-null, of the same length and passing the element loop below.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (this == obj) {
                return true;
            }
            RpcKey other = (RpcKey) obj;
            if (this.methodName.equals(other.methodName) && null != this.args && null != other.args && this.args.length == other.args.length) {
                for (int i = 0; i < this.args.length - 1; i++) {
                    boolean argEquals = (this.args[i] != null ? this.args[i].equals(other.args[i]) : other.args[i] == null);
                    if (!argEquals) {
                        return false;
                    }
                }
                return true;
            }
            if (this.methodName.equals(other.methodName) && other.args == null && this.args == null) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }

    /**
     * One reply that can fan out to several handlers; every registered handler receives the
     * outcome of the same response.
     */
    class ResponseReply implements Reply<Response> {
        private RpcKey mRpcKey;
        private final List<ResultCallback13<String>> mHandlers = new ArrayList<ResultCallback13<String>>();

        public ResponseReply(ResultCallback13<String> handler) {
            this.mHandlers.add(handler);
        }

        public void addHandler(ResultCallback13<String> handler) {
            mHandlers.add(handler);
        }

        public void setRpcKey(RpcKey rpcKey) {
            mRpcKey = rpcKey;
        }

        @Override
        public void on(Response rsp) {
            // The key is removed under the cache lock before any handler runs.
            synchronized (mRpcKeyCache) {
                mRpcKeyCache.remove(mRpcKey);
            }
            postHandler(rsp, mHandlers);
        }

        private void postHandler(Response rsp, List<ResultCallback13<String>> handlers) {
            try {
                Constants.Status status = rsp.status();
                byte[] contend = rsp.payload();
                // The decoder is chosen by the response's dt header, so decoding follows what the
                // response declares rather than what the request sent.
                Logger16 codec = Codecs.get(rsp.header("dt"));
                if (Constants.Status.OK == status) {
                    for (ResultCallback13<String> handler : handlers) {
                        Object result = null;
                        // Handlers whose type is Void skip decoding and receive null.
                        if (handler.getType() != Void.class) {
                            result = codec.decode(contend, handler.getType());
                        }
                        // Headers are passed only when the gray switch is open and the handler is
                        // a JsapiLwpRequestCallback; otherwise the single-argument onSuccess is
                        // used.
                        if (SwitchManager.isGrayOpen("ga_6023x_lwp_jsapi_header_android") && handler instanceof JsapiLwpRequestCallback) {
                            ((JsapiLwpRequestCallback) handler).onSuccess(result, rsp.getHeaders());
                        } else {
                            ((ResultCallback13) handler).onSuccess(result);
                        }
                    }
                } else if (Constants.Status.INTERNAL_SERVER_ERROR == status) {
                    for (ResultCallback13<String> handler : handlers) {
                        // Decoded inside the loop, so each handler gets its own ResultError. A
                        // decode exception falls to the outer catch, which reports the exception
                        // to every handler.
                        ResultError internalError = codec.decode(contend, ResultError.class);
                        handler.caught(internalError, null);
                    }
                } else if (Constants.Status.BAD_REQUEST == status) {
                    ResultError badRequestError = null;
                    try {
                        // A decode failure is tolerated here, and the raw payload text becomes the
                        // error instead.
                        badRequestError = codec.decode(contend, ResultError.class);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (null == badRequestError) {
                        // The code is the numeric status as text and the message is the UTF-8
                        // payload, or empty when there is none.
                        badRequestError = new ResultError("" + status.code, null == contend ? "" : new String(contend, "utf-8"));
                    }

                    for (ResultCallback13<String> handler : handlers) {
                        handler.caught(badRequestError, null);
                    }
                } else {
                    for (ResultCallback13<String> handler : handlers) {
                        // Any other status, for example one with code 503 and payload busy, yields
                        // ResultError("503", "busy").
                        handler.caught(new ResultError("" + status.code, null == contend ? "" : new String(contend, "utf-8")), null);
                    }
                }
            } catch (Exception e) {
                // Any failure while decoding or dispatching reaches the handlers as a null
                // ResultError with the exception.
                for (ResultCallback13<String> handler : handlers) {
                    handler.caught((ResultError) null, e);
                }
            }
        }
    }
    


    static {
        // Exact-string entries, so a URI carrying a query string or different casing does not
        // match.
        mNoAuthUriList.add("/r/Adaptor/SafeI/checkMailLogin");
        mNoAuthUriList.add("/r/Adaptor/LoginI/queryLoginFactor");
        mNoAuthUriList.add("/r/Adaptor/CommonI/getDeviceSwitch");
        mNoAuthUriList.add("/r/Adaptor/LoginI/getSSOConfig");
        mNoAuthUriList.add("/r/Adaptor/LoginI/loginByOauthCodeV2");
        mNoAuthUriList.add("/r/Adaptor/EnterpriseMonitorI/getTrustedDevice");
        mNoAuthUriList.add("/r/Adaptor/EnterpriseMonitorI/createTrustedDevice");
        mNoAuthUriList.add("/r/Adaptor/AlipayCertifyI/queryAlipayCertifyInfo");
        mNoAuthUriList.add("/r/Adaptor/AlipayCertifyI/queryAlipayCertifyInfoV2");
        mNoAuthUriList.add("/r/Adaptor/AlipayCertifyI/getCertifyUrlByAlipayOauth");
        mNoAuthUriList.add("/r/Adaptor/AlipayCertifyI/getCertifyUrlByAlipay");
        mNoAuthUriList.add("/r/Adaptor/AlipayCertifyI/getCertifyUrlByAlipayAnonymousWithFr");
        mNoAuthUriList.add("/r/Adaptor/AlipayCertifyI/getCertifyUrlByAlipayAnonymous");
        mNoAuthUriList.add("/r/Adaptor/LoginI/checkCertify");
        mNoAuthUriList.add("/r/Adaptor/LoginI/checkCertifyV2");
    }

    /**
     * A non-null handler is required, since both execute methods dereference it, in their error
     * paths too.
     */
    public JsapiLwpCall(String uri, String body, Map<String, String> headers, ResultCallback13<String> handler) {
        mUri = uri;
        mBody = body;
        mHeaders = headers;
        mHandler = handler;
    }

    public void execute() {
        try {
            Request.Builder builder = Request.request(mUri);
            // The fixed headers are set first, then the caller headers are applied in map
            // iteration order.
            builder.header("dt", "j");
            builder.header("f", "h5");
            if (null != mHeaders) {
                for (String key : mHeaders.keySet()) {
                    builder.header(key, mHeaders.get(key));
                }
            }

            // The filter chain works on the builder stored in the handler, so it is stored before
            // preProcess and read back after each stage. preProcess sees the request without a
            // payload; postProcess sees it with the body attached.
            mHandler.setRequestBuilder(builder);
            mHandler.getRequestFilterChain().preProcess(mHandler);
            // A null body throws here and is reported through caught.
            mHandler.setRequestBuilder(mHandler.getRequestBuilder().payload(mBody.getBytes("utf-8")));
            mHandler.getRequestFilterChain().postProcess(mHandler);

            Request request = mHandler.getRequestBuilder().build();

            // NO_AUTH is set on the built request, after both filter stages have run.
            if (mNoAuthUriList.contains(mUri)) {
                request.attr(Attributes.NO_AUTH).set(true);
            }

            call(request, new ResponseReply(mHandler), true);
        } catch (Exception e) {
            // Build or send failures reach the handler as a null ResultError with the exception.
            mHandler.caught((ResultError) null, e);
        }
    }

    /**
     * Sends a request whose body is Base64 encoded and hands the response payload back Base64 encoded.
     */
    public void executeForReqB64() {
        try {
            // Unlike execute, no dt or f header is added; only the caller headers are sent.
            Request.Builder builder = Request.request(mUri);
            if (null != mHeaders) {
                for (String key : mHeaders.keySet()) {
                    builder.header(key, mHeaders.get(key));
                }
            }

            mHandler.setRequestBuilder(builder);
            mHandler.getRequestFilterChain().preProcess(mHandler);
            // The body must be URL-safe Base64 without padding or line breaks; invalid input makes
            // decode throw IllegalArgumentException, which is reported through caught.
            mHandler.setRequestBuilder(mHandler.getRequestBuilder().payload(Base64.decode(mBody, Base64.NO_CLOSE | Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)));
            mHandler.getRequestFilterChain().postProcess(mHandler);


            Request request = mHandler.getRequestBuilder().build();
            if (mNoAuthUriList.contains(mUri)) {
                request.attr(Attributes.NO_AUTH).set(true);
            }

            call(request, new Reply<Response>() {
                @Override
                public void on(Response rsp) {
                    Constants.Status status = rsp.status();
                    // Error payloads here are decoded with the j codec regardless of the
                    // response's dt header.
                    Logger16 codec = Codecs.get("j");
                    byte[] contend = rsp.payload();
                    if (Constants.Status.OK == status) {
                        // Success skips decoding: the raw payload is re-encoded with the same
                        // Base64 flags used for the request body.
                        mHandler.onSuccess(Base64.encodeToString(contend, Base64.NO_CLOSE | Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
                    } else if (Constants.Status.INTERNAL_SERVER_ERROR == status) {
                        try {
                            ResultError internalError = codec.decode(contend, ResultError.class);
                            mHandler.caught(internalError, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mHandler.caught((ResultError) null, e);
                        }
                    } else if (Constants.Status.BAD_REQUEST == status) {
                        // As in execute, a bad-request body that cannot be decoded falls back to a
                        // ResultError built from the status code and the payload text.
                        ResultError badRequestError = null;
                        try {
                            badRequestError = codec.decode(contend, ResultError.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (null == badRequestError) {
                                badRequestError = new ResultError("" + status.code, null == contend ? "" : new String(contend, "utf-8"));
                            }
                            mHandler.caught(badRequestError, null);
                        } catch (Exception e) {
                            mHandler.caught((ResultError) null, e);
                        }
                    } else {
                        try {
                            mHandler.caught(new ResultError("" + status.code, null == contend ? "" : new String(contend, "utf-8")), null);
                        } catch (Exception e) {
                            mHandler.caught((ResultError) null, e);
                        }
                    }
                }
            }, true);
        } catch (Exception e) {
            mHandler.caught((ResultError) null, e);
        }
    }

    /**
     * stable selects LWP.ask over LWP.askOnce; both public entry points pass true.
     */
    private void call(final Request request, Reply<Response> respReply, boolean stable) {
        if (!stable) {
            LWP.askOnce(request, respReply);
        } else {
            LWP.ask(request, respReply);
        }
    }
}
