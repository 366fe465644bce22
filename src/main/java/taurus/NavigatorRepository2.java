/*
 * Builds NetworkRequest objects for the navigation endpoints and sends them through the
 * NetworkClient looked up from ServiceLocator2 on each call. List, save and badge requests carry
 * comma-joined ids, and responses arrive as parsed beans through either a ResponseCallback4 or a
 * ResultCallback. When no NetworkClient is registered, the request is dropped and the callback is
 * never called.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.home.server.bean.NavigatorListResponse;
import com.alibaba.taurus.home.server.bean.TotalNavigator;
import com.alibaba.taurus.navigator.bean.NavigationListResponse;
import com.alibaba.taurus.navigator.bean.NavigatorBadgeData;

import java.util.List;

public class NavigatorRepository2 {

    public void fetchRecoveryNavigators(ResponseCallback4<NavigatorListResponse> callBack) {
        NetworkClient networkClient = ServiceLocator2.getService(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/govWork/V2/navigation/recovery");
        if (networkClient != null) {
            // sendAsyncCallback takes the ResponseCallback4 form; the other methods use sendAsync
            // with a ResultCallback.
            networkClient.sendAsyncCallback(builder.build(),NavigatorListResponse.class,callBack);
        }
    }

    public void fetchNavigatorList(List<String> mineNavigationItems, List<String> extensionNavigationItems, final ResponseCallback4<NavigatorListResponse> callback) {


        NetworkClient networkClient = ServiceLocator2.getService(NetworkClient.class);
        StringBuilder defaultSb = new StringBuilder();

        // Unlike joinIds, this loop keeps empty ids. Each item gets a trailing comma and the last
        // comma is then removed, so ["a", "b"] becomes a,b and an empty list sends an empty
        // string.
        for (String itemId : mineNavigationItems) {
            defaultSb.append(itemId).append(",");
        }
        // TextUtils.isEmpty takes the builder as a CharSequence, so the deletion runs only after
        // at least one item was appended.
        if (!TextUtils.isEmpty(defaultSb)) {
            defaultSb = defaultSb.deleteCharAt(defaultSb.length() - 1);
        }

        StringBuilder extendSb = new StringBuilder();

        for (String itemId : extensionNavigationItems) {
            extendSb.append(itemId).append(",");
        }
        if (!TextUtils.isEmpty(extendSb)) {
            extendSb = extendSb.deleteCharAt(extendSb.length() - 1);
        }


        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .putParam("defaultNavigationItemIds", defaultSb.toString())
                .putParam("extendNavigationItemIds", extendSb.toString())
                .setPath("/govWork/V2/navigation/list.json");

        if (networkClient != null) {
            networkClient.sendAsyncCallback(builder.build(),NavigatorListResponse.class,callback);
        }

    }

    /**
     * Both id lists go through joinIds, so null or empty ids are left out of the request.
     */
    public void saveNavigators(List<String> defaultItemIds, List<String> extendItemIds, final ResultCallback<TotalNavigator> callback) {
        NetworkClient networkClient = ServiceLocator2.getService(NetworkClient.class);
        NetworkRequest.Builder builder1 = new NetworkRequest.Builder()
                .setPath("/govWork/V2/navigation/save.json");
        builder1.putParam("defaultNavigationItemIds", joinIds(defaultItemIds));

        builder1.putParam("extendNavigationItemIds", joinIds(extendItemIds));
        if (networkClient != null) {
            networkClient.sendAsync(builder1.build(), TotalNavigator.class, callback);
        }
    }

    public void fetchAppList(int pageNum, String keyword, ResultCallback<NavigationListResponse> callback) {
        NetworkClient networkClient = ServiceLocator2.getService(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder().
        setPath("/govWork/V2/navigation/app/list.json");

        // The page number is sent as the nextCursor parameter.
        builder.putParam("nextCursor", String.valueOf(pageNum));
        builder.putParam("keyWord", keyword);

        if (networkClient != null) {
            networkClient.sendAsync(builder.build(), NavigationListResponse.class, callback);
        }
    }

    public void fetchAppBadges(final List<String> appIds, final ResultCallback<NavigatorBadgeData> callback) {
        BadgeRequestSpec requestSpec;
        // The badge path always comes from AppBadgeRequest; requestSpec is used only for
        // getBadgePath.
        requestSpec = new AppBadgeRequest();

        NetworkClient networkClient = ServiceLocator2.getService(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder().setPath(requestSpec.getBadgePath());
        builder.putParam("appIds", joinIds(appIds));
        if (networkClient != null) {
            networkClient.sendAsync(builder.build(), NavigatorBadgeData.class, callback);
        }
    }

    /**
     * Skips null or empty ids and puts a comma between the ids that are left, so ["a", "", "b"]
     * and ["a", "b", ""] both give a,b.
     */
    public String joinIds(List<String> appIds) {
        StringBuilder appIdSb = new StringBuilder();
        for (int i = 0; i < appIds.size(); i++) {
            if (!TextUtils.isEmpty(appIds.get(i))) {
                if (appIdSb.length() > 0) {
                    appIdSb.append(","); //连接符合，第一项前面不加
                }
                appIdSb.append(appIds.get(i));
            }

        }
        return appIdSb.toString();
    }
}
