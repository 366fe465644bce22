/*
 * Badge spec pointing at the govWork badge list path, with a request config that sets only a
 * minimum version of 0.0.0.
 */
package taurus;

public class LegacyBadgeRequest implements BadgeRequestSpec {
    @Override
    public RequestConfig getRequestConfig() {
        RequestConfig.Builder builder = new RequestConfig.Builder();
        builder.setMinVersion("0.0.0");
        return builder.build();
    }

    @Override
    public String getBadgePath() {
        return "/govWork/navigation/badge/list.json";
    }
}
