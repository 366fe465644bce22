/*
 * Specializes a request manager for images. Every builder-returning call either creates an
 * ImageRequestBuilder through as() or delegates to the superclass and casts the result, so callers
 * keep image-specific manager and builder types while chaining. Option updates pass through
 * setRequestOptions, which ensures the superclass only receives ImageRequestOptions. The glide,
 * lifecycle, tree node and context references are handed to the superclass once at construction,
 * and as() reads glide and context back.
 */
package taurus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class ImageRequestManager extends RequestManager{

  public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestTreeNode,
      Context context) {
    super(glide, lifecycle, requestTreeNode, context);
  }

  /**
   * Every typed builder starts here: the glide and context fields set by the superclass
   * constructor are passed on, with this manager as the builder's owner.
   */
  @NonNull
  public <ResourceType> ImageRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
    return new ImageRequestBuilder<>(glide, this, resourceClass, context);
  }


  /**
   * Narrows the superclass return type. The cast assumes the superclass returns the manager it was
   * called on.
   */
  @NonNull
  @CheckResult
  public synchronized ImageRequestManager applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
    return (ImageRequestManager) super.applyDefaultRequestOptions(requestOptions);
  }

  @NonNull
  public synchronized ImageRequestManager setDefaultRequestOptions(@NonNull RequestOptions toSet) {
    return (ImageRequestManager) super.setDefaultRequestOptions(toSet);
  }

  @NonNull
  public ImageRequestManager addDefaultRequestListener(@NonNull RequestListener<Object> requestListener) {
    return (ImageRequestManager) super.addDefaultRequestListener(requestListener);
  }

  /**
   * The raw ImageRequestBuilder cast assumes the superclass builds its result through as(), which
   * here always yields an ImageRequestBuilder. A builder of any other type would make the cast
   * throw ClassCastException.
   */
  @NonNull
  @CheckResult
  public ImageRequestBuilder<Bitmap> asBitmap() {
    return (ImageRequestBuilder) super.asBitmap();
  }

  @NonNull
  @CheckResult
  public ImageRequestBuilder<GifDrawable> asGif() {
    return (ImageRequestBuilder) super.asGif();
  }

  @NonNull
  @CheckResult
  public ImageRequestBuilder<Drawable> asDrawable() {
    return (ImageRequestBuilder) super.asDrawable();
  }

  /**
   * Each load overload hands the model to the superclass and only narrows the returned builder, so
   * null models are handled however the superclass handles them.
   */
  @NonNull
  @CheckResult
  public ImageRequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
    return (ImageRequestBuilder) super.load(bitmap);
  }

  @NonNull
  @CheckResult
  public ImageRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
    return (ImageRequestBuilder) super.load(drawable);
  }

  @NonNull
  @CheckResult
  public ImageRequestBuilder<Drawable> load(@Nullable String url) {
    return (ImageRequestBuilder) super.load(url);
  }

  @NonNull
  @CheckResult
  public ImageRequestBuilder<Drawable> load(@Nullable Uri uri) {
    return (ImageRequestBuilder) super.load(uri);
  }

  @NonNull
  @CheckResult
  public ImageRequestBuilder<Drawable> load(@Nullable File file) {
    return (ImageRequestBuilder) super.load(file);
  }

  @NonNull
  @CheckResult
  public ImageRequestBuilder<Drawable> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
    return (ImageRequestBuilder) super.load(resourceId);
  }

  @NonNull
  @CheckResult
  @Deprecated
  public ImageRequestBuilder<Drawable> load(@Nullable URL url) {
    return (ImageRequestBuilder) super.load(url);
  }

  @NonNull
  @CheckResult
  public ImageRequestBuilder<Drawable> load(@Nullable byte[] bytes) {
    return (ImageRequestBuilder) super.load(bytes);
  }

  @NonNull
  @Override
  @CheckResult
  public ImageRequestBuilder<Drawable> load(@Nullable Object model) {
    return (ImageRequestBuilder) super.load(model);
  }

  @NonNull
  @CheckResult
  public ImageRequestBuilder<File> asFile() {
    return (ImageRequestBuilder) super.asFile();
  }

  /**
   * Unlike the load overloads, download and downloadOnly give File builders, so the request
   * resolves to a File rather than a Drawable.
   */
  @NonNull
  @CheckResult
  public ImageRequestBuilder<File> download(@Nullable Object model) {
    return (ImageRequestBuilder) super.download(model);
  }

  @NonNull
  @CheckResult
  public ImageRequestBuilder<File> downloadOnly() {
    return (ImageRequestBuilder) super.downloadOnly();
  }


  /**
   * A plain RequestOptions is merged into a fresh ImageRequestOptions via apply(), while an
   * ImageRequestOptions is passed through unchanged. Either way the superclass always receives the
   * image-specific type.
   */
  @Override
  protected synchronized void setRequestOptions(@NonNull RequestOptions requestOptions) {
    if (requestOptions instanceof ImageRequestOptions) {
      super.setRequestOptions(requestOptions);
    } else {
      super.setRequestOptions(new ImageRequestOptions().apply(requestOptions));
    }
  }
}
