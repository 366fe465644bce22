/*
 * Keeps a database record for each zipped file waiting to upload, grouped by biz type, and moves
 * each record through stages: 1 (zipped, not uploaded), 2 (uploaded, mediaId known), and 3, which
 * is skipped. uploadPendingFiles loads the records for bizTypes and prunes expired records and zip
 * files. It then re-uploads stage 1 records and replays the success callback for stage 2 records.
 * Uploads go through UploadHelper by LWP or HTTP, as the listener's mode says. The TraceCallback
 * from createUploadCallback writes stage changes back to the DAO on the ThreadPool executor and
 * reports them to the listener.
 */
package com.alibaba.taurus.android.metax.core.helper;

import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.android.metax.core.db.UploadFileInfo;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import taurus.AppContext2;
import taurus.CoreLogger;
import taurus.ErrorInfo;
import taurus.FileDbManager;
import taurus.FileUtils;
import taurus.TraceCallback;
import taurus.UploadHelper;

/**
 * description: 文件上传工具类
 */

public class FileUploadManager {
    private static final String TAG = "FileUploadManager";

    @Retention(RetentionPolicy.SOURCE)
    public @interface FileBizType {
        /**
         * 日志文件biz type
         */
        String LOG_BIZ_TYPE = "local_log";
        /**
         * crash文件biz type
         */
        String CRASH_BIZ_TYPE = "crash_dump";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface UploadMode {
        /**
         * 通过http上传
         */
        int HTTP = 0;
        /**
         * 通过lwp上传
         */
        int LWP = 1;
    }

    public interface UploadListener {
        /**
         * 压缩回调
         * @param info
         */
        void onZipped(UploadFileInfo info);

        /**
         * 文件上传成功回调
         * @param info
         */
        void onUploadSuccess(UploadFileInfo info);

        /**
         * 上传异常回调
         * @param errorInfo
         * @param info
         */
        void onUploadError(ErrorInfo errorInfo, UploadFileInfo info);

        //上传类型：http or lwp
        int getUploadMode();
    }

    /**
     * 设置需要获取的日志类型，目前只有两种
     * LOG_BIZ_TYPE (log文件)
     * CRASH_BIZ_TYPE(crash 文件)
     */
    private List<String> bizTypes;
    /**
     * Biz type sent with LWP uploads; the HTTP single-zip upload and the HTTP file uploads never
     * receive it.
     */
    private String bizType = FileBizType.LOG_BIZ_TYPE;

    /**
     * 上传方式：0(http) 1(lwp)
     */
    private int uploadMode = UploadMode.HTTP;


    private String zipFileSavePath;

    /**
     * 过期文件的清理时间
     */
    private long expireTime = 7 * 24 * 60 * 60 * 1000;
    /**
     * Stays null when the constructor rejects its arguments, yet uploadFile and every callback
     * call it without a null check.
     */
    private UploadListener listener;

    public FileUploadManager(List<String> bizTypes, UploadListener listener) {
        // On a null argument both fields stay null, so loadPendingFiles returns an empty list and
        // uploadPendingFiles does nothing.
        if (bizTypes == null || listener == null) {
            CoreLogger.error(TAG, "check params!!!!!");
            return;
        }
        this.bizTypes = bizTypes;
        this.listener = listener;
    }

    // 设置上传日志还是crash日志
    public void setBizType(@FileBizType String bizType) {
        this.bizType = bizType;
    }

    // 设置过期时间
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    // 设置zip文件保存路径
    public void setZipFileSavePath(String zipFileSavePath) {
        this.zipFileSavePath = zipFileSavePath;
    }

    //**********主动触发的上传方法 START*******************
    public void uploadPendingFiles() {
        // loadPendingFiles never returns null, so the loop below is safe to run on an empty
        // result.
        List<UploadFileInfo> uploadFileInfoList = loadPendingFiles();
        //删除过期文件
        removeExpiredFiles(uploadFileInfoList);

        if(listener != null ){
            // The mode is stored in the field as well, so later startUploadFile(s) calls use the
            // listener's current choice instead of the HTTP default.
            uploadMode = listener.getUploadMode();
        }

        for (UploadFileInfo fileInfo : uploadFileInfoList) {
            if (null == fileInfo) {
                continue;
            }
            // Stage 1 is re-sent. Stage 2 only repeats onUploadSuccess, because the mediaId is
            // already stored. Stage 3 and unknown values are not uploaded.
            int stage = fileInfo.getStage();
            switch (stage) {
                case 1:// 已压缩，未上传
                    uploadFile(fileInfo);
                    break;
                case 2:// 已上传，已获取mediaId
                    if (listener != null && listener instanceof UploadListener) {
                        listener.onUploadSuccess(fileInfo);
                    }
                    break;
                case 3:
                    break;
                default:
                    CoreLogger.error(TAG, "upload unknow stage!!");
                    break;
            }
        }
    }

    /**
     * 删除过期文件
     */
    private void removeExpiredFiles(List<UploadFileInfo> fileInfos) {
        // Expired entries are collected first and removed after the loop; removing from fileInfos
        // while iterating it would throw ConcurrentModificationException.
        List<UploadFileInfo> removeList = new ArrayList<UploadFileInfo>();
        //删除过期的记录及其zip文件
        for (UploadFileInfo tempInfo : fileInfos) {
            // Age is measured from the record's creation time. For example, a record created 8
            // days ago exceeds the 7-day default of 604800000 ms, so its zip and row are deleted.
            if (System.currentTimeMillis() - tempInfo.getFileCreateTime() > expireTime) {
                FileUtils.deleteFile(tempInfo.getZipPath());
                removeList.add(tempInfo);
            }
        }
        if (!removeList.isEmpty()) {
            // The rows are deleted from the database and also dropped from the caller's list, so
            // uploadPendingFiles never uploads an expired record.
            FileDbManager.Companion.getInstance().getUploadFileDao().deleteAll(removeList);
            fileInfos.removeAll(removeList);
        }

        //删除压缩文件夹中过期文件
        if (!TextUtils.isEmpty(zipFileSavePath)) {
            File dir = new File(zipFileSavePath);
            if (dir.exists()) {
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        if (file.isFile() && System.currentTimeMillis() - file.lastModified() > expireTime) {
                            file.delete();
                        }
                    }
                }
            }
        } else {
            CoreLogger.error(TAG, "not set zipFileSavePath\uff0cmay product junk files!!!");
        }
    }

    //**********主动触发的上传方法 END*******************

    /**
     * 上传已压缩的zip文件
     *
     * @param uploadFileInfo
     */
    private void uploadFile(UploadFileInfo uploadFileInfo) {
        File uploadZip = new File(uploadFileInfo.getZipPath());
        // A record whose zip is gone is deleted instead of uploaded; otherwise every later run
        // would find it again.
        if (!uploadZip.exists()) {
            //zip文件不存在时删除该记录，避免每次上传都去找这条数据
            FileDbManager.Companion.getInstance().getUploadFileDao().delete(uploadFileInfo);
        } else {
            uploadMode = listener.getUploadMode();
            // The mode is read again from the listener, so a change between calls takes effect for
            // each file.
            dispatchUpload(uploadFileInfo.getZipPath(), bizType, createUploadCallback(uploadFileInfo), listener.getUploadMode());
        }
    }

    private void dispatchUpload(String filePath, String bizType, TraceCallback callback, int mode) {
        // Any mode other than LWP falls through to HTTP.
        if (mode == UploadMode.LWP) {
            UploadHelper.INSTANCE.uploadByLwp(filePath, bizType, callback);
        } else {
            UploadHelper.INSTANCE.uploadByHttp(filePath, callback);
        }
    }

    private List<UploadFileInfo> loadPendingFiles() {
        try {
            // A null or empty bizTypes skips the query. DAO exceptions are logged and swallowed,
            // and both cases give an empty list.
            if (null != bizTypes && bizTypes.size() > 0) {
                return FileDbManager.Companion.getInstance().getUploadFileDao().queryByBizTypes(bizTypes);
            }
        } catch (Exception e) {
            CoreLogger.error(TAG, e.getMessage());
        }

        return new ArrayList<UploadFileInfo>();

    }

    /**
     * 外部按阶段查询文件
     *
     * @return
     */
    public List<UploadFileInfo> queryFilesByStage(int position) {
        // 根据业务直接查询表中需要的日志文件
        return FileDbManager.Companion.getInstance().getUploadFileDao().queryByStage(position, bizTypes);
    }

    /**
     * 保存文件信息
     */
    public void saveFileInfo(UploadFileInfo uploadFileInfo) {
        // insert returns the generated row id. Storing it on the object makes the next callback
        // take the update branch, because that branch is chosen by a non-zero id.
        long id = FileDbManager.Companion.getInstance().getUploadFileDao().insert(uploadFileInfo);
        uploadFileInfo.setId(id);
    }

    /**
     * 开始外部上传 的文件
     */
    public void startUploadFiles(ArrayList<String> filesPath, String fileCode, UploadFileInfo uploadFileInfo) {
        // Uses the uploadMode field as last set, which is HTTP until uploadPendingFiles or
        // uploadFile has read the listener's mode.
        CoreLogger.error(TAG, "startUpload files");
        TraceCallback callback = createUploadCallback(uploadFileInfo);
        if (uploadMode == UploadMode.LWP) {
            UploadHelper.INSTANCE.uploadFilesByLwp(filesPath, fileCode, bizType, callback);
        } else {
            UploadHelper.INSTANCE.uploadFilesByHttp(filesPath, fileCode, callback);
        }
    }

    /**
     * 开始外部上传 的文件
     *
     * @param filePath
     * @param fileCode
     * @param uploadFileInfo
     */
    public void startUploadFile(String filePath, String fileCode, UploadFileInfo uploadFileInfo) {
        CoreLogger.error(TAG, "startUpload single file");
        TraceCallback callback = createUploadCallback(uploadFileInfo);
        if (uploadMode == UploadMode.LWP) {
            UploadHelper.INSTANCE.uploadFileByLwp(filePath, fileCode, bizType, callback);
        } else {
            UploadHelper.INSTANCE.uploadFileByHttp(filePath, fileCode, callback);
        }
    }

    /**
     * 上传的回调
     * @param uploadFileInfo
     * @return
     */
    private TraceCallback createUploadCallback(final UploadFileInfo uploadFileInfo) {
        // The three callback methods carry, in order: the zip path (stage 1), the mediaId (stage
        // 2), and the upload error.
        return new TraceCallback() {
            @Override
            public void onMessage(final String s) {
                // Database writes run on the shared executor, off the thread that delivers the
                // callback.
                ThreadPool.getInstance().getExecutor().execute(new Runnable() {
                    public void run() {
                        uploadFileInfo.setStage(1);
                        uploadFileInfo.setZipPath(s);
                        // An id of 0 means the record was never inserted, so it is inserted once
                        // here and updated on later calls.
                        if (uploadFileInfo.getId() == 0) {
                            saveFileInfo(uploadFileInfo);
                        } else {
                            FileDbManager.Companion.getInstance().getUploadFileDao().update(uploadFileInfo);
                        }

                        // onZipped fires only after the stage 1 row is stored, so the listener
                        // sees the saved id.
                        listener.onZipped(uploadFileInfo);
                    }
                });

            }

            @Override
            public void onError(final String s) {
                CoreLogger.error(TAG, "onReceiveMediaId=" + s);
                ThreadPool.getInstance().getExecutor().execute(new Runnable() {
                    public void run() {
                        // An empty mediaId is ignored: the stage is not changed and no callback
                        // fires.
                        if (!TextUtils.isEmpty(s)) {
                            uploadFileInfo.setMediaId(s);
                            uploadFileInfo.setStage(2);
                            FileDbManager.Companion.getInstance().getUploadFileDao().update(uploadFileInfo);

                            //线上环境上传成功后删除zip文件
                            if (AppContext2.isOnline()) {
                                File zip = new File(uploadFileInfo.getZipPath());
                                zip.delete();
                            }

                            listener.onUploadSuccess(uploadFileInfo);

                            // Right after the stage 2 update and the success callback, this call
                            // deletes the record, so a successful upload leaves no row behind.
                            updateFileInfo(uploadFileInfo);
                        }
                    }
                });

            }

            @Override
            public void onModel(ErrorInfo errorInfo) {
                // Unlike the other two methods, this runs on the callback thread, not the
                // executor.
                CoreLogger.error(TAG, "error=" + (errorInfo == null ? "" : errorInfo.getMessage()));
                if (errorInfo != null) {
                    listener.onUploadError(errorInfo, uploadFileInfo);
                } else {
                    // A null error is reported as code "-1" with a fixed message, so onUploadError
                    // always receives a non-null ErrorInfo.
                    listener.onUploadError(new ErrorInfo("-1", "UPLOAD HELPER ERROR"), uploadFileInfo);
                }
            }
        };
    }

    /**
     * Deletes the record's row from the DAO, whatever the method name says.
     */
    public void updateFileInfo(UploadFileInfo uploadFileInfo) {
        FileDbManager.Companion.getInstance().getUploadFileDao().delete(uploadFileInfo);
    }

}
