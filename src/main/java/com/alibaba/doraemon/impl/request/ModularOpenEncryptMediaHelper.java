/*
 * Downloads a chat medium and, when it is open-encrypted, decrypts it to the output path. The url
 * of an encrypted medium names its conversation (the "cid" request parameter, read through the
 * message cipher); the download goes to a temporary file beside the output, which the open
 * encryption SDK then decrypts into place. A plain medium is moved to the output path as it is.
 */
package com.alibaba.doraemon.impl.request;

import android.text.TextUtils;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.android.encrypt.sdk.EncryptParams;

import java.io.File;

import taurus.DingEncryptHelper;
import taurus.DownloadCallback;
import taurus.FileDownloader;
import taurus.MessageEncryptExtra;

public class ModularOpenEncryptMediaHelper {

    static final String CODE_FAILED = "-1";

    public static void downloadAndDecrypt(String url, final String outPath, final DownloadCallback<String> callback) {
        final File out = new File(outPath);
        File dir = out.getParentFile();
        if (dir == null) {
            callback.onException(CODE_FAILED, "invalid output path: " + outPath);
            return;
        }
        dir.mkdirs();
        MessageEncryptExtra extra = DingEncryptHelper.getCipherByUrl(url);
        final String cid = extra == null ? null : extra.getCid();
        final String tempName = out.getName() + ".download";
        FileDownloader.getInstance().download(url, dir.getAbsolutePath(), tempName, new FileDownloader.DownloadCallback() {
            @Override
            public void onDownloadSuccess(int downloadUniqueId, String filePath) {
                File temp = new File(filePath);
                boolean done;
                if (TextUtils.isEmpty(cid)) {
                    done = temp.renameTo(out);
                } else {
                    try {
                        done = OpenEncryptModule.getInstance().getEncryptSdk()
                                .decryptFile(new EncryptParams(0L, cid), temp.getAbsolutePath(), outPath);
                    } catch (Exception e) {
                        done = false;
                    }
                    temp.delete();
                }
                if (done) {
                    callback.onSuccess(outPath);
                } else {
                    callback.onException(CODE_FAILED, "decrypt failed: " + outPath);
                }
            }

            @Override
            public void onDownloadFailed(int downloadUniqueId, int errorCode, String msg) {
                callback.onException(String.valueOf(errorCode), msg);
            }

            @Override
            public void onDownloadProgress(int downloadUniqueId, long alreadyDownloadBytes, long totalBytes) {
                callback.onProgress(alreadyDownloadBytes, totalBytes);
            }
        });
    }
}
