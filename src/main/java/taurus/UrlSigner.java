/*
 * Declares signing a URL with three key strings and returning the signed string.
 */
package taurus;

public interface UrlSigner {

    String sign(String url, String k1, String k2, String k3);
}
