/*
 * Stand-in for the security-guard sandbox SDK (sxsgsdk), a device-management engine that no
 * registry serves: its RIPEMD-160 digest, handed on to Bouncy Castle's.
 */
package sxsgsdk;

import org.bouncycastle.crypto.digests.RIPEMD160Digest;

public class HashDigest extends RIPEMD160Digest {
}
