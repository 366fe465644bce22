/*
 * Stand-in for H5EmbedViewConfig of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebula.config;

public class H5EmbedViewConfig {
    public H5EmbedViewConfig(String text, String text2, String text3) {
    }
}
