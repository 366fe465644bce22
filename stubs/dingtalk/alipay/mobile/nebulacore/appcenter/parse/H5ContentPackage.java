/*
 * Stand-in for H5ContentPackage of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers: the unpacked files of one app package, resource path -> bytes, and the package version.
 * Nothing fills it here (no package engine), so lookups find nothing.
 */
package dingtalk.alipay.mobile.nebulacore.appcenter.parse;

import java.util.HashMap;

public class H5ContentPackage extends HashMap<String, byte[]> {
    private String mVersion;

    public String getVersion() {
        return mVersion;
    }
}
