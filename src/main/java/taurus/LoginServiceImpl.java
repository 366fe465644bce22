/*
 * Implements LoginService by sending fixed oauth2 RPC paths through the NetworkClient found in
 * ServiceLocator. Most methods copy the caller's request with Builder(request), set the path and
 * send it asynchronously. refreshToken is different: it reads the ApiResponse2 straight away, saves
 * new tokens through AccountUtil.updateRefreshToken and returns an int code. It picks between two
 * server endpoints by a config switch. In the newer flow, a successful refresh also fires an
 * asynchronous request about the old refresh token.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.account.model.BooleanResponse;
import com.alibaba.dinggov.bundle.account.model.LoginResponse;
import com.alibaba.dinggov.bundle.account.model.MfaTicketInfo;
import com.alibaba.dinggov.bundle.account.model.ValidateTokenResponse;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.fastjson.JSONObject;

public class LoginServiceImpl implements LoginService {

    /**
     * Sends the same path and parameters as AccountServiceImpl.getAccessToken, so a change to
     * either should be made in both.
     */
    @Override
    public Cancelable getAccessToken(NetworkRequest request, final ResultCallback callback) {
        String bundleId = AppContext.getContext().getPackageName();
        NetworkRequest loginRequest = new NetworkRequest.Builder(request)
                .setPath("/rpc/oauth2/access_token.json")
                .addParam("client_id", "your-client-id")
                .addParam("namespace", "local")
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("device_type", "android")
                .addParam("bundle_id", bundleId)
                .build();
        NetworkClient client = ServiceLocator.getService(NetworkClient.class);
        return client.sendAsync(loginRequest, Void.class, callback);
    }

    /**
     * Reads the current access token from TokenProvider at call time and sends it. The Cancelable
     * is dropped, and this method does not itself clear any stored tokens.
     */
    @Override
    public void disableToken(ResultCallback callback) {
        String accessToken = ServiceLocator.getService(TokenProvider.class).getAccessToken();
        NetworkRequest request = new NetworkRequest.Builder()
                .setPath("/rpc/oauth2/disable_token.json")
                .addParam("access_token", accessToken)
                .build();
        NetworkClient client = ServiceLocator.getService(NetworkClient.class);
        client.sendAsync(request, Void.class, callback);
    }

    private static final String TAG = "LoginServiceImpl";
    /**
     * Returns 0 on success. It returns -12 when the reply lacks either token or the error code
     * equals response_code_error_server. Otherwise it returns the server error code parsed as an
     * int, or -10 when that code is not an integer. For example, error code "401" returns 401, and
     * "abc" is logged and returns -10. The switch is read with "true" as its default, so the older
     * path below runs only when account_refresh_token_grey is configured otherwise.
     */
    @Override
    public int refreshToken() {
        //过灰度控制，如果是开启新版刷新，就走新的刷新token逻辑，同时返回
        if (ConfigSwitchUtils.getBooleanSwitchWithDefault("app_config",
                "account_refresh_token_grey", "true")) {
            return refreshTokenWithNewToken();
        }
        String refreshToken = ServiceLocator.getService(RefreshTokenProvider.class).getRefreshToken();
        NetworkRequest request = new NetworkRequest.Builder()
                .setPath("/rpc/oauth2/refresh_token.json")
                .addParam("grant_type", "refresh_token")
                .addParam("refresh_token", refreshToken)
                .build();
        NetworkClient client = ServiceLocator.getService(NetworkClient.class);
        AppLogger.info(TAG, "refresh token send request start");
        // The ApiResponse2 is read immediately, so the caller waits until the reply arrives.
        ApiResponse2 response2 = client.send(request, LoginResponse.class);
        if (response2.isSuccess()) {
            LoginResponse loginResponse = (LoginResponse) response2.getData();
            if (!TextUtils.isEmpty(loginResponse.access_token) && !TextUtils.isEmpty(loginResponse.refresh_token)) {
                AccountUtil.updateRefreshToken(loginResponse);
            } else {
                return -12;
            }
            return 0;

        } else {
            ErrorInfo info = response2.getError();
            String errorCode = info.code;
            // A null errorCode fails this equals test and reaches parseInt, which throws on null,
            // so the method returns -10.
            if (!AppContext.getContext().getString(R.string.response_code_error_server).equals(errorCode)) {
                try {

                    return Integer.parseInt(errorCode);
                } catch (Exception e) {
                    AppLogger.exception(TAG, "parse exception", e);
                    return -10;
                }
            } else {
                return -12;
            }
        }
    }

    /**
     * resultCode starts at -10 and is set only once a reply has been handled. Any exception from
     * the service lookup, the send or parseInt therefore leaves -10 after logging. Unlike the
     * older path, this one sends the device type and ID and null-checks the reply data before
     * reading the tokens.
     */
    private int refreshTokenWithNewToken() {

        String refreshToken;
        int resultCode = -10;
        try {
            refreshToken = ServiceLocator.getService(RefreshTokenProvider.class).getRefreshToken();
            NetworkRequest request = new NetworkRequest.Builder()
                    .setPath("/rpc/oauth2/get_new_token_by_refresh_token.json")
                    .addParam("grant_type", "refresh_token")
                    .addParam("device_type", "android")
                    .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                    .addParam("refresh_token", refreshToken)
                    .build();
            NetworkClient client = ServiceLocator.getService(NetworkClient.class);
            AppLogger.info(TAG, "new refresh token send request start");
            ApiResponse2 response2 = client.send(request, LoginResponse.class);
            if (response2.isSuccess()) {
                LoginResponse loginResponse = (LoginResponse) response2.getData();
                if (loginResponse != null && !TextUtils.isEmpty(loginResponse.access_token) && !TextUtils.isEmpty(loginResponse.refresh_token)) {
                    resultCode = 0;
                    AccountUtil.updateRefreshToken(loginResponse);
                    // Runs only after the new tokens are saved. It passes the refresh token read
                    // before the request together with the new access token, and its outcome never
                    // changes resultCode.
                    clearOldAccessToken(refreshToken, loginResponse.access_token);
                } else {
                    resultCode = -12;
                }
            } else {
                ErrorInfo info = response2.getError();
                String errorCode = info.code;
                if (!AppContext.getContext().getString(R.string.response_code_error_server).equals(errorCode)) {
                    resultCode = Integer.parseInt(errorCode);
                } else {
                    resultCode = -12;
                }
            }
        } catch (Exception e) {
            AppLogger.exception(TAG, "exception", e);
        }
        return resultCode;
    }

    /**
     * Returns early if either token is empty and skips sending when no NetworkClient is
     * registered. Both outcomes of the request are only logged. Catching Throwable stops any
     * failure here from reaching refreshTokenWithNewToken, whose result is already decided.
     */
    private void clearOldAccessToken(String oldRefreshToken, String accessToken) {
        try {
            if (TextUtils.isEmpty(oldRefreshToken) || TextUtils.isEmpty(accessToken)) {
                return;
            }
            NetworkClient client = ServiceLocator.getService(NetworkClient.class);
            NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder()
                    .addParam("device_type", "android")
                    .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                    .addParam("old_refresh_token", oldRefreshToken)
                    .addParam("access_token", accessToken)
                    .setPath("/rpc/oauth2/clear_token_by_refresh_token.json");
            if (client != null) {
                client.sendAsync(requestBuilder.build(), JSONObject.class, new ResultCallback<JSONObject>() {
                    @Override
                    public void onError(ErrorInfo error) {
                        AppLogger.error(TAG, "clearOldAccessToken network exception");
                    }

                    @Override
                    public void onSuccess(JSONObject object) {
                        AppLogger.info(TAG, "clearOldAccessToken success");
                    }

                });
            }
        } catch (Throwable throwable) {
            AppLogger.exception(TAG, "clearOldAccessToken exception", throwable);
        }
    }

    /**
     * validateToken and the four MFA methods share one pattern: copy the caller's request, replace
     * its path, send it asynchronously and parse the reply into the given model. The caller must
     * put every parameter the server needs into the request.
     */
    @Override
    public Cancelable validateToken(
            NetworkRequest request, final ResultCallback<ValidateTokenResponse> callback) {
        NetworkRequest request2 = new NetworkRequest.Builder(request)
                .setPath("/rpc/oauth2/validate_token.json")
                .build();
        NetworkClient client = ServiceLocator.getService(NetworkClient.class);
        return client.sendAsync(request2, ValidateTokenResponse.class, callback);
    }

    /**
     * The reply is parsed as MfaTicketInfo. Carrying any value from it into the later MFA requests
     * is up to the caller.
     */
    @Override
    public Cancelable getMfaAuthInfo(NetworkRequest request, ResultCallback<MfaTicketInfo> callback) {
        NetworkRequest request2 = new NetworkRequest.Builder(request)
                .setPath("/rpc/oauth2/get_mfa_auth_info.json")
                .build();
        NetworkClient client = ServiceLocator.getService(NetworkClient.class);
        return client.sendAsync(request2, MfaTicketInfo.class, callback);
    }

    @Override
    public Cancelable sendMfaSmsCode(NetworkRequest request, ResultCallback<BooleanResponse> callback) {
        NetworkRequest request2 = new NetworkRequest.Builder(request)
                .setPath("/rpc/oauth2/send_mfa_sms_code.json")
                .build();
        NetworkClient client = ServiceLocator.getService(NetworkClient.class);
        return client.sendAsync(request2, BooleanResponse.class, callback);
    }

    @Override
    public Cancelable verifyMfaSmsCode(NetworkRequest request, ResultCallback<BooleanResponse> callback) {
        NetworkRequest request2 = new NetworkRequest.Builder(request)
                .setPath("/rpc/oauth2/verify_mfa_sms_code.json")
                .build();
        NetworkClient client = ServiceLocator.getService(NetworkClient.class);
        return client.sendAsync(request2, BooleanResponse.class, callback);
    }

    /**
     * The only MFA call whose reply is a LoginResponse, which a caller can then pass to
     * AccountUtil.saveTokens.
     */
    @Override
    public Cancelable getMfaAccessToken(NetworkRequest request, ResultCallback<LoginResponse> callback) {
        NetworkRequest request2 = new NetworkRequest.Builder(request)
                .setPath("/rpc/oauth2/get_mfa_access_token.json")
                .build();
        NetworkClient client = ServiceLocator.getService(NetworkClient.class);
        return client.sendAsync(request2, LoginResponse.class, callback);
    }
}
