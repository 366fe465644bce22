/*
 * The key a DsaSigner is initialised with: a private key for signing or a public key for
 * verifying.
 */
package taurus;

public interface KeyParameters {

    boolean isPrivate();
}
