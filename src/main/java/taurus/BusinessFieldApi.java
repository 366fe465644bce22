/*
 * The server calls of the business-field extensions, made on the caller's (background) thread
 * through the app's NetworkClient: the manifest newer than a version, saving the navigation items
 * (the answer carries the navigation's business fields), and recovering one extension point's
 * fields. Every call answers an ApiResult holding the manifest, or the failure's code and message
 * ("-1" without a network client). The endpoints sit beside the navigation's under /govWork/V2.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.extension.dynamic.core.model.FieldManifest;

import java.util.ArrayList;
import java.util.List;

public class BusinessFieldApi {

    private static final String PATH_QUERY = "/govWork/V2/businessField/query.json";
    private static final String PATH_SAVE_NAVIGATION = "/govWork/V2/businessField/navigation/save.json";
    private static final String PATH_RECOVER = "/govWork/V2/businessField/recover.json";

    public static ApiResult<FieldManifest> queryBusinessFields(String version) {
        return send(new NetworkRequest.Builder().setPath(PATH_QUERY).putParam("version", version));
    }

    public static ApiResult<FieldManifest> saveNavigationItems(List<String> defaultNavigationItemIds,
                                                               List<String> extendNavigationItemIds) {
        return send(new NetworkRequest.Builder().setPath(PATH_SAVE_NAVIGATION)
                .putParam("defaultNavigationItemIds", join(defaultNavigationItemIds))
                .putParam("extendNavigationItemIds", join(extendNavigationItemIds)));
    }

    public static ApiResult<FieldManifest> recoverBusinessFields(String extensionPointId) {
        return send(new NetworkRequest.Builder().setPath(PATH_RECOVER).putParam("extensionPointId", extensionPointId));
    }

    @SuppressWarnings("unchecked")
    private static ApiResult<FieldManifest> send(NetworkRequest.Builder builder) {
        NetworkClient client = ServiceLocator2.getService(NetworkClient.class);
        if (client == null) {
            return ApiResult.failure("-1", "network client is null");
        }
        ApiResponse2<FieldManifest> response = client.send(builder.build(), FieldManifest.class);
        if (response != null && response.isSuccess()) {
            return ApiResult.success(response.getData());
        }
        ErrorInfo error = response == null ? null : response.error;
        return ApiResult.failure(error == null ? "-1" : error.code, error == null ? "no response" : error.message);
    }

    private static String join(List<String> ids) {
        List<String> kept = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                if (!TextUtils.isEmpty(id)) {
                    kept.add(id);
                }
            }
        }
        return TextUtils.join(",", kept);
    }
}
