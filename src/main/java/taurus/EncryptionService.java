/*
 * Hands the content key of an open-encrypted medium (EncryptParamsV2: the conversation and the key
 * bytes, with the message in its extensions) to the key service of the open encryption, which
 * keeps the key of each media id. That service is a server this build cannot reach, so an upload
 * is reported as failed through its callback.
 */
package taurus;

import com.alibaba.android.encrypt.sdk.impl.EncryptParamsV2;

public class EncryptionService {

    private static final EncryptionService INSTANCE = new EncryptionService();

    public static EncryptionService getInstance() {
        return INSTANCE;
    }

    public void upload(EncryptParamsV2 params, String imagePath, String mediaId, EncryptCallback<Void> callback) {
        if (callback != null) {
            callback.onException("-1", "encryption key service not reachable: " + mediaId);
        }
    }
}
