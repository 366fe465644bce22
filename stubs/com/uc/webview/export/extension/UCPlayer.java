/*
 * Stand-in for the UC WebView SDK's UCPlayer (the maker's media player for the kernel, not rebuilt
 * here): the updater cannot fetch a UC player, so it reports the failure to its client.
 */
package com.uc.webview.export.extension;

import android.content.Context;

import com.uc.webview.base.UCKnownException;

import java.io.File;

public class UCPlayer {

    public static final int ERROR_NO_PLAYER = 2001;

    public static Updater createUpdater() {
        return new Updater();
    }

    /** Callbacks of the player update; each default does nothing. */
    public static class UpdaterClient {
        public boolean onDownloadStart(String url, U4Engine.IDownloadHandle handle) {
            return true;
        }

        public void onDownloadProgress(int progress) {
        }

        public void onDownloadFinish(String url, File file) {
        }

        public void onSuccess(String dirPath) {
        }

        public void onFailed(UCKnownException e) {
        }
    }

    public static class Updater {
        private Context context;
        private String url;
        private Object downloader;
        private UpdaterClient client = new UpdaterClient();

        public Updater setContext(Context context) {
            this.context = context;
            return this;
        }

        public Updater setUrl(String url) {
            this.url = url;
            return this;
        }

        public Updater setDownloader(Object downloader) {
            this.downloader = downloader;
            return this;
        }

        public Updater setClient(UpdaterClient client) {
            if (client != null) {
                this.client = client;
            }
            return this;
        }

        public void start() {
            client.onFailed(new UCKnownException(ERROR_NO_PLAYER, "no UC player in this build (url " + url + ")"));
        }
    }
}
