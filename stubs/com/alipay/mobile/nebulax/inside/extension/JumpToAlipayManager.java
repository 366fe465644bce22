/*
 * Stand-in for JumpToAlipayManager of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.nebulax.inside.extension;

public class JumpToAlipayManager {
    public static class SchemeUrlBuilder {
        public String buildCallbackUrl(String callbackArgs, String callbackAfterStartTiny) {
            return null;
        }

        public String buildTargetUrl(String targetArgs, String targetAfterStartTiny) {
            return null;
        }
    }

    private SchemeUrlBuilder mSchemeUrlBuilder;

    public void setSchemeUrlBuilder(SchemeUrlBuilder schemeUrlBuilder) {
        mSchemeUrlBuilder = schemeUrlBuilder;
    }

    public void jumpBack(String text) {
    }

    private static JumpToAlipayManager sInstance;

    public static synchronized JumpToAlipayManager getInstance() {
        if (sInstance == null) {
            sInstance = new JumpToAlipayManager();
        }
        return sInstance;
    }
}
