/*
 * Downloads one URL into a file under a save directory with OkHttp and reports progress,
 * completion and errors to a DownloadListener2. start() checks the parameters on the calling
 * thread, optionally adds a Cookie header, then enqueues the call. onResponse streams the body to
 * a derived file name, and moveToTarget renames it to the requested file name when one was given.
 * localPath carries the written file's path from onResponse through moveToTarget to onFinish.
 * Every callback except a parameter error runs on OkHttp's callback thread.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.config.ConfigService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader2 {

    private static final String TAG = "Downloader";

    /**
     * Config key read under "app_config"; only the exact value "true" sends the Cookie header. It
     * also serves as the log tag when reading that config fails.
     */
    private static final String COOKIE_SWITCH_KEY = "net_add_web_cookie";
    /**
     * Progress is reported after every read, and a read may return fewer bytes than this.
     */
    private static final int BUFFER_SIZE = 2048;

    private String url;
    private String saveDir;
    private String fileName;
    /**
     * Path of the file written by onResponse. start() resets it to empty, and moveToTarget
     * replaces it with the renamed path when the rename succeeds.
     */
    private String localPath;
    private OkHttpClient client;
    private DownloadListener2 listener;

    /**
     * Without a file name, the download keeps the name derived in onResponse and no rename takes
     * place.
     */
    public FileDownloader2(DownloadListener2 listener, String url, String saveDir, OkHttpClient client) {
        this.listener = listener;
        this.url = url;
        this.saveDir = saveDir;
        this.client = client;
    }

    /**
     * With a non-empty fileName, the body is first written under a "temp_" or hashed name and then
     * renamed to saveDir/fileName.
     */
    public FileDownloader2(DownloadListener2 listener, String url, String saveDir, String fileName, OkHttpClient client) {
        this.listener = listener;
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
        this.client = client;
    }

    public void start() {

        // A validation error reaches the listener on the calling thread, before any request is
        // made.
        if (!checkParams()) {
            return;
        }

        localPath = "";
        final long start = System.currentTimeMillis();

        Request.Builder builder = new Request.Builder().url(url).addHeader("Connection","close");

        try {
            ConfigService configService = ServiceLocator2.getService(ConfigService.class);
            // A missing ConfigService turns cookies off. When the service exists, the default
            // "true" sends cookies unless the key holds another value.
            boolean syncCookie = configService != null && "true".equals(configService.getStringForKey("app_config",COOKIE_SWITCH_KEY,"true"));
            if (syncCookie) {
                String cookieStr = CookieHelper.getCookie(url);
                builder.addHeader("Cookie", cookieStr);
            }
        } catch (Exception e) {
            // A failure while reading the config or the cookie is only logged, and the request
            // still goes out without that header.
            Logger8.e(COOKIE_SWITCH_KEY, "sendToWebApp" ,"配置失败："+e.getMessage());
        }

        Request request = builder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                NetLogger.e(TAG, "download failed:" + e.getMessage());
                notifyError(DownloadErrorCodes.NETWORK_ERROR_CODE, DownloadErrorCodes.NETWORK_ERROR_MSG + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {

                // Only 200 and 206 go on to write a file; any other status is reported as
                // NETWORK_ERROR_CODE with the code appended.
                if (response.code() <= 0 || (response.code() != HttpURLConnection.HTTP_OK && response.code() != HttpURLConnection.HTTP_PARTIAL)) {
                    NetLogger.e(TAG, "download failed : response code:" + response.code());
                    notifyError(DownloadErrorCodes.NETWORK_ERROR_CODE, DownloadErrorCodes.NETWORK_ERROR_MSG + "response code:" + response.code());
                    response.close();
                    return;
                }

                byte[] buf = new byte[BUFFER_SIZE];
                InputStream inputStream = null;
                FileOutputStream fileOutputstream = null;
                long total;
                long sum = 0;
                File saveFileDir;

                try {
                    inputStream = response.body().byteStream();
                    total = response.body().contentLength();

                    NetLogger.d(TAG, "total:" + total);

                    String saveFileName;

                    // With the switch on (default "true"), the name is Md5Util2.md5(url), cut to
                    // its last 20 characters when longer, so the same URL always maps to the same
                    // file.
                    if(ConfigSwitchUtils.getBooleanSwitchWithDefault("tenant_config",
                            "download_file_name", "true")){
                        saveFileName = Md5Util2.md5(url);
                        if(saveFileName.length() > 20){
                            saveFileName = saveFileName.substring(saveFileName.length() - 20);
                            NetLogger.e(TAG, "download saveFileName : saveFileName: " + saveFileName);
                        }
                    } else {
                      saveFileName = url.substring(url.lastIndexOf("/") + 1);

                      if( !TextUtils.isEmpty(FileDownloader2.this.fileName)){
                        saveFileName = "temp_" + saveFileName;
                        NetLogger.e(TAG, "download saveFileName : saveFileName: " + saveFileName);
                       }
                    }
                    saveFileDir = new File(saveDir, saveFileName);
                    // A leftover file with the same name is deleted before writing.
                    if (saveFileDir.exists()) {
                        saveFileDir.delete();
                    }

                    // Set before the stream opens so that moveToTarget, called after the copy,
                    // knows which file to rename.
                    localPath = saveFileDir.getPath();
                    fileOutputstream = new FileOutputStream(saveFileDir);

                    int len;
                    while ((len = inputStream.read(buf)) != -1) {
                        fileOutputstream.write(buf, 0, len);
                        sum += len;
                        // Percent done: 1024 of 4096 bytes gives 25.
                        if (total > 0) {
                            notifyProgress((int) (sum * 1.0f / total * 100.0f));
                        }
                    }
                    fileOutputstream.flush();
                    NetLogger.d(TAG, "download success");
                    NetLogger.d(TAG, "totalTime=" + (System.currentTimeMillis() - start));
                    // Reached only after the whole body is written; onFinish is sent from
                    // moveToTarget.
                    moveToTarget(FileDownloader2.this.fileName, saveDir);
                } catch (Exception e) {
                    // An open, read or write failure reports IO_ERROR_CODE, and a partly written
                    // file may remain at localPath.
                    NetLogger.e(TAG, "download failed : " + e.getMessage());
                    notifyError(DownloadErrorCodes.IO_ERROR_CODE, DownloadErrorCodes.IO_ERROR_MSG + e.getMessage());
                } finally {
                    // Both streams are closed on every path; close errors are ignored because the
                    // outcome was already reported.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fileOutputstream != null) {
                        try {
                            fileOutputstream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Checks stop at the first failure. An empty URL and a non-http scheme share URL_EMPTY_CODE.
     */
    private boolean checkParams() {
        if (TextUtils.isEmpty(url)) {
            notifyError(DownloadErrorCodes.URL_EMPTY_CODE, DownloadErrorCodes.URL_EMPTY_MSG);
            return false;
        }

        // The "http" prefix admits both http and https URLs.
        if (!url.startsWith("http")) {
            notifyError(DownloadErrorCodes.URL_EMPTY_CODE, "URL scheme not http or https");
            return false;
        }

        if (TextUtils.isEmpty(saveDir)) {
            notifyError(DownloadErrorCodes.SAVE_PATH_EMPTY_CODE, DownloadErrorCodes.SAVE_PATH_EMPTY_MSG);
            return false;
        }

        File saveDirFile = new File(saveDir);
        if (!saveDirFile.exists()) {
            // mkdir creates only the last level, so a save directory whose parent is missing fails
            // here.
            if (!saveDirFile.mkdir()) {
                notifyError(DownloadErrorCodes.MKDIR_FAILED_CODE, DownloadErrorCodes.MKDIR_FAILED_MSG);
                return false;
            }
        }
        return true;
    }

    private void notifyProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    /**
     * An empty saveFileName skips the rename and reports the downloaded path unchanged.
     */
    private void moveToTarget(String saveFileName, String TargPath) {
        NetLogger.e(TAG, "downloadFinish : localPath: " + this.localPath);
        if(!TextUtils.isEmpty(saveFileName)){
          File downloadFile = new File(this.localPath);
          File saveFile = new File(TargPath, saveFileName);
          NetLogger.e(TAG, "downloadFinish : downloadFile: " + downloadFile.getAbsolutePath());
          NetLogger.e(TAG, "saveFile : saveFile: " + saveFile.getAbsolutePath());

          // The old target is removed first because renameTo may fail when the destination exists.
          if(saveFile.exists()){
            saveFile.delete();
          }

          // If the rename fails, localPath keeps the first path and onFinish still fires with it.
          boolean success = downloadFile.renameTo(saveFile);
          if(success){
            this.localPath = saveFile.getAbsolutePath();
          }
        }
        if (listener != null) {
            NetLogger.e(TAG, "localPath : localPath: " + this.localPath);
            listener.onFinish(this.localPath);
        }

    }

    private void notifyError(int errorCode, String errorMessage) {
        if (listener != null) {
            listener.onError(errorCode, errorMessage);
        }
    }
}
