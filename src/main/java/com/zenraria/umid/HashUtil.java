/*
 * Hashes a string's bytes with HashDigest and returns the digest as hex text, or null if hashing
 * throws.
 */
package com.zenraria.umid;

import android.util.Log;

import sxsgsdk.HashDigest;
import sxsgsdk.HexEncoder;

public class HashUtil {

    public static String computeHash(String toHash) {
        // getBytes uses the platform default charset, so non-ASCII input may hash differently
        // across devices.
        byte[] bytes = toHash.getBytes();
        String hashValue = null;
        try {
            HashDigest rmd160 = new HashDigest();
            rmd160.update(bytes, 0, bytes.length);
            // Sized to the digest length so doFinal fills it from offset 0.
            byte[] res = new byte[rmd160.getDigestSize()];
            rmd160.doFinal(res, 0);
            hashValue = HexEncoder.encode(res, true);
        } catch (Exception e) {
            Log.e("HashUtil", "Exception:" + Log.getStackTraceString(e));
        }
        Log.d("HashUtil", "******* RESULT *******:" + hashValue);
        return hashValue;
    }
}
