/*
 * Hashes a password before it leaves the device: the SM3 digest of its UTF-8 bytes as lower-case
 * hex, which the server receives labelled hash_type SM3. An empty or missing password gives "",
 * which the login flows treat as a failed hash.
 */
package taurus;

import android.text.TextUtils;

import org.bouncycastle.crypto.digests.SM3Digest;

import java.nio.charset.StandardCharsets;

public final class PasswordHasher {

    private PasswordHasher() {
    }

    public static String hash(String password) {
        if (TextUtils.isEmpty(password)) {
            return "";
        }
        byte[] input = password.getBytes(StandardCharsets.UTF_8);
        SM3Digest digest = new SM3Digest();
        digest.update(input, 0, input.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return HmacUtil.toHex(out).toString();
    }
}
