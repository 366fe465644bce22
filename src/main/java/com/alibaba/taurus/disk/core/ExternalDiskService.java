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
    public void upload(String s, String s1, String s2, ResultCallback<DiskFileObject> resultCallback) {
        // s becomes the request source, and s1 and s2 become the target through
        // DiskSpaceDentry.asTarget.
        UploadRequest2 uploadRequest2 = UploadRequest2.create(s, DiskSpaceDentry.asTarget(s1, s2));
        ServiceLocator2.getService(DiskService2.class).uploadFileTo(uploadRequest2, new DiskService2.TransferListener() {
            @Override
            public void onStart(String s) {
                resultCallback.onStart(s);
            }

            @Override
            public void onProgress(long l, long l1) {
                resultCallback.onProgress(l, l1);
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
            public void onFailed(String s, String s1) {
                resultCallback.onFailed(s, s1);
            }
        });
    }

    @Override
    public void download(DiskFileObject diskFileObject, String s, ResultCallback<String> resultCallback) {
        // Space id and dentry id identify the file, and s is attached as the request path.
        DiskFileRequest diskFileRequest = new DiskFileRequest.DiskFileRequestBuilder(diskFileObject.getSpaceId(), diskFileObject.getDentryId())
                .withPath(s).build();
        ServiceLocator2.getService(DiskService2.class).downloadFile(diskFileRequest, new DiskService2.DownloadCallback() {
            @Override
            public void onStart(String s) {
                resultCallback.onStart(s);
            }

            @Override
            public void onProgress(long l, long l1) {
                resultCallback.onProgress(l, l1);
            }

            @Override
            public void onDownloaded(DiskFile diskFile, String s) {
                // The DiskFile is dropped; the caller receives only the string passed alongside
                // it.
                resultCallback.onSuccess(s);
            }

            @Override
            public void onFailed(String s, String s1) {
                resultCallback.onFailed(s, s1);
            }
        });
    }

    @Override
    public void cancelUpload(String s) {
        // Hands the id straight to removeSpace; this method reports nothing to any ResultCallback.
        ServiceLocator2.getService(DiskService2.class).removeSpace(s);
    }

    @Override
    public void cancelDownload(String s) {
        ServiceLocator2.getService(DiskService2.class).clearDownloadCache(s);
    }

    @Override
    public boolean isPersonalSpace(String s) {
        // Exact, case-sensitive match, so null, "Operator" or any other value gives false.
        return "operator".equals(s);
    }
}
