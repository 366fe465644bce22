/*
 * Stand-in for H5AppLogProvider of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebula.provider;

public interface H5AppLogProvider {
    void d(String tag, String msg);

    void w(String s, String s1, Throwable throwable);

    void e(String s, String s1, Throwable throwable);
}
