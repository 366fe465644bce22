/*
 * HMAC-SHA256 request signatures (the algorithm the log hub requests declare): the UTF-8 text is
 * signed with the UTF-8 secret and the digest is returned as one line of Base64. sign and hmac are
 * the same signature under the two names the signers use.
 */
package taurus;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HmacUtil2 {

    private static final String ALGORITHM = "HmacSHA256";

    private HmacUtil2() {
    }

    public static String sign(String content, String secret) {
        return hmac(content, secret);
    }

    public static String hmac(String content, String secret) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), ALGORITHM));
            byte[] digest = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // HmacSHA256 is part of every Java and Android platform, so this does not happen.
            throw new IllegalStateException(e);
        }
    }
}
