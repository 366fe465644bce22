/*
 * Stand-in for the maker's file uploader SDK: what the uploader tells of one upload. It ends with
 * exactly one of onSuccess (with the address the file is served from), onFailure or onCancel.
 */
package com.uploader.export;

public interface ITaskListener {

    void onStart(IUploaderTask task);

    void onProgress(IUploaderTask task, int percent);

    void onSuccess(IUploaderTask task, String fileUrl);

    void onFailure(IUploaderTask task, String code, String message);

    void onCancel(IUploaderTask task);
}
