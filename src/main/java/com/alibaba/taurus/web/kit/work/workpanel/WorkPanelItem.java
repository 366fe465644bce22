/*
 * One app of the work panel (the work-panel list request): the portal it belongs to and its app
 * type properties, whose app id is reported when the user opens the app.
 */
package com.alibaba.taurus.web.kit.work.workpanel;

public class WorkPanelItem {

    private long portalId;
    private AppTypeProperties appTypeProperties = new AppTypeProperties();

    public long getPortalId() {
        return portalId;
    }

    public void setPortalId(long portalId) {
        this.portalId = portalId;
    }

    public AppTypeProperties getAppTypeProperties() {
        return appTypeProperties;
    }

    public void setAppTypeProperties(AppTypeProperties appTypeProperties) {
        this.appTypeProperties = appTypeProperties;
    }

    public static class AppTypeProperties {

        private String appId;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }
    }
}
