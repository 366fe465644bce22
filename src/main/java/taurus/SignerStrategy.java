/*
 * Signs a network request: sign computes the signature from the request's context (method, url,
 * params, headers), which the request sends under getSignatureHeaderName.
 */
package taurus;

public interface SignerStrategy {

    String getSignatureHeaderName();

    String sign(NetworkContext context);
}
