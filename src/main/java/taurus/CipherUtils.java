/*
 * AES with a secret key given as text, through the app's CryptoUtils (AES/CBC, the key's bytes as
 * the key): encrypt gives the Base64 cipher text, decrypt takes those Base64 bytes back to the
 * plain text. Both give null when the key is missing or the data does not decrypt with it.
 */
package taurus;

import java.nio.charset.StandardCharsets;

public final class CipherUtils {

    private CipherUtils() {
    }

    public static String encrypt(String plain, String secretKey) {
        if (plain == null || secretKey == null) {
            return null;
        }
        try {
            return new CryptoUtils().encrypt(secretKey, plain);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(byte[] encrypted, String secretKey) {
        if (encrypted == null || secretKey == null) {
            return null;
        }
        try {
            return new CryptoUtils().decrypt(secretKey, new String(encrypted, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
