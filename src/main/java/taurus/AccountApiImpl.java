/*
 * Account network calls. The account status query is sent asynchronously through a callback, and
 * two login calls are sent synchronously and return their parsed response. Every request uses
 * appId as its base URL, read from the environment config when the object is constructed. The
 * login calls add device and package parameters and share the same device-type rule.
 */
package taurus;

import com.alibaba.dinggov.bundle.account.model.LoginResponse;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.dinggov.util.DeviceUtil;
import com.alibaba.taurus.account.interfaze.model.AccountStatus;
import com.alibaba.taurus.config.ConfigService;

public class AccountApiImpl implements AccountLoginService {

    /**
     * Read at construction, so ConfigService must already be available from ServiceLocator2, or
     * construction throws.
     */
    private final String appId = ServiceLocator2.getService(ConfigService.class).getEnvConfig().getValue(2);

    @Override
    public void fetchAccountStatus(AccountStatusRequest request, ResultCallback<AccountStatus> resultCallback) {
        // Null ids are passed to putParam unchanged.
        NetworkRequest req = new NetworkRequest.Builder()
                .setBaseUrl(appId)
                .setPath("/rpc/account/getAccountStatusById")
                .putParam("accountId", request.getAccountId())
                .putParam("tenantId", request.getTenantId())
                .build();
        ServiceLocator2.getService(NetworkClient.class)
                .sendAsync(req, AccountStatus.class, resultCallback);
    }

    @Override
    public ApiResponse2<LoginResponse> loginWithRequest(NetworkRequest request) {
        String device_type;
        boolean isSupportPad = false;
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService != null) {
            // The stored value defaults to "false". Boolean.parseBoolean accepts only "true",
            // ignoring case, so "TRUE" enables pads and "yes" does not.
            String isSupportPadStr = configService
                    .getStringForKey("app_config", "login_is_support_pad", "false");
            isSupportPad = Boolean.parseBoolean(isSupportPadStr);
        }
        // "tablet_android" needs both the config flag and a tablet device. Every other case
        // reports "android".
        if (isSupportPad && DeviceUtil.isTablet(AppContext2.getContext())) {
            device_type = "tablet_android";
        } else {
            device_type = "android";
        }
        String bundleId = AppContext2.getContext().getPackageName();

        // Starts from the caller's request, then sets the base URL, the path and the client,
        // device and bundle parameters.
        NetworkRequest req = new NetworkRequest.Builder(request)
                .setBaseUrl(appId)
                .setPath("/rpc/oauth2/access_token.json")
                .putParam("client_id", "YOUR_CLIENT_ID")
                .putParam("namespace", "local")
                .putParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .putParam("device_type", device_type)
                .putParam("bundle_id", bundleId)
                .build();
        return ServiceLocator2.getService(NetworkClient.class)
                .send(req, LoginResponse.class);
    }

    @Override
    public ApiResponse2<LoginResponse> loginWithCredentials(String clientId,
                                                           String idpEntityId, String code) {

        // Repeats the device-type rule from loginWithRequest, so any change has to be made in both
        // methods.
        String device_type;
        boolean isSupportPad = false;
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService != null) {
            String isSupportPadStr = configService
                    .getStringForKey("app_config", "login_is_support_pad", "false");
            isSupportPad = Boolean.parseBoolean(isSupportPadStr);
        }
        if (isSupportPad && DeviceUtil.isTablet(AppContext2.getContext())) {
            device_type = "tablet_android";
        } else {
            device_type = "android";
        }
        String bundleId = AppContext2.getContext().getPackageName();

        // Unlike loginWithRequest, this builds a fresh request, so only the parameters listed here
        // are sent.
        NetworkRequest request = new NetworkRequest.Builder()
                .setBaseUrl(appId)
                .setPath("/rpc/oauth2/authorization_by_code.json")
                .putParam("client_id", clientId)
                .putParam("idp_entity_id", idpEntityId)
                .putParam("code", code)
                .putParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .putParam("device_type", device_type)
                .putParam("bundle_id", bundleId)
                .build();
        return ServiceLocator2.getService(NetworkClient.class)
                .send(request, LoginResponse.class);
    }
}
