/*
 * Stand-in for the Nebula APWebSettings (outside web container SDK): the settings of a page's web view.
 */
package dingtalk.alipay.mobile.nebula.webview;

public interface APWebSettings {
    String getUserAgentString();
}
