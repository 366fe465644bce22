/*
 * The IMAGE artifact. An image is looked up in the memory cache (bitmaps by URL), then in the
 * disk cache (files named by the URL's MD5 under cache/doraemon_images), then read from a local
 * path or downloaded with a REQUEST; downloaded bytes go to the disk cache. Bitmaps are decoded
 * off the main thread and set on the main thread, and only if the ImageView still waits for that
 * URL. Listeners hear each finished load, pre-download and error.
 * It is the MAGIC_IMAGE artifact too (DDImageMagician): chained downloads that report to a
 * ProcessStateListener, cache seeding from files, bitmaps or bytes, and images bound by URL or
 * resource id to an ImageView or a view's background. The option overloads load as the plain ones
 * do (no caller passes an option): the ImageOption settings are read by the Glide engine
 * (ImageRequestManager2) of the image preloaders, which keeps caches of its own.
 */
package com.alibaba.doraemon.impl.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.LruCache;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.dingtalk.magicmedia.image.data.ImageProperty;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.DDImageMagician;
import com.alibaba.doraemon.image.ImageDrawableRequest;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.impl.request.RequestImpl;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.FileUtils;
import com.alibaba.doraemon.utils.MD5Util;
import com.alibaba.doraemon.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import taurus.ImageOption;
import taurus.ImageSizer;
import taurus.ProcessStateListener;

public class ImageMagicianImpl implements ImageMagician, DDImageMagician {

    public static final String ARTIFACT = "IMAGE";

    private static final int ERROR_DOWNLOAD = 1;
    private static final int ERROR_DECODE = 2;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mDecoder = Executors.newFixedThreadPool(2);
    private final List<ImageEventListener> mListeners = new CopyOnWriteArrayList<ImageEventListener>();
    private final LruCache<String, Bitmap> mMemoryCache;
    private final List<ProcessStateListener> mStateListeners = new CopyOnWriteArrayList<ProcessStateListener>();
    /** URLs of downloadImage calls still running; cancelDownloadImage drops one so its result is not reported. */
    private final Set<String> mDownloading = ConcurrentHashMap.newKeySet();
    private ImageSizer mSizer;

    public ImageMagicianImpl(Context context) {
        mContext = context;
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(Math.max(maxKb, 1024)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    @Override
    public void setImageDrawable(ImageView imageView, String url, AbsListView listView) {
        load(imageView, url, null, null, null);
    }

    @Override
    public void setImageDrawable(ImageView imageView, String url, AbsListView listView, Map<String, String> params,
                                 Map<String, String> headers) {
        load(imageView, url, params, headers, null);
    }

    @Override
    public void setImageDrawable(ImageView imageView, String url, AbsListView listView, int decoder,
                                 boolean roundCorner, boolean fitCenter, Map<String, String> params) {
        if (imageView != null && fitCenter) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        load(imageView, url, params, null, null);
    }

    @Override
    public void setImageDrawable(ImageView imageView, String url, AbsListView listView, int decoder,
                                 boolean roundCorner, boolean fitCenter, Map<String, String> params,
                                 Map<String, String> headers) {
        if (imageView != null && fitCenter) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        load(imageView, url, params, headers, null);
    }

    @Override
    public void setImageDrawable(ImageView imageView, ImageDrawableRequest request) {
        if (imageView != null && request.isClearDrawable()) {
            imageView.setImageDrawable(null);
        }
        load(imageView, request.getUrl(), request.getParams(), null, null);
    }

    @Override
    public void loadImageDrawable(String url, int decoder, boolean roundCorner, Map<String, String> params,
                                  Map<String, String> extraInfo, DrawableLoadCallback callback) {
        load(null, url, params, null, callback);
    }

    @Override
    public void preDownloadImage(final String url, String tag, boolean onlyWifi, Map<String, String> params) {
        if (url == null) {
            return;
        }
        final long start = SystemClock.elapsedRealtime();
        if (hasImageCache(url)) {
            notifyProcess(ImageEventListener.PROCESS_PREDOWNLOADED, null, url, start);
            return;
        }
        if (onlyWifi && !isWifiConnected()) {
            return;
        }
        download(url, params, null, new BytesCallback() {
            @Override
            public void onBytes(byte[] data) {
                notifyProcess(ImageEventListener.PROCESS_PREDOWNLOADED, null, url, start);
            }

            @Override
            public void onError(String message) {
                notifyError(ERROR_DOWNLOAD, message, url, null);
            }
        });
    }

    @Override
    public ImageInputStream getImageCache(String url) {
        byte[] data = readLocal(url);
        return data == null ? null : new ImageInputStream(data);
    }

    @Override
    public boolean hasImageCache(String url) {
        if (url == null) {
            return false;
        }
        if (mMemoryCache.get(url) != null) {
            return true;
        }
        File file = diskFile(url);
        return (file != null && file.exists()) || FileUtils.isLocalFile(url);
    }

    @Override
    public void fillImage2Cache(String url, String filePath) {
        if (url == null || url.length() == 0 || filePath == null || filePath.length() == 0) {
            return;
        }
        File target = diskFile(url);
        if (target != null) {
            FileUtils.copyFile(new File(filePath), target);
            mMemoryCache.remove(url);
        }
    }

    @Override
    public void clearMemoryCache(float rate) {
        if (rate <= 0f) {
            mMemoryCache.evictAll();
        } else if (rate < 1f) {
            mMemoryCache.trimToSize((int) (mMemoryCache.size() * (1f - rate)));
        } else {
            mMemoryCache.evictAll();
        }
    }

    @Override
    public void registerEventListener(ImageEventListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void unregisterEventListener(ImageEventListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public DDImageMagician downloadImage(String url, ProcessStateListener listener) {
        return downloadImage(url, (ImageOption) null, listener);
    }

    @Override
    public DDImageMagician downloadImage(String url, ImageOption option) {
        return downloadImage(url, option, null);
    }

    @Override
    public DDImageMagician downloadImage(final String url, ImageOption option, final ProcessStateListener listener) {
        if (url == null) {
            return this;
        }
        mDownloading.add(url);
        load(null, url, null, null, new DrawableLoadCallback() {
            @Override
            public void onSuccess(Drawable drawable) {
                if (mDownloading.remove(url) && listener != null) {
                    listener.onSuccess(url, drawable);
                }
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                if (mDownloading.remove(url) && listener != null) {
                    listener.onError(url, Integer.parseInt(errorCode), errorMessage);
                }
            }
        });
        return this;
    }

    @Override
    public DDImageMagician cancelDownloadImage(String url) {
        if (url != null) {
            mDownloading.remove(url);
        }
        return this;
    }

    @Override
    public DDImageMagician fillImage2Cache(String url, String filePath, ImageProperty.CacheType cacheType) {
        fillImage2Cache(url, filePath);
        return this;
    }

    @Override
    public DDImageMagician fillImage2Cache(String url, Bitmap bitmap, ImageProperty.CacheType cacheType) {
        return fillImage2Cache(url, bitmap, null, null, cacheType);
    }

    @Override
    public DDImageMagician fillImage2Cache(String url, byte[] data, ImageProperty.CacheType cacheType) {
        return fillImage2Cache(url, null, data, null, cacheType);
    }

    /**
     * The bitmap goes to the memory cache; the bytes (or, without them, the bitmap as PNG) go to
     * the disk cache.
     */
    @Override
    public DDImageMagician fillImage2Cache(String url, Bitmap bitmap, byte[] data, String mimeType,
                                           ImageProperty.CacheType cacheType) {
        if (url == null || url.length() == 0) {
            return this;
        }
        if (data == null && bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            data = out.toByteArray();
        }
        writeDisk(url, data);
        if (bitmap != null) {
            mMemoryCache.put(url, bitmap);
        } else {
            mMemoryCache.remove(url);
        }
        return this;
    }

    @Override
    public DDImageMagician cloneImage2Cache(String srcUrl, String destUrl) {
        if (srcUrl == null || destUrl == null) {
            return this;
        }
        return fillImage2Cache(destUrl, mMemoryCache.get(srcUrl), readLocal(srcUrl), null, null);
    }

    @Override
    public DDImageMagician fillImage2Cache(String[] urls, Bitmap bitmap, byte[] data, String mimeType,
                                           ImageProperty.CacheType cacheType) {
        if (urls != null) {
            for (String url : urls) {
                fillImage2Cache(url, bitmap, data, mimeType, cacheType);
            }
        }
        return this;
    }

    @Override
    public DDImageMagician setImageDrawable(ImageView imageView, String url, ImageOption option) {
        load(imageView, url, null, null, null);
        return this;
    }

    @Override
    public DDImageMagician setImageDrawable(ImageView imageView, String url) {
        return setImageDrawable(imageView, url, (ImageOption) null);
    }

    @Override
    public DDImageMagician setImageDrawable(ImageView imageView, int resId, ImageOption option) {
        if (imageView != null) {
            imageView.setTag(null);
            imageView.setImageResource(resId);
        }
        return this;
    }

    @Override
    public DDImageMagician setImageDrawable(ImageView imageView, int resId) {
        return setImageDrawable(imageView, resId, null);
    }

    /**
     * The background is set only if the view still waits for this URL when the image arrives.
     */
    @Override
    public DDImageMagician setImageBackground(final View view, final String url, ImageOption option) {
        if (view == null) {
            return this;
        }
        view.setTag(url);
        load(null, url, null, null, new DrawableLoadCallback() {
            @Override
            public void onSuccess(Drawable drawable) {
                if (url != null && url.equals(view.getTag())) {
                    view.setBackground(drawable);
                }
            }
        });
        return this;
    }

    @Override
    public DDImageMagician setImageBackground(View view, String url) {
        return setImageBackground(view, url, (ImageOption) null);
    }

    @Override
    public DDImageMagician setImageBackground(View view, int resId, ImageOption option) {
        if (view != null) {
            view.setTag(null);
            view.setBackgroundResource(resId);
        }
        return this;
    }

    @Override
    public DDImageMagician setImageBackground(View view, int resId) {
        return setImageBackground(view, resId, null);
    }

    @Override
    public DDImageMagician setImageSizeStrategy(ImageSizer sizer) {
        mSizer = sizer;
        return this;
    }

    @Override
    public DDImageMagician registerEventListener(ProcessStateListener listener) {
        if (listener != null && !mStateListeners.contains(listener)) {
            mStateListeners.add(listener);
        }
        return this;
    }

    @Override
    public DDImageMagician unregisterEventListener(ProcessStateListener listener) {
        mStateListeners.remove(listener);
        return this;
    }

    private void load(final ImageView imageView, final String url, Map<String, String> params,
                      Map<String, String> headers, final DrawableLoadCallback callback) {
        if (imageView != null) {
            imageView.setTag(url);
        }
        if (url == null || url.length() == 0) {
            if (callback != null) {
                callback.onException(String.valueOf(ERROR_DOWNLOAD), "empty url");
            }
            return;
        }
        final long start = SystemClock.elapsedRealtime();
        Bitmap cached = mMemoryCache.get(url);
        if (cached != null) {
            deliver(imageView, url, cached, callback, start, ImageEventListener.PROCESS_FROM_CACHE);
            return;
        }
        final byte[] local = readLocal(url);
        if (local != null) {
            decodeAndDeliver(imageView, url, local, callback, start);
            return;
        }
        download(url, params, headers, new BytesCallback() {
            @Override
            public void onBytes(byte[] data) {
                decodeAndDeliver(imageView, url, data, callback, start);
            }

            @Override
            public void onError(String message) {
                notifyError(ERROR_DOWNLOAD, message, url, imageView);
                if (callback != null) {
                    mMainHandler.post(() -> callback.onException(String.valueOf(ERROR_DOWNLOAD), message));
                }
            }
        });
    }

    private void decodeAndDeliver(final ImageView imageView, final String url, final byte[] data,
                                  final DrawableLoadCallback callback, final long start) {
        mDecoder.execute(() -> {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                notifyError(ERROR_DECODE, "cannot decode", url, imageView);
                if (callback != null) {
                    mMainHandler.post(() -> callback.onException(String.valueOf(ERROR_DECODE), "cannot decode"));
                }
                return;
            }
            mMemoryCache.put(url, bitmap);
            deliver(imageView, url, bitmap, callback, start, ImageEventListener.PROCESS_LOADED);
        });
    }

    private void deliver(final ImageView imageView, final String url, final Bitmap bitmap,
                         final DrawableLoadCallback callback, final long start, final int processCode) {
        Runnable set = () -> {
            Drawable drawable = new BitmapDrawable(mContext != null ? mContext.getResources() : null, bitmap);
            if (imageView != null && url.equals(imageView.getTag())) {
                imageView.setImageDrawable(drawable);
            }
            if (callback != null) {
                callback.onSuccess(drawable);
            }
            notifyProcess(processCode, imageView, url, start);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            set.run();
        } else {
            mMainHandler.post(set);
        }
    }

    private void download(final String url, Map<String, String> params, Map<String, String> headers,
                          final BytesCallback callback) {
        Request request = new RequestImpl();
        request.setRequestUrl(url);
        if (params != null) {
            request.setRequestParams(params);
        }
        if (headers != null) {
            request.setRequestHeaders(headers);
        }
        request.setResponseReceiver(new ResponseReceiver() {
            @Override
            public void onRequestFinsh(Request r, Response response) {
                if (response == null || !response.isSuccess()) {
                    callback.onError(response == null ? "no response" : response.getErrorDescription());
                    return;
                }
                byte[] data = response.getResponseBody().toBytes();
                writeDisk(url, data);
                callback.onBytes(data);
            }
        });
        request.start();
    }

    private byte[] readLocal(String url) {
        if (url == null) {
            return null;
        }
        File file = diskFile(url);
        if (file == null || !file.exists()) {
            String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
            file = path.startsWith("/") ? new File(path) : null;
        }
        if (file == null || !file.isFile()) {
            return null;
        }
        return FileUtils.readBytes(file);
    }

    private void writeDisk(String url, byte[] data) {
        File file = diskFile(url);
        if (file == null || data == null) {
            return;
        }
        // the disk cache is best effort
        FileUtils.writeBytes(file, data);
    }

    private File diskFile(String url) {
        Context context = mContext != null ? mContext : Doraemon.getContext();
        if (context == null || url == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "doraemon_images");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, MD5Util.md5(url));
    }

    private boolean isWifiConnected() {
        return NetworkUtils.isWifi(mContext != null ? mContext : Doraemon.getContext());
    }

    private void notifyProcess(int code, View view, String url, long start) {
        long duration = SystemClock.elapsedRealtime() - start;
        for (ImageEventListener listener : mListeners) {
            listener.onImageProcessListener(code, view, url, duration);
        }
        for (ProcessStateListener listener : mStateListeners) {
            listener.onProcessState(url, code);
        }
    }

    private void notifyError(int code, String message, String url, View view) {
        for (ImageEventListener listener : mListeners) {
            listener.onError(code, message, url, view);
        }
        for (ProcessStateListener listener : mStateListeners) {
            listener.onError(url, code, message);
        }
    }

    private interface BytesCallback {
        void onBytes(byte[] data);

        void onError(String message);
    }
}
