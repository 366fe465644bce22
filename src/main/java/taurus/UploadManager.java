/*
 * Saves a picture or file into the phone's storage for the web container's "save image" action and the
 * conference snapshot: a remote URL is downloaded (DownloadManager2), a local path (or file:// URI) is
 * copied. The target is dir/name, dir defaulting to the pictures folder; the callback gets the saved path.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wukong.Callback;

import java.io.File;

public class UploadManager {

    private static final UploadManager INSTANCE = new UploadManager();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    /** Saves source (URL or local path) as dir/name; dir null means the pictures folder. */
    public void upload(String source, String dir, String name, final Callback<String> callback) {
        if (TextUtils.isEmpty(source)) {
            fail(callback, "empty source");
            return;
        }
        final String targetDir = dir != null ? dir : CacheDirProvider.getPrimarySaveDir(AppContext2.getContext()).getAbsolutePath();
        final String targetName = !TextUtils.isEmpty(name) ? name : new File(Uri.parse(source).getPath() + "").getName();
        if (source.startsWith("http://") || source.startsWith("https://")) {
            DownloadManager2.getInstance().downloadNamed(source, targetDir, targetName, new DownloadListener2() {
                @Override
                public void onProgress(int progress) {
                    if (callback != null) {
                        callback.onProgress(null, progress);
                    }
                }

                @Override
                public void onFinish(String path) {
                    if (callback != null) {
                        callback.onSuccess(path);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    fail(callback, errorCode + " " + errorMessage);
                }
            });
            return;
        }
        final File from = new File(source.startsWith("file://") ? Uri.parse(source).getPath() : source);
        final File to = new File(targetDir, targetName);
        BackgroundTaskFactory.create("UploadManager").start(new Runnable() {
            @Override
            public void run() {
                if (from.getAbsolutePath().equals(to.getAbsolutePath()) || CacheDirProvider.copyFile(from, to)) {
                    if (callback != null) {
                        callback.onSuccess(to.getAbsolutePath());
                    }
                } else {
                    fail(callback, "copy failed: " + from);
                }
            }
        });
    }

    /** The same save, under the name the snapshot code calls it by. */
    public void saveFile(String source, String dir, String name, Callback<String> callback) {
        upload(source, dir, name, callback);
    }

    private static void fail(Callback<String> callback, String reason) {
        if (callback != null) {
            callback.onException("-1", reason);
        }
    }
}
