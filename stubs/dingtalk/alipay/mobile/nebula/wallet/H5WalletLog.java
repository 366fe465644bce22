/*
 * Stand-in for H5WalletLog of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebula.wallet;

import dingtalk.alipay.mobile.nebula.provider.H5AppLogProvider;

public class H5WalletLog {
    public static void setAppLogProvider(H5AppLogProvider h5AppLogProvider) {
    }
}
