/*
 * Route name strings, grouped only by nested interfaces. Equal strings appear in different groups,
 * for example AUTH in AuthRoutes and in AuthFlowRoutes, so a value alone does not tell which group
 * it came from.
 */
package taurus;

/**
 * Route names for navigation
 */
public interface RouteNames {

    interface AuthRoutes {

        /**
         * Same value as AuthFlowRoutes.AUTH.
         */
        String AUTH = "auth";
        String TENANT_ID = "ding_tenantid";
        String CA = "ca";
        // 登陆授权
        interface AuthFlowRoutes {

            String AUTH = "auth";
            String LOGIN_LINK = "loginLink";
            String STEP = "step";
        }

        interface AccountPages {

            /**
             * Plain page names, unlike the html paths in PagePaths.
             */
            String LOGIN = "login";
            String FORCE_LOGOUT = "force_logout";
            String ACTIVE = "active";
            String FIND_PASSWORD = "find_password";
            String CHANGE_PASSWORD = "change_password";
            String FORCE_CHANGE_PASSWORD = "force_change_password";
            String CHANGE_PHONE = "change_phone";
            String CA_CERT_APPLY = "ca_cert_apply";
            String CA_CERT_DELETE = "ca_cert_delete";
        }
    }
}
