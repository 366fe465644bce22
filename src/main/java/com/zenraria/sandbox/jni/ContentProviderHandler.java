/*
 * Wraps a content provider interface in a dynamic proxy whose invoke looks at the first Uri
 * argument of each call. For external media URIs, query results have each file path passed to
 * H.whitePath before the cursor goes back, and inserts into the main external media collections
 * are refused when PolicyChecker.check(false) returns 0. Every other call, and any call whose
 * handling throws, reaches the real provider unchanged.
 */
package com.zenraria.sandbox.jni;

import android.database.Cursor;
import android.net.Uri;
import android.os.IInterface;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zenraria.sandboxImpl.jni.H;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import sxsgsdk.Logger;

public class ContentProviderHandler implements InvocationHandler {
    protected final Object target;

    public ContentProviderHandler(Object target) {
        this.target = target;
    }

    /**
     * Returns null when either argument is null; the proxy implements IContentProvider, loaded by
     * name, under the wrapped object's class loader.
     */
    private static IInterface createProviderProxy(IInterface iface, ContentProviderHandler handler) {
        Class<?> clazz = null;
        if (iface != null && handler != null) {
            try {
                clazz = Class.forName("android.content.IContentProvider");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            return (IInterface) Proxy.newProxyInstance(iface.getClass().getClassLoader(), new Class[]{clazz}, handler);
        }
        return null;
    }

    /**
     * A provider already proxied by this handler comes back as it is, so wrapping twice never
     * nests proxies; when no proxy can be made, as with a null provider, the original is returned.
     */
    public static IInterface wrapProvider(boolean systemApp, String appName, IInterface provider) {
        if (provider instanceof Proxy) {
            InvocationHandler invocationHandler = Proxy.getInvocationHandler(provider);
            if (invocationHandler instanceof ContentProviderHandler) {
                return provider;
            }
        }

        ContentProviderHandler invocationHandler = new ContentProviderHandler(provider);

        IInterface content = createProviderProxy(provider, invocationHandler);
        if (content != null) {
            return content;
        }
        return provider;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object... args) throws IllegalAccessException, InvocationTargetException {
        // Calls without arguments cannot carry a Uri and go straight to the target.
        if (args == null || args.length == 0) {
            return method.invoke(target, args);
        }

        Uri uri = null;
        // Only the first Uri in the argument list is considered.
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Uri) {
                uri = (Uri) args[i];
                break;
            }
        }
        Logger.i("ProviderH", "invoke method: " + method + " uri: " + uri);
        if (uri != null) {
            String ssp = uri.getSchemeSpecificPart();
            if (ssp.startsWith("//media/external")) {
                try {
                    if (method.getName().equals("query")) {
                        Cursor cursor = (Cursor) method.invoke(target, args);
                        if (cursor != null) {
                            // Walks every row and records each non-empty _data value; a cursor
                            // without that column is walked without recording anything.
                            while (cursor.moveToNext()) {
                                if (cursor.getColumnIndex("_data") == -1) {
                                    continue;
                                }
                                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                                if (!TextUtils.isEmpty(path)) {
                                    // 将外部存储上的文件录入白名单
                                    H.whitePath(path);
                                }
                            }
                            // Rewinds to before the first row, since the walk left the cursor at
                            // its end and the caller reads from the start.
                            cursor.moveToPosition(-1);
                        }
                        return cursor;
                    } else if (method.getName().equals("insert")) {
                        if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                                || uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                                || uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
                                || ssp.startsWith("//media/external/file")
                                || ssp.startsWith("//media/external/download")) {
                            // A null result stands for a refused insert, and the target is not
                            // called.
                            if (PolicyChecker.check(false) == 0) {
                                Logger.i("ProviderH", "ret null uri: " + uri);
                                return null;
                            }
                        }
                    }
                } catch (Throwable e) {
                    // After logging, control drops to the forwarding call below.
                    Logger.e("ProviderH", "Provider ee: " + e.getMessage());
                }
            }
        }
        return method.invoke(target, args);
    }
}
