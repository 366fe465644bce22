/*
 * Badge spec used by NavigatorRepository2.fetchAppBadges. Its config sets version 3.0.3 and its
 * path is the oneNav V2 app badge query.
 */
package taurus;

public class AppBadgeRequest implements BadgeRequestSpec {
    @Override
    public RequestConfig getRequestConfig() {
        RequestConfig.Builder builder = new RequestConfig.Builder();
        builder.setVersion("3.0.3");
        return builder.build();
    }

    @Override
    public String getBadgePath() {
        return "/oneNav/V2/navigation/app/queryAppsBadge";
    }
}
