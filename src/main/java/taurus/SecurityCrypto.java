/*
 * Static helpers that encrypt and decrypt through CipherUtils with a secret key fetched from a
 * KeyValueStore, reporting the outcome through a ResultCallback. Each call first resolves the
 * store lazily through ServiceLocator2, so no separate setup call is needed, and the callback runs
 * before the method returns.
 */
package taurus;

public class SecurityCrypto {

    /**
     * Resolved by initSecurity and then reused by every later call.
     */
    private static KeyValueStore securityService;

    public static void encryptAes(String key, String content, byte[] iv, ResultCallback callback) {
        // With no callback the call does nothing, not even the key lookup.
        if (callback == null) {
            return;
        }
        initSecurity();
        if (securityService == null) {
            // A missing store is thrown as an exception, not reported through the callback.
            throw new RuntimeException("security service not init");
        }

        String secretKey = securityService.get("aes_key");
        String result = CipherUtils.encrypt(content, secretKey);

        // A null or empty cipher result is reported as error code -1.
        if (result == null || result.length() == 0) {
            callback.onError(new ErrorInfo("-1", "aes encrypt failed"));
        } else {
            callback.onSuccess(result);
        }
    }

    // 解密并返回解密得到的字符串，入参为加密后的字符数据
    public static void decryptAes(String key, String content, byte[] iv, ResultCallback callback) {
        if (callback == null) {
            return;
        }

        initSecurity();
        if (securityService == null) {
            throw new RuntimeException("security service not init");
        }

        String secretKey = securityService.get("aes_key");
        String result = CipherUtils.decrypt(content.getBytes(), secretKey);
        if (result == null || result.length() == 0) {
            callback.onError(new ErrorInfo("-1", "aes decrypt failed"));
            return;
        }
        callback.onSuccess(result);
    }

    /**
     * Init security service.
     */
    public static void initSecurity() {
        // The lookup happens only while the field is still null, so a failed lookup is tried again
        // on the next call.
        if (securityService == null) {
            securityService = ServiceLocator2.get(KeyValueStore.class);
        }
    }
}
