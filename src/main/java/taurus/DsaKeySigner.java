/*
 * DsaSigner that also exposes an order value as a BigInteger through getOrder.
 */
package taurus;

import java.math.BigInteger;

public interface DsaKeySigner extends DsaSigner {
    BigInteger getOrder();
}
