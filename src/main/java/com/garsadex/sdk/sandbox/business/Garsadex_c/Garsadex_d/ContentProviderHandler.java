/*
 * Wraps a content provider object behind a dynamic proxy so that each call can go to the original
 * provider, go to a redirect provider, or get a made-up result. The constructor sets the authority
 * type once, and invoke uses it on every call. For media and download authorities, invoke may
 * rewrite the call's Uri and selection in place and then send the call to redirectProvider. When
 * that is not possible, invoke either falls back to the original provider or calls fakeResult.
 * After a real call, and only when the "file_operation" config is enabled, the descriptor returned
 * by openFile, openAssetFile or openTypedAssetFile is checked by handleRemoteOpenEvent. It is
 * registered with CryptoFilesManager when its display name, crypto info or a native check marks it
 * as encrypted or isolated.
 */
package com.garsadex.sdk.sandbox.business.Garsadex_c.Garsadex_d;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.garsadex.sdk.Internal.GarsadexCore;
import com.garsadex.sdk.appadapter.SFSpecificAppAdapter;
import com.garsadex.sdk.device.utils.RomUtils;
import com.garsadex.sdk.sandbox.SandboxManager;
import com.garsadex.sdk.sandbox.business.ConfigManager;
import com.garsadex.sdk.sandbox.business.file.jni.CryptoFilesManager;
import com.garsadex.sdk.sandbox.common.Garsadex_g;
import com.garsadex.sdk.sandbox.common.Garsadex_i.Garsadex_d;
import com.garsadex.sdk.sandbox.common.utils.Garsadex_e;
import com.garsadex.sdk.sandbox.common.utils.Garsadex_l;
import com.garsadex.sdk.sandbox.config.Garsadex_c;
import com.garsadex.sdk.utils.SFLogN;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * ContentProvider代理类,作用:
 * 1.隔离环境下,重定向请求到安全组件
 * 2.文件隔离
 */
public class ContentProviderHandler implements InvocationHandler {

    private static final String TAG = "ContentProviderHandler";

    /**
     * Authority classes chosen in the constructor; invoke uses them to pick which gate controls
     * redirection, and NORMAL_AUTHORITY never redirects because shouldRedirect stays false.
     */
    private static final int NORMAL_AUTHORITY = 0;
    private static final int MEDIA_AUTHORITY = 1;
    private static final int DOWNLOAD_AUTHORITY = 2;

    /**
     * Parallel arrays: redirectUri maps a match at index i of MEDIA_URI_PREFIXES to
     * REPLACEMENT_URI_PREFIXES[i], so both must keep the same length and order.
     */
    public static final String[] MEDIA_URI_PREFIXES;
    public static final String[] REPLACEMENT_URI_PREFIXES;

    static {
        /*
         * Media uri prefixes whose queries are redirected to the redirect provider.
         */
        MEDIA_URI_PREFIXES = new String[]{Images.Media.EXTERNAL_CONTENT_URI.toString(),
                Images.Thumbnails.EXTERNAL_CONTENT_URI.toString(), Video.Media.EXTERNAL_CONTENT_URI.toString(),
                Video.Thumbnails.EXTERNAL_CONTENT_URI.toString(),
                com.garsadex.sdk.sandbox.common.Garsadex_i.Garsadex_a.Garsadex_a.toString()};
        /*replacement uris*/
        REPLACEMENT_URI_PREFIXES = new String[]{com.garsadex.sdk.sandbox.common.Garsadex_i.Garsadex_b.Garsadex_a.toString(),
                com.garsadex.sdk.sandbox.common.Garsadex_i.Garsadex_b.Garsadex_b.toString(),
                com.garsadex.sdk.sandbox.common.Garsadex_i.Garsadex_b.Garsadex_c.toString(),
                com.garsadex.sdk.sandbox.common.Garsadex_i.Garsadex_b.Garsadex_d.toString(),
                com.garsadex.sdk.sandbox.common.Garsadex_i.Garsadex_a.Garsadex_b.toString()};
    }

    /**
     * Base for the fake insert result in fakeResult, which appends id 0 to it.
     */
    private static final Uri DUMMY_URI = Uri.parse("content://com.garsadex.dummy_provider/");

    /**
     * 标识authority类型
     */
    private final int authorityType;
    private final String authority;
    /**
     * Receives every call that is not redirected, including the calls fakeResult passes through.
     */
    private final Object targetProvider;
    /**
     * May be null; invoke then takes the fallback path, which uses allowAccess for media calls and
     * fakeResult otherwise.
     */
    private final Object redirectProvider;

    /**
     * @param authority        ContentProvider的AUTHORITY
     * @param targetProvider   原始的provider
     * @param redirectProvider 重定向的provider
     */
    public ContentProviderHandler(String authority, Object targetProvider, Object redirectProvider) {
        this.authority = authority;
        this.targetProvider = targetProvider;
        this.redirectProvider = redirectProvider;
        // "media" and the media documents authority share the media path, and "downloads" takes
        // the download path; any other authority is handled as normal.
        if ("media".equals(authority) || "com.android.providers.media.documents".equals(authority)) {
            this.authorityType = MEDIA_AUTHORITY;
        } else if ("downloads".equals(authority)) {
            this.authorityType = DOWNLOAD_AUTHORITY;
        } else {
            this.authorityType = NORMAL_AUTHORITY;
        }
        // Runs with the sandbox context on every construction, before any proxied call reaches
        // handleRemoteOpenEvent, which later asks the same Garsadex_d.Garsadex_a() instance for
        // crypto info by Uri.
        Garsadex_d.Garsadex_a().Garsadex_b(SandboxManager.getContext());
    }

    /**
     * 获取uri中的文件名称
     */
    private String getDisplayName(Context context, Uri uri) {
        String result = null;
        // Only content URIs are queried; for other schemes the method returns null, and
        // handleRemoteOpenEvent then skips the name-prefix check.
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // Only the first row is read; any exception while reading it is caught and
                    // logged, and null is returned.
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed on every path, including after a caught exception.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Handle a open file event: check the opened remote file and register its
     * descriptor when it is encrypted or isolated.
     *
     * @param args   文件打开的参数
     * @param result 打开文件获得的内容
     */
    private void handleOpenFileEvent(Object[] args, Object result) {
        // invoke calls this only for openFile with a non-null result, so the cast to
        // ParcelFileDescriptor holds for that method.
        FileDescriptor fileDescriptor = ((ParcelFileDescriptor) result).getFileDescriptor();
        Uri uri = null;
        // On SDK 18 and above the Uri is looked for at index 1, then at index 2; below 18 index 0
        // is cast directly, so a non-Uri there throws ClassCastException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (args[1] instanceof Uri) {
                uri = (Uri) args[1];
            } else if (args[2] instanceof Uri) {
                uri = (Uri) args[2];
            }
        } else {
            uri = (Uri) args[0];
        }

        // With no Uri the descriptor is never registered, so the opened file is handled as plain.
        if (uri == null) {
            SFLogN.error(TAG, "handleOpenFileEvent" + " url is null"
                    + ", maybe the system interface or args has changed" + ", will cause the video play exception"
                    + ",check and read android source" + ",android system code changed");
            return;
        }
        SFLogN.info(TAG, "handleOpenFileEvent" + " uri " + uri);


        handleRemoteOpenEvent(fileDescriptor, uri);
    }

    /**
     * 重定向uri
     */
    private boolean redirectUri(Object[] args) {
        // Rewrites only the first Uri argument and reports whether a replacement was made.
        boolean isReplace = false;
        int index = -1;
        if (args == null || args.length == 0) {
            return isReplace;
        }
        for (int i = 0; i < args.length; ++i) {
            if (args[i] instanceof Uri) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            String uriStr = ((Uri) args[index]).toString();
            String replacement = null;
            SFLogN.info(TAG, "uri: " + uriStr);
            for (int i = 0; i < MEDIA_URI_PREFIXES.length; ++i) {
                if (uriStr.startsWith(MEDIA_URI_PREFIXES[i])) {
                    int prefixLength = MEDIA_URI_PREFIXES[i].length();
                    if (uriStr.length() <= prefixLength || uriStr.charAt(prefixLength) == '/'
                            || uriStr.charAt(prefixLength) == '?') {
                        replacement = REPLACEMENT_URI_PREFIXES[i] + uriStr.substring(prefixLength);
                        // The first matching prefix wins, so array order decides between
                        // overlapping prefixes.
                        break;
                    }
                }
            }

            SFLogN.info(TAG, "replacement: " + replacement);
            if (replacement != null) {
                // args is changed in place, so the later provider call and modifySelection both
                // see the rewritten Uri.
                args[index] = Uri.parse(replacement);
                isReplace = true;
            }
        }
        return isReplace;
    }

    /**
     * 代理方法处理 invoke
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Chooses a provider, may rewrite args, makes the call or fakes it, then checks opened
        // descriptors.
        String funcName = method.getName();
        Object targetReal = null;
        boolean shouldRedirect = false;
        // Downloads redirect when the network Garsadex_a().Garsadex_b() check is true; media
        // redirects when the file_operation config is enabled. Every branch starts with the
        // original provider.
        if (authorityType == DOWNLOAD_AUTHORITY) {
            shouldRedirect = com.garsadex.sdk.sandbox.common.network.Garsadex_a.Garsadex_a().Garsadex_b();
            targetReal = targetProvider;
        } else if (authorityType == MEDIA_AUTHORITY) {
            shouldRedirect = ConfigManager.getConfig("file_operation").isEnabled();
            targetReal = targetProvider;
        } else {
            targetReal = targetProvider;
        }

        if (shouldRedirect) {
            SFLogN.info(TAG, "ContentProviderHandler shouldRedirect is true");
            // Redirection needs a non-null redirectProvider; for media it also needs a specific
            // companion package to be installed, while downloads need only the provider.
            if ((redirectProvider != null) && (authorityType != MEDIA_AUTHORITY
                    || CryptoFilesManager.checkPackageInstalled("com.garsadex.emm.media"))) {

                // Redirect the media queries to the redirect provider.
                boolean isReplace = redirectUri(args);

                // When no media prefix matched, the call still goes to targetProvider with
                // unchanged args, even though shouldRedirect is true.
                if (isReplace) {
                    // For media without domain files, "safe_file = 1" is ANDed into the selection
                    // at args[3] before the redirected call.
                    if (authorityType == MEDIA_AUTHORITY && !CryptoFilesManager.getInstance().isEnableDomainFile()) {
                        //隔离
                        applySafeFileSelection(args);
                    }
                    targetReal = redirectProvider;
                }
            } else {
                // When redirectProvider is still null, we do nothing and return the
                // default result.
                SFLogN.warn(TAG, "mRedirectProvider is null"
                        + ", maybe not install SafeComponent yet" + ". mAuthority:" + authority + " funcName = " + funcName);
                // Fallback path: media calls approved by allowAccess go to the original provider
                // with shouldRedirect cleared. All other calls leave targetReal null and fall
                // through to fakeResult.
                if (authorityType == MEDIA_AUTHORITY && allowAccess(funcName, args)) { //使用android本身的媒体逻辑
                    shouldRedirect = false;
                    SFLogN.info(TAG, "allow query personal media file funcName" + funcName);
                    targetReal = targetProvider;// 使用原生的provider
                } else {
                    targetReal = null;
                }
            }
        }

        // Reached only when redirection was wanted but no provider could take the call.
        if (shouldRedirect && targetReal == null) {
            SFLogN.warn(TAG,
                    "shouldRedirect=true but" + " delegate=" + "null"
                            + ", maybe not install SafeComponent yet");
            Object result = fakeResult(method, args);
            // 返回一个伪造的结果
            return result;
        }

        // 真实处理逻辑
        Object result = Garsadex_e.Garsadex_a(targetReal, method, args);
        // A null result skips the descriptor checks and is returned as is.
        if (result != null) {
            // This config gate applies to results from every authority type, not only media.
            if (!ConfigManager.getConfig("file_operation").isEnabled()) {
                SFLogN.info(TAG, "file seperate not configured");
                return result;
            }

            // Only these three open methods return descriptors that need the encryption and
            // isolation check.
            if ("openFile".equals(funcName)) {
                handleOpenFileEvent(args, result);
            } else if ("openAssetFile".equals(funcName)) {
                handleOpenAssetFileEvent(args, result);
            } else if ("openTypedAssetFile".equals(funcName)) {
                handleOpenTypedAssetFileEvent(args, result);
            }
        } else {
            SFLogN.error(TAG, "result is null " + method.getName());
        }
        return result;
    }

    /**
     * Decides whether a media call may use the original provider when redirection is not possible.
     * The checks run in order: config Garsadex_b() true denies everything; a RomUtils brand match
     * below SDK 31 allows everything except insert; the package checks, or a query or asset-open
     * call, allow; otherwise the app adapter decides, then the method name.
     */
    private boolean allowAccess(String funcName, Object[] args) {
        boolean allow = false;
        Garsadex_c config = (Garsadex_c) ConfigManager.getConfig("file_operation");
        if (config.Garsadex_b()) {
            allow = false;
        } else if (RomUtils.checkIsHuaweiBrand() && Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !TextUtils.equals(funcName, "insert")) {
            // bypass for Huawei devices below SDK 31, except insert
            allow = true;
            SFLogN.info(TAG, "huawei hongmeng2 special allow bypass");
        } else if (com.garsadex.sdk.sandbox.common.utils.Garsadex_a.Garsadex_m(SandboxManager.getContext().getPackageName())
                || com.garsadex.sdk.sandbox.common.utils.Garsadex_a.Garsadex_e(SandboxManager.getContext().getPackageName())
                || com.garsadex.sdk.sandbox.common.utils.Garsadex_a.Garsadex_e(SandboxManager.getContext().getPackageName())
                || com.garsadex.sdk.sandbox.common.utils.Garsadex_a.Garsadex_g(SandboxManager.getContext().getPackageName())
                || TextUtils.equals(funcName, "query")
                || TextUtils.equals(funcName, "openTypedAssetFile")
                || TextUtils.equals(funcName, "openAssetFile")) {
            allow = true;
        } else {
            if (SFSpecificAppAdapter.getInstance().isJjccbApp()) {
                allow = true;
            } else if (funcName.equals("bulkInsert")) {
                allow = false;
            } else if (funcName.equals("insert")) {
                allow = false;
                // 给文件名添加SangforCryptFile前缀
                for (int i = 1; i < args.length; ++i) {
                    if (args[i] instanceof ContentValues) {
                        ContentValues values = (ContentValues) args[i];
                        String displayName = (String) values.get(Images.ImageColumns.DISPLAY_NAME);
                        if (!TextUtils.isEmpty(displayName)) {
                            // The name is prefixed in place, so "a.jpg" is stored as the
                            // crypt-file prefix plus "a.jpg". handleRemoteOpenEvent later
                            // recognises that prefix; an insert without a display name is denied.
                            values.put(Images.ImageColumns.DISPLAY_NAME, "GarsadexCryptFile" + displayName);
                            allow = true;
                        }
                        break;
                    }
                }
            } else {
                allow = true;
            }
        }
        return allow;
    }

    /**
     * 使查询条件不匹配任何记录
     */
    private boolean applyNoMatchSelection(Object[] args) {
        // " 1 < 0 " is always false, so the query keeps the provider's columns but returns no
        // rows; fakeResult relies on this.
        return modifySelection(args, " 1 < 0 ");
    }

    /**
     * Handle a open typed asset file event: check the opened remote file and
     * register its descriptor when it is encrypted or isolated.
     *
     * @param args   The arguments passed to the openTypedAssetFile
     * @param result The returned AssetFileDescriptor
     */
    private void handleOpenTypedAssetFileEvent(Object[] args, Object result) {
        // invoke calls this only for openTypedAssetFile with a non-null result; the Uri lookup
        // matches handleOpenFileEvent.
        FileDescriptor fileDescriptor = ((AssetFileDescriptor) result).getFileDescriptor();
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (args[1] instanceof Uri) {
                uri = (Uri) args[1];
            } else if (args[2] instanceof Uri) {
                uri = (Uri) args[2];
            }
        } else {
            uri = (Uri) args[0];
        }
        if (uri == null) {
            SFLogN.error(
                    TAG, "handleOpenTypedAssetFileEvent" + " url is null"
                            + "maybe the system interface or args has changed"
                            + "will cause the video play exception"
                            + "check and read android source" + "android system code changed");
            return;
        }

        SFLogN.info(TAG, "handleOpenTypedAssetFileEvent" + " uri " + uri);
        handleRemoteOpenEvent(fileDescriptor, uri);
    }

    /**
     * Handle a open asset file event: check the opened remote file and
     * register its descriptor when it is encrypted or isolated.
     *
     * @param args   The arguments passed to the openAssetFile
     * @param result The returned AssetFileDescriptor
     */
    private void handleOpenAssetFileEvent(Object[] args, Object result) {
        // invoke calls this only for openAssetFile; only the descriptor is checked, and the asset
        // offset and length are not used.
        FileDescriptor fileDescriptor = ((AssetFileDescriptor) result).getFileDescriptor();
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (args[1] instanceof Uri) {
                uri = (Uri) args[1];
            } else if (args[2] instanceof Uri) {
                uri = (Uri) args[2];
            }
        } else {
            uri = (Uri) args[0];
        }

        if (uri == null) {
            SFLogN.error(
                    TAG, "handleOpenAssertFileEvent" + " url is null"
                            + "maybe the system interface or args has changed"
                            + "will cause the video play exception"
                            + "check and read android source" + "android system code changed");
            return;
        }

        SFLogN.info(TAG, "handleOpenAssertFileEvent" + " uri " + uri);
        handleRemoteOpenEvent(fileDescriptor, uri);
    }


    /**
     * Handle a remote file open event.
     * 先通过显示名称判断加密文件，再根据加密信息判断隔离或加密
     *
     * @param uri            The remote file uri.
     * @param fileDescriptor The FileDescriptor of the remote file.
     */
    private void handleRemoteOpenEvent(final FileDescriptor fileDescriptor, Uri uri) {
        // An invalid descriptor is ignored, so nothing is registered for it.
        if (!fileDescriptor.valid()) {
            return;
        }
        SFLogN.info(TAG, "dsh handleRemoteOpenEvent uri "
                + uri.getAuthority() + " fileDescriptor=" + fileDescriptor);
        String displayName = getDisplayName(GarsadexCore.getContext(), uri);
        // First test: a display name carrying the crypt prefix set by allowAccess on insert
        // registers the descriptor without any native check.
        if (!TextUtils.isEmpty(displayName) && displayName.startsWith("GarsadexCryptFile")) {
            SFLogN.info(TAG, "encrypted file, add it" + displayName);
            CryptoFilesManager.getInstance().addRemoteDescriptor(fileDescriptor);
        } else {
            SFLogN.info(TAG, "dsh 1handleRemoteOpenEvent uri "
                    + uri.getAuthority() + " fileDescriptor=" + fileDescriptor);
            // Second test: crypto info looked up by Uri. When it is missing, a default with
            // Garsadex_b false is used, and the shared static Garsadex_c.Garsadex_a flag is cleared;
            // that flag feeds the expected value of every later native check.
            Garsadex_d.Garsadex_a cryptoInfo = Garsadex_d.Garsadex_a().Garsadex_a(uri);
            if (cryptoInfo == null) {
                cryptoInfo = new Garsadex_d.Garsadex_a();
                cryptoInfo.Garsadex_b = false;
                Garsadex_c.Garsadex_a = false;
                SFLogN.warn(TAG, "Cannot get crypto info, set to false");
            }

            SFLogN.info(TAG, "dsh 2handleRemoteOpenEvent uri "
                    + uri.getAuthority() + " fileDescriptor=" + fileDescriptor);
            // A file marked by Garsadex_b is registered directly unless domain files are enabled;
            // otherwise the native check decides, with expected = static flag OR Garsadex_b.
            if (cryptoInfo.Garsadex_b && !CryptoFilesManager.getInstance().isEnableDomainFile()) {
                SFLogN.info(TAG, "isolated file, add it");
                CryptoFilesManager.getInstance().addRemoteDescriptor(fileDescriptor);
            } else {
                if (isRemoteFileEncrypted(fileDescriptor,
                        Garsadex_c.Garsadex_a || cryptoInfo.Garsadex_b)) {
                    SFLogN.info(TAG, "encrypted file, add it");
                    CryptoFilesManager.getInstance().addRemoteDescriptor(fileDescriptor);
                }
            }

            SFLogN.info(TAG, "dsh 3handleRemoteOpenEvent uri "
                    + uri.getAuthority() + " fileDescriptor=" + fileDescriptor + "end!");
        }
    }

    /**
     * Check if the remote file represented by the FileDescriptor is
     * encrypted.
     *
     * @param fileDescriptor The remote FileDescriptor
     * @param expected       The expected value.
     * @return true if the remote file is encrypted.
     */
    private static boolean isRemoteFileEncrypted(final FileDescriptor fileDescriptor,
                                                 final boolean expected) {
        // The native check always runs on the main thread. On the main looper it is called
        // directly; from any other thread it is posted to the main handler, and the caller blocks
        // until it finishes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return CryptoFilesManager.nativeIsRemoteFileEncrypted(fileDescriptor, expected);
        } else {
            // The one-element array carries the Runnable's answer back; ready.open() runs only
            // after the write, so block() returns with the result set.
            final boolean[] result = new boolean[1];
            result[0] = false;
            final ConditionVariable ready = new ConditionVariable();
            SandboxManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    result[0] = CryptoFilesManager.nativeIsRemoteFileEncrypted(fileDescriptor,
                            expected);
                    ready.open();
                }
            });
            ready.block();
            return result[0];
        }
    }

    /**
     * 处理分别的method
     */
    private Object fakeResult(Method method, Object[] args) throws Throwable {
        // Returns provider-shaped answers when no provider may take the call, so callers get empty
        // or neutral results instead of failures.
        String funcName = method.getName();
        if (funcName.equals("query")) {
            if (authorityType != MEDIA_AUTHORITY) {
                reportDummyProviderUse();
            }
            Object result = null;
            try {
                // The no-match selection is added before the real query to get an empty cursor
                // with the real columns; its return value is ignored, so a query it could not
                // change still runs.
                applyNoMatchSelection(args);
                result = Garsadex_e.Garsadex_a(targetProvider, method, args);
                if (result != null) {
                    Cursor ori = (Cursor) result;
                    SFLogN.info(TAG, "cursor count:%d columns:%d", ori.getCount(), ori.getColumnCount());
                    // If rows come back anyway, they are replaced by an empty MatrixCursor with
                    // the same column names, and the original cursor is closed. Any failure
                    // returns null.
                    if (ori.getCount() > 0) {
                        SFLogN.info(TAG, "clear unsafe query cursor data!");
                        Cursor mc = new MatrixCursor(ori.getColumnNames());
                        ori.close();
                        result = mc;
                    }
                }
            } catch (Throwable t) {
                SFLogN.info(TAG, "query failed ", t);
                return null;
            }

            return result;
        } else if (funcName.equals("getType")) {
            // return value can be null
            return null;
        } else if (funcName.equals("insert")) {

            // Both branches return the base dummy Uri with id 0; only downloads also report it.
            if (authorityType == DOWNLOAD_AUTHORITY) {
                reportDummyProviderUse();
                return ContentUris.withAppendedId(DUMMY_URI, 0);
            } else {
                return ContentUris.withAppendedId(DUMMY_URI, 0);
            }
        } else if (funcName.equals("bulkInsert")) {
            // Write-style calls report zero rows affected, so nothing looks changed.
            return 0;
        } else if (funcName.equals("delete")) {
            return 0;
        } else if (funcName.equals("update")) {
            return 0;
        } else if (funcName.equals("openFile")) {
            // The open methods and applyBatch throw the checked exceptions that provider callers
            // already handle.
            throw new FileNotFoundException("not support open file in dummy provider");
        } else if (funcName.equals("openAssetFile")) {
            throw new FileNotFoundException("not support open asset file in dummy provider");
        } else if (funcName.equals("applyBatch")) {
            throw new OperationApplicationException("not support applyBatch in dummy provider");
        } else if (funcName.equals("call")) {
            return null;
        } else if (funcName.equals("openTypedAssetFile")) {
            throw new FileNotFoundException("not support open typed asset file in dummy provider");
        } else {
            // Calls not listed above still reach the original provider unchanged.
            return Garsadex_e.Garsadex_a(targetProvider, method, args);
        }
    }

    /**
     * 上报dummy行为
     */
    private void reportDummyProviderUse() {
        // The tag is B1 with the authority appended, C1 for media or D1 for downloads; it is sent
        // with count 1 through Garsadex_l.Garsadex_a, except for media.
        String tag = Garsadex_g.Garsadex_c.B1;
        switch (authorityType) {
            case MEDIA_AUTHORITY:
                tag = Garsadex_g.Garsadex_c.C1;
                break;
            case DOWNLOAD_AUTHORITY:
                tag = Garsadex_g.Garsadex_c.D1;
                break;
            default:
                tag += "(" + authority + ")";
                break;
        }

        if (authorityType != MEDIA_AUTHORITY) {
            Garsadex_l.Garsadex_a(tag, 1);
        }
    }

    /**
     * 应用安全文件选择
     * 用特定的查询字符
     *
     * @param args 参数
     * @return true表示修改成功
     */
    private boolean applySafeFileSelection(Object[] args) {
        // Adds "safe_file = 1" ahead of the caller's own selection through combineSelection.
        return modifySelection(args, "safe_file = 1");
    }

    /**
     * 在查询参数的selection上追加条件
     */
    private boolean modifySelection(Object[] args, String and) {
        if (args == null) {
            return false;
        }

        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            String original = null;
            String modified = null;
            // Below SDK 26 the selection is the String at args[3]. From 26 on, args[3] is a
            // query-args Bundle, which is created when null, and the selection is stored under
            // QUERY_ARG_SQL_SELECTION.
            if (sdkVersion < Build.VERSION_CODES.O) {
                if (args[3] == null || args[3] instanceof String) {
                    original = (String) args[3];
                    modified = combineSelection(original, and);
                    args[3] = modified;
                }
            } else {
                if (args[3] == null || args[3] instanceof Bundle) {
                    Bundle queryArgs = (Bundle) args[3];
                    if (queryArgs == null) {
                        queryArgs = new Bundle();
                    }
                    original = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SELECTION);
                    modified = combineSelection(original, and);
                    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, modified);
                    args[3] = queryArgs;
                }
            }
            // Any other type at args[3] is left untouched, yet the method still logs and returns
            // true. Only a thrown error, such as args shorter than four, returns false.
            SFLogN.info(TAG, "sdk(%d) update select arg [%s]-->[%s]", sdkVersion, original, modified);
        } catch (Throwable t) {
            SFLogN.info(TAG, "modifySelection failed ", t);
            return false;
        }
        return true;
    }

    /**
     * 组合查询条件
     *
     * @param original 原始查询条件
     * @param and      新增的查询条件
     * @return 组合后的查询条件
     */
    private String combineSelection(String original, String and) {
        // For example, original "_id=5" with "safe_file = 1" gives "(safe_file = 1) AND (_id=5)"; a
        // null or empty original gives just the added condition.
        String result = and;
        if (!TextUtils.isEmpty(original)) {
            result = "(" + and + ") AND (" + original + ")";
        }
        return result;
    }

    final String querySelectionKey = "android:query-arg-sql-selection";
    final String querySelectionArgsKey = "android:query-arg-sql-selection-args";
    final String querySortOrderKey = "android:query-arg-sql-sort-order";
}
