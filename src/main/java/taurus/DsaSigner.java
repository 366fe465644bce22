/*
 * Signer contract: init takes a mode flag and key parameters, and the other two methods produce or
 * check an (r, s) signature pair.
 */
package taurus;

import java.math.BigInteger;

public interface DsaSigner {
    void init(boolean forSigning, KeyParameters parameters);

    boolean verifySignature(byte[] message, BigInteger r, BigInteger s);

    BigInteger[] generateSignature(byte[] message);
}
