/*
 * Requests open-API authorization for one bundle from the open platform. It builds a request to
 * the auth_api.json path on the environment's base URL, carrying the bundle id and the JS and
 * native API name lists. It sends the request through the shared network client and parses the
 * reply as an ApiAuthResponse.
 */
package taurus;

import com.alibaba.android.taurus.extension.open.auth.model.ApiAuthResponse;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.config.ConfigService;

import java.util.List;

/**
 * 申请应用open api授权
 *
 */
public class AuthApiRequester {

    public static ApiResponse2<ApiAuthResponse> requestApiAuth(String bundleId, List<String> jsApiList, List<String> nativeApiList) {

        final String baseUrl = ServiceLocator2.getService(ConfigService.class).getEnvConfig().getBaseUrl(2);

        NetworkRequest.Builder builder = new NetworkRequest.Builder().setBaseUrl(baseUrl)
                                                                     .setPath("/openplatform/integration/auth_api.json")
                                                                     .putParam("bundleId", bundleId);

        // A null or empty list is left out of the request entirely rather than sent as an empty
        // parameter; the same holds for the native list below.
        if (null != jsApiList && !jsApiList.isEmpty()) {
            builder.putParamValues("jsApiList", jsApiList);
        }

        if (null != nativeApiList && !nativeApiList.isEmpty()) {
            builder.putParamValues("nativeApiList", nativeApiList);
        }

        return ServiceLocator2.getService(NetworkClient.class).send(builder.build(),
                ApiAuthResponse.class);
    }
}
