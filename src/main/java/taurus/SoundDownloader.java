/*
 * Downloads a sound's media into soundId.wav under the app's external "sounds" directory, allowing
 * one download per soundId at a time. download returns early for an existing file or an
 * in-progress soundId, then converts the media id to a URL. It records the FileDownloaderTask in
 * downloadingTasks before starting it, and three of the task's callbacks remove that entry so a
 * later request can start again.
 */
package taurus;

import com.alibaba.android.dingtalkbase.tools.FileDownloaderTask;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSoundModel;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 音频下载器
 */
public class SoundDownloader {
    private static final String TAG = "SoundDownloader";

    /**
     * Keyed by soundId. An entry exists only between the put in download and one of the removing
     * callbacks.
     */
    private final Map<String, FileDownloaderTask> downloadingTasks = new ConcurrentHashMap<>();;

    SoundDownloader() {
    }

    public void download(MoziSoundModel sound, Callback3<File> callback) {
        if (sound == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no sound"));
            return;
        }

        // An existing file ends the request with that file; its content is not checked.
        File file = getSoundFile(sound.soundId);
        if (file.exists()) {
            DDLog.d(TAG, "sound file exits, skip download " + sound.soundId);
            ThreadUtils2.callOnMain(callback, file);
            return;
        }

        FileDownloaderTask task = downloadingTasks.get(sound.soundId);
        // A request for a soundId that is already downloading returns without calling its
        // callback.
        if (task != null) {
            DDLog.d(TAG, "skip duplicate download, soundId: " + sound.soundId + ", mediaId : " + sound.mediaId);
            return;
        }

        DDLog.d(TAG, "start download, soundId: " + sound.soundId + ", mediaId : " + sound.mediaId);
        String url = null;
        // Only MediaIdEncodingException is caught here, and it is reported to callback as an
        // invalid media id.
        try {
            url = MediaIdManager.convertToUrl(sound.mediaId);
        } catch (MediaIdEncodingException e) {
            DDLog.b(TAG, "invalid sound media id, " + e.getMessage());
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("invalid sound media id"));
            return;
        }

        task = new FileDownloaderTask(new FileDownloaderTask.DownloadListener() {
            @Override
            public void onDownloadFinished(String fileDir, String fileName) {
                DDLog.d(TAG, "start download, soundId: " + sound.soundId + ", mediaId : " + sound.mediaId);
                downloadingTasks.remove(sound.soundId);
                ThreadUtils2.callOnMain(callback, new File(fileDir, fileName));
            }

            @Override
            public void onDownloadError(FileDownloaderTask.DownloaderError downloaderError) {
                DDLog.b(TAG, "download sound failed " + sound.soundId + ", error " + downloaderError.getErrorCode());
                downloadingTasks.remove(sound.soundId);
                ThreadUtils2.callOnMain(callback, CallResult.ofMessages("download failed, error " + downloaderError.getErrorCode()));
            }

            @Override
            public void onDownloadCancel() {
                downloadingTasks.remove(sound.soundId);
            }

            @Override
            public void onDownloading(int currentSize, long totalSize) {

            }

            @Override
            public void onDownloadBegin(long lastFileSize, String sha1) {

            }

            @Override
            public void onTaskStart() {

            }
        });
        // The task is registered before it starts, so a request that arrives during start-up is
        // treated as a duplicate.
        downloadingTasks.put(sound.soundId, task);

        task.download(url, getSoundDirectory().getAbsolutePath(), getSoundFileName(sound.soundId), null, null);
    }

    private File getSoundDirectory() {
        return AppContextHolder.getInstance().getContext().getExternalFilesDir("sounds");
    }

    File getSoundFile(String soundId) {
        return new File(getSoundDirectory(), getSoundFileName(soundId));
    }

    /**
     * Example: soundId s1 maps to s1.wav, which getSoundFile places inside the sounds directory.
     */
    private String getSoundFileName(String soundId) {
        return soundId + ".wav";
    }
}
