/*
 * Fetches the medium of an encrypted message into a local file that can be used again (forwarded
 * or uploaded anew): on a worker thread the url is downloaded into targetDir (the app's cache when
 * null) and, when the meta says it is encrypted, decrypted there with the open encryption SDK. The
 * callback gets the path of the plain file, or the error.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class ForwardSender {
    private static final String TAG = "ForwardSender";
    private static final int TIMEOUT_MS = 30000;

    public static void send(final String url, final EncryptMeta fileMeta, final EncryptMeta keyMeta,
                            final String fileName, final String targetDir,
                            final EncryptCallback<? super String> callback) {
        ActivityUtils.newThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                fetch(url, fileMeta != null ? fileMeta : keyMeta, fileName, targetDir, callback);
            }
        });
    }

    private static void fetch(String url, EncryptMeta meta, String fileName, String targetDir,
                              EncryptCallback<? super String> callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onException("-1", "no media url");
            return;
        }
        File dir = new File(targetDir != null ? targetDir
                : new File(AppContext2.getContext().getCacheDir(), "forward").getPath());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            callback.onException("-1", "cannot create " + dir);
            return;
        }
        String name = TextUtils.isEmpty(fileName) ? String.valueOf(System.currentTimeMillis()) : fileName;
        File target = new File(dir, name);
        boolean encrypted = meta != null && meta.encrypted;
        File downloaded = encrypted ? new File(dir, name + ".enc") : target;
        try {
            download(url, downloaded);
            if (encrypted) {
                EncryptSdk sdk = OpenEncryptModule.getInstance().getEncryptSdk();
                if (sdk == null) {
                    callback.onException("-1", "open encryption unavailable");
                    return;
                }
                EncryptParams params = new EncryptParams(0, meta.params == null ? null : meta.params.cid);
                if (!sdk.decryptFile(params, downloaded.getPath(), target.getPath())) {
                    callback.onException("-1", "decrypt failed");
                    return;
                }
            }
            callback.onSuccess(target.getPath());
        } catch (Exception e) {
            callback.onException("-1", String.valueOf(e.getMessage()));
        } finally {
            if (encrypted) {
                downloaded.delete();
            }
        }
    }

    private static void download(String url, File target) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + code);
            }
            FileCopier.copy(connection.getInputStream(), target);
        } finally {
            connection.disconnect();
        }
    }
}
