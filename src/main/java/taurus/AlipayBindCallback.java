/*
 * Result of binding an Alipay account through the wallet module: a failure carries its code and
 * reason.
 */
package taurus;

public interface AlipayBindCallback {
    void onException(String code, String reason);
}
