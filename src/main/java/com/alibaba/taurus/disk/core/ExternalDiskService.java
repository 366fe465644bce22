/*
 * Adapts the external DiskService plugin interface onto the DiskService2 found through
 * ServiceLocator2, and registers it as a plugin under the given key. Upload and download each
 * build a request and look DiskService2 up again on every call. They pass start, progress and
 * failure callbacks to the caller's ResultCallback unchanged. Only the final success event is
 * translated: into a DiskFileObject for upload, and into the string given with onDownloaded for
 * download. No state is kept between calls.
 */
package com.alibaba.taurus.disk.core;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.android.disk.openapi.external.model.DiskFileObject;
import com.alibaba.taurus.android.disk.openapi.external.serivce.DiskService;
import com.alibaba.taurus.disk.interfaze.model.DiskFile;
import com.alibaba.taurus.disk.interfaze.model.DiskSpaceDentry;

import taurus.DiskFileRequest;
import taurus.DiskService2;
import taurus.ResultCallback;
import taurus.ServiceLocator2;
import taurus.UploadRequest2;

@RegisterPlugin("taurus_external_disk_service_impl")
public class ExternalDiskService implements DiskService {
    @Override
    public void upload(String filePath, String spaceId, String folderId, ResultCallback<DiskFileObject> resultCallback) {
        // filePath becomes the request source, and spaceId and folderId become the target through
        // DiskSpaceDentry.asTarget.
        UploadRequest2 uploadRequest2 = UploadRequest2.create(filePath, DiskSpaceDentry.asTarget(spaceId, folderId));
        ServiceLocator2.getService(DiskService2.class).uploadFileTo(uploadRequest2, new DiskService2.TransferListener() {
            @Override
            public void onStart(String identifier) {
                resultCallback.onStart(identifier);
            }

            @Override
            public void onProgress(long current, long total) {
                resultCallback.onProgress(current, total);
            }

            @Override
            public void onFileReady(DiskFile diskFile) {
                // Only id, parent id and space id are copied from the DiskFile; every other
                // DiskFileObject field keeps its default.
                DiskFileObject diskFileObject = new DiskFileObject();
                diskFileObject.setDentryId(diskFile.getId());
                diskFileObject.setFolderDentryId(diskFile.getParentId());
                diskFileObject.setSpaceId(diskFile.getSpaceId());
                resultCallback.onSuccess(diskFileObject);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                resultCallback.onFailed(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void download(DiskFileObject diskFileObject, String savePath, ResultCallback<String> resultCallback) {
        // Space id and dentry id identify the file, and savePath is attached as the request path.
        DiskFileRequest diskFileRequest = new DiskFileRequest.DiskFileRequestBuilder(diskFileObject.getSpaceId(), diskFileObject.getDentryId())
                .withPath(savePath).build();
        ServiceLocator2.getService(DiskService2.class).downloadFile(diskFileRequest, new DiskService2.DownloadCallback() {
            @Override
            public void onStart(String identifier) {
                resultCallback.onStart(identifier);
            }

            @Override
            public void onProgress(long current, long total) {
                resultCallback.onProgress(current, total);
            }

            @Override
            public void onDownloaded(DiskFile diskFile, String localPath) {
                // The DiskFile is dropped; the caller receives only the string passed alongside
                // it.
                resultCallback.onSuccess(localPath);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                resultCallback.onFailed(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void cancelUpload(String taskId) {
        // Hands the id straight to removeSpace; this method reports nothing to any ResultCallback.
        ServiceLocator2.getService(DiskService2.class).removeSpace(taskId);
    }

    @Override
    public void cancelDownload(String taskId) {
        ServiceLocator2.getService(DiskService2.class).clearDownloadCache(taskId);
    }

    @Override
    public boolean isPersonalSpace(String spaceType) {
        // Exact, case-sensitive match, so null, "Operator" or any other value gives false.
        return "operator".equals(spaceType);
    }
}
