/*
 * Wraps the shared ImageMagician artifact to check its cache, preload one image with a completion
 * callback, and set images on views. A single listener, registered when the singleton is built,
 * receives every image event. It forwards only events whose URL matches pendingUrl to the callback
 * from the latest preload call. Only one preload is tracked at a time: a new call overwrites
 * pendingUrl and callback.
 */
package taurus;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageMagician;

public class ImageCacheManager {
    public static final int MAX_PRELOAD = 100;

    private static final String TAG = ImageCacheManager.class.getSimpleName();

    private static volatile ImageCacheManager instance;

    public interface PreloadCallback {
        void onPreloadSuccess();
        void onPreloadFailure();
    }

    private ImageMagician imageMagician;
    /**
     * Written by preload and read by the event listener. They hold the URL and callback of the
     * newest preload only.
     */
    private String pendingUrl;
    private PreloadCallback callback;

    private ImageCacheManager() {
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");

        imageMagician.registerEventListener(new ImageEventListener() {
            @Override
            public void onDownloadProgressListener(View view, int progress, String url) {
            }
            @Override
            public void onError(int errorCode, String errorMsg, String url, View view) {
                // Errors for URLs other than the pending one are ignored.
                if (callback != null && !TextUtils.isEmpty(url)) {
                    if (url.equals(pendingUrl)) {
                        callback.onPreloadFailure();
                    }
                }
            }
            @Override
            public void onImageProcessListener(int processCode, View imageView, String url, long duration) {
                // 3: pre-download finished
                if (processCode == 3 &&
                        !TextUtils.isEmpty(url)) {
                    if (url.equals(pendingUrl)) {
                        if (callback != null) {
                            callback.onPreloadSuccess();
                        }
                    }
                }
            }
            @Override
            public void onMemoryOverflow(long totalSize, long needSize, String[] urlArray) {
            }
        });
    }

    public static ImageCacheManager getInstance(){
        if (instance == null) {
            synchronized (ImageCacheManager.class) {
                if (instance == null) {
                    instance = new ImageCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * An empty URL is logged and returns without calling the listener. A later preload replaces
     * this listener, so the earlier caller hears nothing further.
     */
    public void preload(String url, PreloadCallback listener) {
        if (TextUtils.isEmpty(url)) {
            Logger3.log("tele_conf", TAG, "url is null");
            return;
        }
        pendingUrl = url;
        callback = listener;
        imageMagician.preDownloadImage(url, TAG, false, null);
    }

    /**
     * An empty URL counts as not cached, without asking ImageMagician.
     */
    public boolean hasCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return imageMagician.hasImageCache(url);
    }

    public void setImage(ImageView imageView, String url) {
        if (imageView != null) {
            TextUtils.isEmpty(url);
        }
        // The view and URL are passed straight to ImageMagician.
        imageMagician.setImageDrawable(imageView, url, null);
    }
}
