/*
 * The cloud-disk service that the app opens to its bundles: upload a local file into a space
 * folder, download a disk file to a local path, cancel either, and tell whether a space is the
 * user's personal one.
 */
package com.alibaba.taurus.android.disk.openapi.external.serivce;

import com.alibaba.android.dingtalk.extension.service.IService;
import com.alibaba.taurus.android.disk.openapi.external.model.DiskFileObject;

import taurus.ResultCallback;

public interface DiskService extends IService {

    void upload(String filePath, String spaceId, String folderId, ResultCallback<DiskFileObject> callback);

    void download(DiskFileObject file, String savePath, ResultCallback<String> callback);

    void cancelUpload(String taskId);

    void cancelDownload(String taskId);

    boolean isPersonalSpace(String spaceType);
}
