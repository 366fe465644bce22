/*
 * Stand-in for H5CookieUtil of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebula.util;

public class H5CookieUtil {
    public static void setAppCookie(String text, String text2, String text3) {
    }

    public static void setCookie(String text, String text2) {
    }

    public static String getAppCookie(String appId, String url) {
        return getCookie(url);
    }

    public static String getCookie(String url) {
        return android.webkit.CookieManager.getInstance().getCookie(url);
    }
}
