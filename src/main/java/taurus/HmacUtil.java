/*
 * Computes HMAC-SHA1 signatures with a UTF-8 key and returns them either as Base64 or as lowercase
 * hex text.
 */
package taurus;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtil {

    private static final String ALGORITHM = "HmacSHA1";
    private static final String CHARSET = "UTF-8";

    /**
     * 使用HMAC-SHA1签名方法对对encryptText进行签名，后通过Base64编码
     */
    public static String hmacSha1Base64(String encryptText, String key) throws Exception {
        byte[] textBytes = encryptText.getBytes(CHARSET);
        Mac mac = Mac.getInstance(ALGORITHM);
        mac.init(new SecretKeySpec(key.getBytes(CHARSET), ALGORITHM));
        byte[] rawHmac = mac.doFinal(textBytes);
        // NO_WRAP keeps the Base64 text on one line, so the 20-byte digest always becomes 28
        // characters.
        return new String(Base64.encode(rawHmac, Base64.NO_WRAP), CHARSET);
    }

    public static StringBuilder toHex(byte[] data) {
        if (data == null) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            int length = data.length;

            for(int i = 0; i < length; ++i) {
                byte b = data[i];
                // Each byte becomes two lowercase hex digits; a negative byte such as -1 formats
                // as "ff", so the output is twice the input length.
                String tmp = String.format("%02x", new Object[]{b});
                sb.append(tmp);
            }

            return sb;
        }
    }

    public static String hmacSha1Hex(byte[] encryptText, String key) throws Exception {
        byte[] textBytes =encryptText;
        Mac mac = Mac.getInstance(ALGORITHM);
        mac.init(new SecretKeySpec(key.getBytes(CHARSET), ALGORITHM));
        byte[] rawHmac = mac.doFinal(textBytes);
        // The 20-byte digest gives 40 hex characters; the text bytes are used as given, and only
        // the key is encoded as UTF-8.
        return toHex(rawHmac).toString();
    }

}
