/*
 * Singleton wrapper that turns several authorization RPCs into simple callbacks: each request
 * method starts one asynchronous call and forwards its success value, or its error code and
 * message, to the caller's callback unchanged. The first three methods create a fresh OapiAPIImpl
 * per call and do not check the callback for null. The two mini-app methods get their services
 * from ServiceFactory and skip a null callback.
 */
package com.alibaba.lightapp.runtime.permission;

import com.alibaba.lightapp.runtime.idl.OAPIIService;
import com.alibaba.lightapp.runtime.miniapp.rpc.OpenAppAuthIService;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.OpenAppAuthModel;
import com.alibaba.lightapp.runtime.rpc.OapiAPIImpl;
import com.selrovel.idl.client.ServiceFactory;

import taurus.DataCallback;
import taurus.LoadCallback;

/**
 * Only reachable through getInstance, since the constructor is private.
 */
public class OAuthAccessor {
    private OAuthAccessor() {
        
    }
    
    static class HOLDER {
        static OAuthAccessor INSTANCE = new OAuthAccessor();

        private HOLDER() {}
    }
    
    public static OAuthAccessor getInstance() {
        return HOLDER.INSTANCE;
    }
    
    public static final String USER_CANCEL_ERROR_CODE = "40001";
    
    /**
     * Receives the auth code string from requestAuthByJs, requestOperateAuthCode or
     * requestAuthByMiniApp.
     */
    public interface JSAPICallback {
        public void onAuthCodeReceived(String authCode);
        public void onException(String errCode, String errMsg);
    }
    
    /**
     * Receives the URL string produced by requestAuthByUrl.
     */
    public interface UrlCallback {
        public void onUrlReceived(String url);
        public void onException(String errCode, String errMsg);
    }
    
    /**
     * Receives the model produced by requestAuthByPersonalMiniApp.
     */
    public interface AuthInfoCallback {
        public void onAuthInfoReceived(OpenAppAuthModel authInfo);
        public void onException(String errCode, String errMsg);
    }
    
    public void requestAuthByJs(String corpId, String agentId, final JSAPICallback callback) {
        new OapiAPIImpl().authorize(corpId, agentId, new DataCallback<String>() {
            @Override
            public void onDataReceived(String s) {
                callback.onAuthCodeReceived(s);
            }

            @Override
            public void onException(String errCode, String errMsg) {
                callback.onException(errCode, errMsg);
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        });
    }

    /**
     * Like requestAuthByJs but through the authorizeCode call, which also receives fromType.
     */
    public void requestOperateAuthCode(String corpId, String agentId, long fromType, final JSAPICallback callback) {
        new OapiAPIImpl().authorizeCode(corpId, agentId, fromType, new DataCallback<String>() {
            @Override
            public void onDataReceived(String s) {
                callback.onAuthCodeReceived(s);
            }

            @Override
            public void onException(String errCode, String errMsg) {
                callback.onException(errCode, errMsg);
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        });
    }
    
    /**
     * Sends the page URL to authorize302 and hands back the URL string it yields.
     */
    public void requestAuthByUrl(String url, final UrlCallback callback) {
        new OapiAPIImpl().authorize302(url, new DataCallback<String>() {
            @Override
            public void onDataReceived(String s) {
                callback.onUrlReceived(s);
            }

            @Override
            public void onException(String errCode, String errMsg) {
                callback.onException(errCode, errMsg);
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        });
    }

    /**
     * The Throwable is dropped; only the message code and localized message reach the callback.
     */
    public void requestAuthByMiniApp(String corpId, String agentId, final JSAPICallback callback) {
        ServiceFactory.get(OAPIIService.class).authorize4MicroappWithMiniApp(corpId, agentId, new LoadCallback<String>() {
            @Override
            public void onLoadSuccess(String resultStr) {
                if(callback != null){
                    callback.onAuthCodeReceived(resultStr);
                }
            }

            @Override
            public void onException(String messageCode, String localMsg, Throwable exception) {
                if(callback != null){
                    callback.onException(messageCode, localMsg);
                }
            }
        });
    }

    /**
     * Exchanges a token for auth info and passes the model to the callback exactly as the service
     * delivered it.
     */
    public void requestAuthByPersonalMiniApp(String token, final AuthInfoCallback callback) {
        ServiceFactory.get(OpenAppAuthIService.class).getOpenAppUserAuthInfo4MiniApp(token, new LoadCallback<OpenAppAuthModel>() {
            @Override
            public void onLoadSuccess(OpenAppAuthModel resultStr) {
                if(callback != null){
                    callback.onAuthInfoReceived(resultStr);
                }
            }

            @Override
            public void onException(String messageCode, String localMsg, Throwable exception) {
                if(callback != null){
                    callback.onException(messageCode, localMsg);
                }
            }
        });
    }
	
}
