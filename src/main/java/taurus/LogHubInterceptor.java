/*
 * Stamps authentication and client-identity headers onto requests bound for the metax or loghub
 * hosts. It then attaches the sign builder as the request's callback, so a signature is later
 * computed from those same headers. Both host strings are read from resources once, in the
 * constructor, and if either is empty every request passes through unchanged. Any failure while
 * decorating is logged and swallowed, so the request still proceeds with whatever headers were set
 * before the error.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.dinggov.util.NetworkUtil;
import com.alibaba.taurus.network.ContentType;

import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * LogHub 拦截器
 */
public class LogHubInterceptor implements RequestExecutor {
    // 日志tag
    private static final String logTag = "LogHubInterceptor";

    // Metax服务域名
    private String metaxHost = null;
    // LogHub服务域名
    private String loghubHost = null;
    // 签名Builder
    private LogHubSignBuilder signBuilder = null;

    public LogHubInterceptor() {
        metaxHost = AppContext2.getContext().getString(R.string.metax_config_host);
        loghubHost = AppContext2.getContext().getString(R.string.metax_config_loghub_host);
        signBuilder = new LogHubSignBuilder();
        LogFacade.info(logTag, "MetaxInterceptor intercept init success");
    }

    /**
     * 拦截器的执行方法
     *
     * @param context 请求执行器Context
     * @return 网络请求执行结果
     */
    @Override
    public NetworkResult intercept(RequestExecutor.ExecutorContext context) {
        // Skips decoration when either host is missing, because startsWith with an empty prefix
        // would match every URL.
        if (TextUtils.isEmpty(metaxHost) || TextUtils.isEmpty(loghubHost)) {
            return context.buildResult(context.getNetworkContext());
        }
        try {
            //判断HOST 是否是MetaxHost
            String requestUrl = context.getNetworkContext().getRequestConfig().getUrl();
            // Matching is a plain string prefix test, so each host must be spelled exactly as
            // request URLs begin, scheme included.
            if (requestUrl.startsWith(metaxHost) || requestUrl.startsWith(loghubHost)) {
                //获取request header
                Map headers = context.getNetworkContext().getRequestHeaders();
                //fill metax header
                headers.put(MetaxKeys.acceptKey, ContentType.APP_JSON.getMimeType());
                headers.put(MetaxKeys.accessKeyKey, signBuilder.getAccessKey());
                headers.put(MetaxKeys.signatureVersionKey, "1.0");
                headers.put(MetaxKeys.algorithmKey, "HmacSHA256");
                String nonce = UUID.randomUUID().toString();
                // Copies the value already present under the auth timestamp header into the
                // timestamp key, which is null if that header is absent. The signer later reads
                // this key and the nonce key from these headers.
                headers.put(MetaxKeys.timestampKey, headers.get(MetaxKeys.timestampHeaderKey));
                headers.put(MetaxKeys.timeZoneKey, TimeZone.getDefault().getID());
                headers.put(MetaxKeys.nonceKey, nonce);
                headers.put(MetaxKeys.buildVersionKey, AppUtils2.getBuildVersion());
                headers.put(MetaxKeys.clientIpKey, NetworkUtil.getIpAddress());
                headers.put(MetaxKeys.deviceIdKey, DeviceInfo.getInstance().getDeviceId());
                headers.put(MetaxKeys.accessKeyKey, signBuilder.getAccessKey());
                // User identity headers are added only for a logged-in user; otherwise they stay
                // unset.
                if (LoginManager.getInstance().isLoggedIn()) {
                    headers.put(MetaxKeys.employeeCodeKey, LoginManager.getInstance().getUserInfo().employeeCode);
                    headers.put(MetaxKeys.accountIdKey, LoginManager.getInstance().getUserInfo().accountId);
                    headers.put(MetaxKeys.tenantIdKey, LoginManager.getInstance().getTenantId());
                    headers.put(MetaxKeys.userIdKey, LoginManager.getInstance().getUserId());
                }
                //add build signature callback
                context.getNetworkContext().setCallback(signBuilder);
                context.getNetworkContext().copy();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogFacade.error(logTag, "MetaxInterceptor intercept error:" + e.getMessage());
        }
        // Always returns the built result, whether the URL matched or not and whether decoration
        // failed or not.
        return context.buildResult(context.getNetworkContext());
    }
}
