package com.alibaba.lightapp.runtime.miniapp.res;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.FileUtils;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.flowcontrol.StatisticsWorker;
import com.alibaba.lightapp.runtime.miniapp.datasource.MiniDataSourceFactory;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.util.GrayUtil;

import dingtalk.alipay.mobile.nebula.util.H5UrlHelper;
import dingtalk.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import taurus.AppContextHolder;
import taurus.CacheDirProvider;
import taurus.Logger3;
import taurus.StringResolver;
import taurus.StringUtils4;

public class LocalResManager {
    private static final String TAG = "LocalResManager";
    /**
     * 本地资源统一前缀
     */
    public static final String RESOURCE = "https://resource/";
    private static final String MINI_CACHE_DIR_NAME = "mini";
    private static final String MINI_CACHE_COMMON_APPID = "0";
    /**
     * Appended to the path before hashing in genLocalId. Changing it only affects paths not yet
     * recorded, because addRes returns an existing row by path before generating an id.
     */
    private static final String ENCODE_SALT = "injektto";
    /**
     * Package-private and lazily created by getInstance.
     */
    static LocalResManager sInstance;

    /**
     * extName is what addRes stores in model.fileType and what localResModelToUrl appends as the
     * URL suffix; extNameToFileType maps it back.
     */
    public enum FileType {
        IMAGE("image"),
        VIDEO("video"),
        AUDIO("audio"),
        FILE("file");
        private String extName;

        private FileType(String extName) {
            this.extName = extName;
        }

        public String getExtName() {
            return extName;
        }
    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public synchronized static LocalResManager getInstance() {
        if (sInstance == null) {
            sInstance = new LocalResManager();
        }
        return sInstance;
    }

    /**
     * Returns null when no row matches, the row has no path, the file is gone or the existence
     * check throws; a stale row is left in the data source.
     */
    public LocalResModel getRes(String localId) {
        LocalResModel model = MiniDataSourceFactory.getInstance().getLocalResSource().queryByLocalId(localId);
        // only returned when the backing file still exists
        LocalResModel result = null;
        if (model != null && model.filePath != null) {
            try {
                File file = new File(model.filePath);
                if (file.exists()) {
                    result = model;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        MiniLogger.traceData(TAG, "localId=", localId, "model=", model == null ? "null" : model, "file exist=",
                result != null);
        return result;
    }

    /**
     * Fails with FileNotFoundException (status 2) for a missing path or a directory, returns the
     * existing model for an already recorded path, and returns null (status 3) when the insert
     * fails.
     */
    public LocalResModel addRes(String filePath, FileType type) throws FileNotFoundException {
        boolean isexist = FileUtils.isExist(filePath);
        if (!isexist) {
            MiniLogger.traceData(TAG, "filePath=", filePath, "not exists");
            StatisticsWorker.commitLocalResManagerStatus("addRes", 2, "filePath not exists", false);
            throw new FileNotFoundException(filePath + " not exists");
        }

        if (new File(filePath).isDirectory()) {
            MiniLogger.traceData(TAG, "filePath=", filePath, "is a directory");
            StatisticsWorker.commitLocalResManagerStatus("addRes", 2, "filePath is a directory", false);
            throw new FileNotFoundException(filePath + " is a directory");
        }

        // Deduplicates by path; the type argument is ignored on this branch, so a file keeps the
        // type it was first added with.
        LocalResModel model = MiniDataSourceFactory.getInstance().getLocalResSource().queryByFilePath(filePath);
        if (model != null) {
            MiniLogger.traceData(TAG, "filePath=", filePath, model);
            StatisticsWorker.commitLocalResManagerStatus("addRes", 0, "", true);
            return model;
        }

        if (type == null) {
            type = FileType.FILE;
        }

        model = new LocalResModel();
        // Derived only from the path, so the same path always yields the same id.
        model.localId = genLocalId(filePath);
        model.filePath = filePath;
        model.fileType = type.extName;

        boolean success = MiniDataSourceFactory.getInstance().getLocalResSource().insert(model);
        MiniLogger.traceData(TAG, "success=", success, "filePath=", filePath, "model=", model);
        StatisticsWorker.commitLocalResManagerStatus("addRes", success ? 0 : 3, "", success);
        if (success) {
            return model;
        } else {
            return model = null;
        }
    }

    /**
     * 保存文件到临时目录
     *
     * @param inputStream
     * @param appId
     * @param fileType
     * @return
     */
    public LocalResModel saveTempFile(InputStream inputStream, String appId, FileType fileType) {
        OutputStream outputStream = null;
        LocalResModel model = null;
        File fileRealName = null;
        String fileName;
        try {
            // With the flag on, the extension is png/mp3/mp4, or empty for FILE or null, leaving a
            // trailing dot. With it off, the extension is the enum's extName and the random part
            // is a double. Example: random 0.427 gives "<millis>42.png" for IMAGE when on and
            // "<millis>42.0.image" when off.
            if (RuntimeGrayReleaseManager.getInstance().isEAppGrayReleaseEnableByLemon("mini_app_enable_localres_filetype_ext_v4710x", true)) {
                String fileExt = getExtNameFromFileType(fileType);
                fileName = StringUtils4.concat(String.valueOf(System.currentTimeMillis()),
                        String.valueOf((int) Math.floor(Math.random() * 100)), ".", fileExt);
            } else {
                fileName = StringUtils4.concat(System.currentTimeMillis() + "",
                        Math.floor(Math.random() * 100) + "", ".", fileType != null ? fileType.extName : "file");
            }

            // Layout is <cache dir>/mini/<appId>, with an empty or null appId sharing the "0"
            // folder.
            File fileDirs = CacheDirProvider.getCacheDir(AppContextHolder.getInstance().getContext());
            if (fileDirs != null && !fileDirs.exists()) {
                fileDirs.mkdirs();
            }
            File miniFileDirs = new File(fileDirs, MINI_CACHE_DIR_NAME);
            if (!miniFileDirs.exists()) {
                miniFileDirs.mkdirs();
            }
            if (TextUtils.isEmpty(appId)) {
                appId = MINI_CACHE_COMMON_APPID;
            }
            fileDirs = new File(miniFileDirs, appId);
            // Rejects appIds such as "../x", or "." (which resolves to the mini dir itself), whose
            // canonical path is not strictly below the mini dir. The IOException is caught below,
            // so the method returns null with status 3.
            if (!isInsideDir(miniFileDirs, fileDirs)) {
                throw new IOException("appId resolves outside of cache dir: " + appId);
            }
            if (!fileDirs.exists()) {
                fileDirs.mkdirs();
            }
            fileRealName = new File(fileDirs, fileName);
            // The boolean result is not checked; FileOutputStream creates or truncates the file
            // anyway.
            fileRealName.createNewFile();
            outputStream = new FileOutputStream(fileRealName);

            // Copies in 1 KB chunks until read returns -1.
            byte[] buffer = new byte[1024];
            int readBytes;
            while ((readBytes = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readBytes);
            }
            // A null fileType is recorded as FILE by addRes.
            model = addRes(fileRealName.getAbsolutePath(), fileType);
            StatisticsWorker.commitLocalResManagerStatus("saveTempFile", model != null ? 0 : 3, "",
                    model==null?false:true);
        } catch (IOException e) {
            e.printStackTrace();
            StatisticsWorker.commitLocalResManagerStatus("saveTempFile", 3, "save temp ex="+e.getMessage(), false);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return model;
    }

    /**
     * 保存文件
     *
     * @param inputStream
     * @param fileName
     * @param fileExt
     * @return
     */
    public LocalResModel saveFile(InputStream inputStream, String fileName, String fileExt) {
        OutputStream outputStream = null;
        LocalResModel localResModel = null;
        File fileRealName;
        try {
            // The default extension is only used when a name must be generated; a caller-supplied
            // fileName is used unchanged.
            if (StringUtils4.isEmpty(fileExt)) {
                fileExt = "file";
            }
            if (StringUtils4.isEmpty(fileName)) {
                DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                // Appending the double from Math.floor gives names like "<millis>42.0.file".
                sb.append(System.currentTimeMillis()).append(Math.floor(Math.random() * 100)).append(".").append(fileExt);
                fileName = sb.toString();
            }
            File fileDirs;
            // Uses the cache dir when external storage is not mounted. Otherwise it uses the path
            // from NXResourceUtils.a on the external files dir and "mini" when
            // GrayUtil.enableTarget30() is on and that dir exists, or else the public Downloads
            // dir.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                fileDirs = CacheDirProvider.getCacheDir(AppContextHolder.getInstance().getContext());
            } else {
                if (GrayUtil.enableTarget30() && StringResolver.getContext().getExternalFilesDir(null) != null) {
                    String path = NXResourceUtils.a(StringResolver.getContext().getExternalFilesDir(null).getAbsolutePath(), "mini");
                    fileDirs = new File(path);
                } else {
                    fileDirs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                }
            }
            if (fileDirs != null && !fileDirs.exists()) {
                fileDirs.mkdirs();
            }
            fileRealName = new File(fileDirs, fileName);
            // Stops a fileName containing ".." or separators from writing outside fileDirs.
            if (!isInsideDir(fileDirs, fileRealName)) {
                throw new IOException("fileName resolves outside of target dir: " + fileName);
            }
            fileRealName.createNewFile();

            outputStream = new FileOutputStream(fileRealName);

            byte[] buffer = new byte[1024];
            int readBytes;
            while ((readBytes = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readBytes);
            }

            localResModel = addRes(fileRealName.getAbsolutePath(), null);
        } catch (IOException e) {
            // Any IOException, including from addRes, is logged and leaves the result null.
            Logger3.log("lightapp", TAG, "[saveFile]: " + CommonUtils.getStackMsg(e));
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger3.log("lightapp", TAG, "outputStream close error: " + CommonUtils.getStackMsg(e));
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger3.log("lightapp", TAG, "inputStream close error: " + CommonUtils.getStackMsg(e));
                }
            }
        }
        return localResModel;
    }

    /**
     * Same result as checkLocalRes, including false for null.
     */
    public static boolean isLocalResUrl(String url) {
        return url != null && url.startsWith(RESOURCE);
    }

    public static String urlToLocalId(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String id = null;
        try {
            if (isLocalResUrl(url)) {
                Uri uri = H5UrlHelper.parseUrl(url);
                if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                    String[] strings = uri.getPath().replace("/", "").split("\\.");
                    if (strings != null && strings.length > 1) {
                        id = strings[0];
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 是否是本地资源
     *
     * @param url
     * @return
     */
    public static boolean checkLocalRes(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return url.startsWith(RESOURCE);
    }

    public String localResModelToUrl(LocalResModel model) {
        if (model == null) {
            return null;
        }

        String url = RESOURCE + model.localId;
        if (!TextUtils.isEmpty(model.fileType)) {
            url = StringUtils4.concat(url, ".", model.fileType);
        }
        return url;
    }

    private String genLocalId(String filePath) {
        return md5(filePath + ENCODE_SALT);
    }

    /**
     * Adding the separator keeps "/x/mini" from matching "/x/mini2/f". A null dir falls back to
     * the canonical current directory, and getCanonicalPath resolves ".." and symlinks, and may
     * throw IOException.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String basePath = (dir != null ? dir : new File("")).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * 将localUrl转化为真实路径
     *
     * @param localUrl 文件的url（https://resource/xxxxxxxx.png）
     * @return
     */
    public String convertLocalUrlToRealPath(String localUrl) {
        // Returns null when the URL does not parse, no row exists or the file has been removed.
        try {
            String localId = urlToLocalId(localUrl);
            if (localId != null) {
                LocalResModel localResModel = getRes(localId);
                if (localResModel != null) {
                    return localResModel.filePath;
                }
            }
        } catch (Exception e) {
            MiniLogger.traceData(TAG, "url=", localUrl, e.getMessage());
        }
        return null;
    }

    /**
     * 将localId转化为真实路径
     *
     * @param localId 到localRes主键
     * @return
     */
    public String convertLocalIdToRealPath(String localId) {
        try {
            if (localId != null) {
                LocalResModel localResModel = getRes(localId);
                if (localResModel != null) {
                    return localResModel.filePath;
                }
            }
        } catch (Exception e) {
            MiniLogger.traceData(TAG, " localId=", localId, e.getMessage());
        }
        return null;
    }

    /**
     * Each byte is written with Integer.toHexString and no zero padding, so bytes below 0x10 give
     * one character and the length varies between 16 and 32. Null or empty input, and a missing
     * MD5 algorithm, give "".
     */
    public static String md5(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Uses the platform default charset for the bytes.
            md.update(data.getBytes());

            byte[] results = md.digest();
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            for (byte result : results) {
                sb.append(Integer.toHexString((result & 0xFF)));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Removes only the data source row; the file on disk is not touched.
     */
    public void deleteResByLocalId(String localId) {
        MiniDataSourceFactory.getInstance().getLocalResSource().delele(localId);
    }

    /**
     * 后缀名称转fileType
     *
     * @param extName
     * @return
     */
    public static FileType extNameToFileType(String extName) {
        if (TextUtils.equals(extName, "image")) {
            return FileType.IMAGE;
        } else if (TextUtils.equals(extName, "video")) {
            return FileType.VIDEO;
        } else if (TextUtils.equals(extName, "audio")) {
            return FileType.AUDIO;
        } else {
            return FileType.FILE;
        }
    }

    /**
     * 类型转后缀名称
     * @param fileType
     * @return
     */
    public static String getExtNameFromFileType(FileType fileType) {
        // FILE and null both give an empty extension, which saveTempFile then puts after its dot.
        String fileExt = "";
        if (fileType != null) {
            switch (fileType) {
                case IMAGE:
                    fileExt = "png";
                    break;
                case AUDIO:
                    fileExt = "mp3";
                    break;
                case VIDEO:
                    fileExt = "mp4";
                    break;
            }
        }
        return fileExt;
    }

}
