/*
 * Loads an image file into an ImageView on an AsyncTask, shrinking it so the decoded bitmap fits a
 * memory budget, the GL texture limit and the screen. loadBitmap computes the per-image memory
 * budget, cancels any earlier task held by this singleton, and starts a new BitmapWorkerTask. The
 * task reports start, end or failure to the LoadListener. In the background, inputStream2Bitmap
 * retries the decode after OutOfMemoryError. doInputStream2Bitmap reads the bounds and then
 * decodes with a power-of-two sample size. calculateMaxSizeDependOnMemory writes mMaxWidth and
 * mMaxHeight, and the resize step reads them right after.
 */
package com.alibaba.lightapp.runtime.synergy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.laiwang.photokit.utils.ImageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import taurus.ColorSpaceSwitch;
import taurus.RuntimeEnv;
import taurus.StringResolver;

/**
 * 加载图片工具类
 */
public class PhotoLoader {
    private static final String TAG = "PhotoLoader";

    /**
     * Buffer used by getStreamFromFile, 32 KB.
     */
    private static final int BUFFER_SIZE = 1024 * 32;
    private static final int MAX_RETRY_TIMES = 3;

    /**
     * Used as the screen cap only when the WindowManager is unavailable.
     */
    private static final int DEFAULT_MAX_HEIGHT = 1920;
    private static final int DEFAULT_MAX_WIDTH = 1080;

    /**
     * Neither target edge is ever allowed to reach past 2048 pixels.
     */
    private static final int GL_MAX_TEXTURE_SIZE = 2048;

    /**
     * Scratch output of calculateMaxSizeDependOnMemory, read by the next lines of
     * doInputStream2Bitmap. The value only holds for the current decode.
     */
    private int mMaxHeight;
    private int mMaxWidth;

    private BitmapWorkerTask mBitmapWorkerTask;
    /**
     * Budget in KB, set on each loadBitmap call and compared with the file size in KB.
     */
    private int eachCacheSize;

    static class InstanceHolder {
        public static PhotoLoader INSTANCE = new PhotoLoader();

        private InstanceHolder() {}
    }

    public static PhotoLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PhotoLoader() {

    }

    public interface LoadListener {
        void onStart();
        void onFail(String message);
        void onEnd();

    }

    /**
     * 根据文件路径加载图片
     *
     * @param filePath
     * @param imageView
     */
    public synchronized void loadBitmap(String filePath, ImageView imageView, LoadListener listener) {

        // Unused heap is maxMemory - totalMemory + freeMemory, in bytes, and one twelfth of it in
        // KB is the budget. With 12 MB available the budget is 1024 KB.
        eachCacheSize = (int) ((Runtime.getRuntime().maxMemory() -
                Runtime.getRuntime().totalMemory() +
                Runtime.getRuntime().freeMemory()) / 1024 / 12);

        // Only one task exists at a time per loader, so a new request cancels the previous one.
        // The async path runs on the shared thread pool, while execute() uses AsyncTask's default
        // serial executor.
        if (RuntimeEnv.getInstance().getConfig().isAsyncLoadEnabled()) {
            if (mBitmapWorkerTask != null) {
                mBitmapWorkerTask.cancel(true);
                mBitmapWorkerTask = null;
            }

            mBitmapWorkerTask = new BitmapWorkerTask(filePath, imageView, listener);
            mBitmapWorkerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            if (mBitmapWorkerTask != null) {
                mBitmapWorkerTask.cancel(true);
            }

            mBitmapWorkerTask = new BitmapWorkerTask(filePath, imageView, listener);
            mBitmapWorkerTask.execute();
        }
    }

    /**
     * Holds the ImageView only weakly, so a pending load does not keep a discarded view alive. The
     * listener is stored in a WeakHashMap keyed by that view.
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

        private String filePath;
        private WeakHashMap<ImageView, PhotoLoader.LoadListener> mWeakHashMap= new WeakHashMap();
        private WeakReference<ImageView> imageViewRef;

        public BitmapWorkerTask(String filePath, ImageView imageView, PhotoLoader.LoadListener listener) {
            this.filePath = filePath;
            this.imageViewRef = new WeakReference<ImageView>(imageView);
            this.mWeakHashMap.put(imageView, listener);
        }

        @Override
        protected void onPreExecute() {
            ImageView imageView = imageViewRef.get();

            if (imageView != null) {
                PhotoLoader.LoadListener listener = mWeakHashMap.get(imageView);
                if (listener != null) {
                    listener.onStart();
                }
            }
        }

        /**
         * Returns null without decoding when the view has already been collected or no listener
         * was registered.
         */
        @Override
        protected Bitmap doInBackground(String... params) {

            Bitmap bitmap = null;
            ImageView imageView = imageViewRef.get();

            if (imageView != null) {
                PhotoLoader.LoadListener listener = mWeakHashMap.get(imageView);
                if (listener != null) {
                    bitmap = inputStream2Bitmap(filePath, listener);
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageView imageView = imageViewRef.get();
            if (imageView != null) {
                // The bitmap may be null when decoding failed, which clears the image. The view is
                // then left fully transparent before onEnd is called.
                imageView.setImageBitmap(bitmap);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imageView.setImageAlpha(0);
                } else {
                    imageView.setAlpha(0.0f);
                }
                PhotoLoader.LoadListener listener = mWeakHashMap.get(imageView);
                if (listener != null) {
                    listener.onEnd();
                }
            } else {
                PhotoLoader.LoadListener listener = mWeakHashMap.get(imageView);
                if (listener != null) {
                    listener.onFail("imageView is null");
                }
            }
        }
    }

    /**
     * Scales the actual size down by budget/fileSize when the file's KB exceeds the budget, then
     * clamps each edge to 2048 and to the screen size. With a budget of 1024 KB, a 2048 KB file at
     * 4000x3000 gets ratio 0.5 and becomes 2000x1500. It is then clamped to the screen, for
     * example 1080x1920.
     */
    private void calculateMaxSizeDependOnMemory(int calculateWidth, int calculateHeight, String filePath) {
        int sizeOfBitmap = sizeOf(filePath);
        if (sizeOfBitmap > eachCacheSize) {
            float ratio = (eachCacheSize * 1.0f)/sizeOfBitmap;
            mMaxWidth = (int) (calculateWidth * ratio);
            mMaxHeight = (int) (calculateHeight * ratio);
        } else {
            mMaxWidth = calculateWidth;
            mMaxHeight = calculateHeight;
        }

        if (mMaxWidth >= GL_MAX_TEXTURE_SIZE) {
            mMaxWidth = GL_MAX_TEXTURE_SIZE;
        }

        if (mMaxHeight >= GL_MAX_TEXTURE_SIZE) {
            mMaxHeight = GL_MAX_TEXTURE_SIZE;
        }

        int maxWidth = DEFAULT_MAX_WIDTH;
        int maxHeight = DEFAULT_MAX_HEIGHT;
        //判断 maxWidth, maxHeight 要不要用屏幕的宽高替代
        WindowManager wm = (WindowManager) StringResolver.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (null != wm) {
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            maxWidth = dm.widthPixels;
            maxHeight = dm.heightPixels;
        }

        if (mMaxWidth >= maxWidth) {
            mMaxWidth = maxWidth;
        }

        if (mMaxHeight >= maxHeight) {
            mMaxHeight = maxHeight;
        }
    }

    /**
     * Returns the file length in whole KB, truncated. A file that does not exist gives 0.
     */
    private int sizeOf(String filePath) {

        File file = new File(filePath);
        long length = file.length();

        return (int)(length/1024);
    }

    /**
     * @param filePath
     * @return
     */
    private Bitmap doInputStream2Bitmap(String filePath, LoadListener listener) {
        // A null or empty path yields null without any listener callback.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = getStreamFromFile(filePath);

            // Read the rotation of the image.
            int rotation = ImageUtils.getRotation(inputStream);

            // 获取图片原始大小
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888; // 32bits per pixel.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            int actualWidth = options.outWidth;
            int actualHeight = options.outHeight;

            int desiredWidth;
            int desiredHeight;
            synchronized (this) {
                // Must run before getResizedDimension, which reads the mMaxWidth and mMaxHeight
                // written here.
                calculateMaxSizeDependOnMemory(actualWidth, actualHeight, filePath);

                // 把限制尺寸应用到了原始图片的尺寸上，得出调整后的实际尺寸
                desiredWidth = getResizedDimension(mMaxWidth, mMaxHeight, actualWidth, actualHeight);
                // The two calls swap primary and secondary so both edges keep the aspect ratio. For
                // 4000x3000 capped at 1080x1920, the result is 1080x810.
                desiredHeight = getResizedDimension(mMaxHeight, mMaxWidth, actualHeight, actualWidth);
            }


            // Decode to the nearest power of two scaling factor.
            options.inJustDecodeBounds = false;

            if (ColorSpaceSwitch.isEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                options.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
            }

            inputStream.close();

            inputStream = getStreamFromFile(filePath);

            // 计算取样率
            options.inSampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);

            Bitmap tempBitmap = BitmapFactory.decodeStream(inputStream, null, options);
            // If necessary, scale down to the maximal acceptable size.
            if (tempBitmap != null
                    && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight)) {

                // The sampled decode is only a power-of-two approximation, so any bitmap still
                // larger than the target is scaled exactly to desiredWidth x desiredHeight. The
                // intermediate is recycled unless createScaledBitmap returned the same object.
                bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth,
                        desiredHeight, true);

                if (tempBitmap != bitmap) {
                    tempBitmap.recycle();
                }
            } else {
                bitmap = tempBitmap;
            }

            // Applies the rotation read earlier so the final bitmap is upright.
            return ImageUtils.rotate(bitmap, rotation);

        } catch (IOException e) {
            listener.onFail(e.getLocalizedMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    listener.onFail(e.getLocalizedMessage());
                }
            }
        }
        return null;
    }

    /**
     * 把文件通过 filePath 转换成 bitmap
     *
     * @param filePath 文件路径
     * @return
     */
    private Bitmap inputStream2Bitmap(String filePath, LoadListener listener) {
        // Retries only on OutOfMemoryError, at most MAX_RETRY_TIMES attempts. A null result or any
        // other Throwable ends the loop immediately.
        Bitmap bitmap = null;

        int retryTimes = 0;
        while (null == bitmap && retryTimes < MAX_RETRY_TIMES) {
            try {
                bitmap = doInputStream2Bitmap(filePath, listener);
                // 只有内存不足时才重试
                if (bitmap == null) {
                    break;
                }
            } catch (OutOfMemoryError e) {
                if (listener != null) {
                    listener.onFail(e.getLocalizedMessage());
                }
                e.printStackTrace();

                retryTimes++;

                // Each retry clears a larger share of the image memory cache: 0.6, then 0.9, then
                // 1.2.
                final float clearRate = (retryTimes + 1) * 0.3f; // 清理比例随重试次数递增

                // The cache clear is posted to the UI thread. The 200 ms sleep that follows gives
                // it time to run before the next attempt.
                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                            if(null != magician){
                                magician.clearMemoryCache(clearRate);
                            }

                    }

                });
                try {
                    Thread.sleep(200L);
                } catch (Throwable ex) {
                    if (listener != null) {
                        listener.onFail(ex.getLocalizedMessage());
                    }
                }

            } catch (Throwable t) {
                if (listener != null) {
                    listener.onFail(t.getLocalizedMessage());
                }
                break;
            }
        }

        return bitmap;
    }

    /**
     * Returns the largest power of two not above the smaller of the width and height ratios. For
     * 4000x3000 to 1080x810 the ratio is about 3.7, giving 2, so the decode is 2000x1500.
     */
    private int findBestSampleSize(
            int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {

        double wr = (double) actualWidth / desiredWidth;
        double hr = (double) actualHeight / desiredHeight;

        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        while ((n * 2) <= ratio) {
            n *= 2;
        }

        return (int) n;
    }

    /**
     * 根据文件路径获取输入流
     *
     * @param filePath 文件路径
     * @return
     * @throws IOException
     */
    private InputStream getStreamFromFile(String filePath) throws IOException {
        return new BufferedInputStream(new FileInputStream(filePath), BUFFER_SIZE);
    }

    /**
     * Returns the adjusted dimension (depending on maximal possible width and height) and the
     * original dimension.
     */
    private int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary,
            int actualSecondary) {

        // If no dominant value at all, just return the actual.
        if ((maxPrimary == 0) && (maxSecondary == 0)) {
            return actualPrimary;
        }

        // If primary is unspecified, scale primary to match secondary's scaling ratio.
        if (maxPrimary == 0) {
            double ratio = (double) maxSecondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }

        if (maxSecondary == 0) {
            return maxPrimary;
        }

        double ratio = (double) actualSecondary / (double) actualPrimary;
        int resized = maxPrimary;
        if (resized * ratio > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }

        return resized;
    }

}
