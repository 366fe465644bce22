/*
 * Decodes local image files with BitmapFactory inside a lazily run RxSingle, and a single shared
 * instance is available through getInstance. The opaque handle passed back to callers is the
 * Bitmap itself; decodeFile yields null for unreadable files, and releaseBitmap recycles the
 * bitmap, so the handle must not be used afterwards.
 */
package com.taobao.taopai.media.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.concurrent.Callable;

import taurus.BitmapLoader;
import taurus.RxSingle;

public class DefaultBitmapLoader implements BitmapLoader {
    private static DefaultBitmapLoader sInstance;

    public synchronized static DefaultBitmapLoader getInstance() {
        if (null == sInstance) {
            sInstance = new DefaultBitmapLoader();
        }
        return sInstance;
    }

    DefaultBitmapLoader() {
    }

    @Override
    public RxSingle<Object> loadBitmap(String url) {
        return RxSingle.fromCallable((Callable<Object>) ()-> BitmapFactory.decodeFile(url));
    }

    @Override
    public Bitmap getBitmap(Object instance) {
        return (Bitmap) instance;
    }

    @Override
    public void releaseBitmap(Object instance) {
        Bitmap bitmap = (Bitmap) instance;
        bitmap.recycle();
    }
}
