/*
 * Gives the whole process a single image-loading entry point, configured once through init with a
 * Context and then used to put images into ImageViews. init chooses the external cache directory
 * when external storage is mounted and the internal one otherwise, then makes an "imagecache"
 * subdirectory inside it. Both load methods pass the string and the target view to the image
 * request builder bound to the stored context, so init must run before either of them. The class
 * also provides a last-in, first-out blocking queue for task executors.
 */
package com.jalrovik.uisdk.share.imageselector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class ImageLoader {
  /**
   * Created eagerly, so getInstance never returns null, but context stays null until init is
   * called.
   */
  private static ImageLoader SInstance = new ImageLoader();

  public static ImageLoader getInstance() {
    return SInstance;
  }

  private Context context;
  private File cacheDir;

  private static final String TAG = "ImageLoader";

  private ImageLoader() {

  }

  /**
   * Each later call replaces both context and cacheDir. mkdir creates only the last path segment,
   * and its result is not checked.
   */
  public void init(Context context) {
    this.context = context;
    File cache;
    if (Environment.MEDIA_MOUNTED.equals(Environment
        .getExternalStorageState())) {
      cache = context.getExternalCacheDir();
    } else {
      cache = context.getCacheDir();
    }
    cacheDir = new File(cache, "imagecache");
    if (!cacheDir.exists()) {
      cacheDir.mkdir();
    }

  }

  /**
   * Deque in which take and timed poll remove from the tail while adds still append to the tail,
   * so a worker pool using it runs the newest task first; with A, B and C queued, C runs first.
   */
  public static final class BlockingStack extends LinkedBlockingDeque<Runnable> {

    private static final long serialVersionUID = 3077829709719998005L;

    public BlockingStack() {
    }

    public BlockingStack(int capacity) {
      super(capacity);
    }

    @Override
    public Runnable poll(long timeout, TimeUnit unit) throws InterruptedException {
      return super.pollLast(timeout, unit);
    }

    @Override
    public Runnable take() throws InterruptedException {
      return super.takeLast();
    }

  }

  public void load(String url, ImageView view) {
    if (url == null) {
      Glide.with(context).clear(view);
      return;
    }
    Glide.with(context).load(url).into(view);
  }

  /**
   * Same request as load but typed for Bitmap results, with requestListener attached so the caller
   * hears about success or failure before the view is set.
   */
  public void loadWithListener(String url, ImageView view, int defaultRes, RequestListener<Bitmap> requestListener) {
    if (url == null) {
      Glide.with(context).clear(view);
      return;
    }
    Glide.with(context).asBitmap().load(url).listener(requestListener).into(view);
  }
}
