/*
 * File helpers of the mini-app file API: the folder where an app's saved files live (kept in the
 * app's private files, one folder per mini app), a saved file's creation time (seconds), a
 * file's SHA-1 digest, a fresh name for a copied file (keeping its extension), and the local
 * resource URL under which a real file is handed to a mini app.
 */
package com.alibaba.lightapp.runtime.miniapp.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import taurus.AppContextHolder;
import taurus.HmacUtil;

public class MiniAppFileUtil {

    private static final String SAVE_ROOT = "miniapp_saved";

    /** Absolute path of the app's saved-file folder, created when missing; null without a context. */
    public static String getMiniappLocalSaveFolder(String miniAppId) {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return null;
        }
        String name = TextUtils.isEmpty(miniAppId) ? "default" : miniAppId.replaceAll("[^A-Za-z0-9._-]", "_");
        File folder = new File(new File(context.getFilesDir(), SAVE_ROOT), name);
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /** Last change of the file in seconds since 1970, 0 when it does not exist. */
    public static long getCreateTime(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        return new File(filePath).lastModified() / 1000L;
    }

    /** Lower-case hex SHA-1 of the file's bytes, or null when it cannot be read. */
    public static String fileToSHA1(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            return HmacUtil.toHex(digest.digest()).toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** A new unique name with the source name's extension, e.g. "photo.jpg" -> "<uuid>.jpg". */
    public static String genCopyFileName(String fileName) {
        String name = UUID.randomUUID().toString().replace("-", "");
        if (fileName != null) {
            int dot = fileName.lastIndexOf('.');
            if (dot >= 0 && dot < fileName.length() - 1) {
                name = name + fileName.substring(dot);
            }
        }
        return name;
    }

    /**
     * Registers the real file as a local resource (image, video, audio or other file by its
     * extension) and returns the resource URL a mini app can use, or null when it cannot.
     */
    public static String getResFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        try {
            LocalResModel model = LocalResManager.getInstance().addRes(filePath, fileType(filePath));
            return LocalResManager.getInstance().localResModelToUrl(model);
        } catch (IOException e) {
            return null;
        }
    }

    private static LocalResManager.FileType fileType(String filePath) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(new File(filePath).getName());
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        if (mime == null) {
            return LocalResManager.FileType.FILE;
        }
        if (mime.startsWith("image/")) {
            return LocalResManager.FileType.IMAGE;
        }
        if (mime.startsWith("video/")) {
            return LocalResManager.FileType.VIDEO;
        }
        if (mime.startsWith("audio/")) {
            return LocalResManager.FileType.AUDIO;
        }
        return LocalResManager.FileType.FILE;
    }
}
