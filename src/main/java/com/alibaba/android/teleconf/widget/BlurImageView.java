/*
 * Shows a blurred, semi-transparent copy of a cached image. setImage reads the image from
 * Doraemon's image cache on a new worker thread, decodes and blurs it there, and posts the result
 * back to the main thread. blur uses RenderScript on API 17 and above, or a downscale followed by
 * FastBlur on older versions. onDraw paints everything through a translucent layer.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.utils.IOUtils;

import taurus.ActivityUtils;
import taurus.AppContextHolder;
import taurus.FastBlur;
import taurus.Logger3;
import taurus.Logger6;
import taurus.MainHandler2;

/**
 * 模糊Image
 */
@SuppressWarnings("WeakerAccess")
public class BlurImageView extends AppCompatImageView {

  private static final String TAG = "BlurImageView";

  public BlurImageView(Context context) {
    super(context);
    init();
  }

  public BlurImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public BlurImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    // FIT_XY stretches the bitmap to the view's bounds, which hides the smaller size produced by
    // the fallback blur.
    setScaleType(ImageView.ScaleType.FIT_XY);
  }

  /**
   * Each call starts its own thread. If loading or decoding yields no bitmap, the current image
   * stays. When calls overlap, their results are applied in the order they finish.
   */
  public void setImage(final String path) {
    ActivityUtils.newThread(TAG).start(new Runnable() {
      @Override
      public void run() {
        final Bitmap bitmap = loadBitmap(path);
        if (bitmap != null) {
          MainHandler2.get().post(new Runnable() {
            @Override
            public void run() {
              // setImageBitmap must run on the main thread, hence the post.
              setImageBitmap(bitmap);
            }
          });
        }
      }
    });
  }

  private Bitmap loadBitmap(final String path) {
    // Only a cache hit is used; nothing is fetched when the cache has no entry for path.
    final ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    final ImageInputStream stream = magician.getImageCache(path);
    if (stream != null) {
      try {
        // Decodes with default options, so the full-size bitmap is what gets blurred.
        final Bitmap originBitmap = BitmapFactory.decodeStream(stream, null, null);
        if (originBitmap != null) {
          return blur(originBitmap);
        }
      } finally {
        IOUtils.close(stream);
      }
    }
    return null;
  }

  private Bitmap blur(final Bitmap image) {
    if (image == null) {
      return null;
    }

    // ScriptIntrinsicBlur needs API 17 (JELLY_BEAN_MR1).
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      return blurWithRenderScript(image);
    } else {
      return blurScaled(image);
    }
  }

  private Bitmap blurWithRenderScript(final Bitmap image) {
    Bitmap outputBitmap = null;
    RenderScript rs = null;
    try {
      // The output bitmap matches the input size.
      outputBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(),
          Bitmap.Config.ARGB_8888);
      rs = RenderScript.create(getContext());
      ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
      Allocation inAlloc = Allocation.createFromBitmap(rs, image);
      Allocation outAlloc = Allocation.createFromBitmap(rs, outputBitmap);
      // A radius of 20; ScriptIntrinsicBlur accepts radii above 0 up to 25.
      blur.setRadius(20);
      blur.setInput(inAlloc);
      blur.forEach(outAlloc);
      outAlloc.copyTo(outputBitmap);
    } catch (Throwable e) {
      // 捕获RenderScript内部异常
      Logger3.log("tele_conf", TAG, "flur image failed " + e.getMessage());
      Logger6.log(TAG, e);
      outputBitmap = null;
    } finally {
      // The RenderScript context is destroyed even when blurring throws. The method then returns
      // outputBitmap, which is null if any step failed.
      if (rs != null) {
        rs.destroy();
      }
    }
    return outputBitmap;
  }

  private Bitmap blurScaled(Bitmap image) {
    final float radius = 0.3f;
    final int sampling = 10;
    // 1.原图缩小
    final Bitmap scaledBitmap = Bitmap.createScaledBitmap(
        image,
        Math.round(image.getWidth() * radius),
        Math.round(image.getHeight() * radius),
        false);
    // 2.缩小后的图片模糊化处理
    return FastBlur.blur(AppContextHolder.getInstance().getContext(), scaledBitmap, sampling);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Everything the image view draws goes into an offscreen layer with alpha 100 out of 255,
    // about 39% opacity. restoreToCount composites the layer and undoes both saves.
    int saveCount = canvas.save();
    // 以半透明图层绘制
    canvas.saveLayerAlpha(
        0,
        0,
        getWidth(),
        getHeight(),
        100,
        31);
    super.onDraw(canvas);
    canvas.restoreToCount(saveCount);
  }
}
