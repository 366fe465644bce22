/*
 * A network task that downloads the file at the request url into local storage; on success the
 * listener gets the LocalResModel of the saved file.
 */
package com.alibaba.lightapp.runtime.miniapp.network;

import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;

public abstract class FileDownloader extends NetworkTask<FileDownloader, FileDownloader.Result> {

    public static class Result {
        public LocalResModel localResModel;

        @Override
        public String toString() {
            return "Result{localResModel=" + localResModel + "}";
        }
    }
}
