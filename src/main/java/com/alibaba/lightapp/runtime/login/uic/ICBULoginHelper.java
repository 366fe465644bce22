/*
 * Stand-in for recognising the login pages of the international (ICBU) sign-in service, whose
 * sign-in the web view hands to the contact module when a page goes to such a login page. This
 * build knows no such pages: no URL is a login page and none is intercepted.
 */
package com.alibaba.lightapp.runtime.login.uic;

public class ICBULoginHelper {

    public static boolean isLoginUrl(String url) {
        return false;
    }

    public static boolean shouldInterceptUrl(String url) {
        return false;
    }
}
