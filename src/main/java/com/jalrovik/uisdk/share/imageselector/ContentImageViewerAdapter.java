/*
 * Shows a list of images as zoomable pages in a ViewPager, each with a progress spinner that stays
 * visible until its bitmap arrives. setImages must run before the pager asks for pages, because it
 * fills both the item list and the count that getCount reports. instantiateItem inflates a fresh
 * page for each request and caches the page's child views as tags on its root. It then decodes an
 * oversized image itself and hides the spinner, or hands the image to the shared ImageLoader, whose
 * listener hides it. The pager matches each page to its key by identity and removes the page from
 * the container when it is destroyed.
 */
package com.jalrovik.uisdk.share.imageselector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.jalrovik.uisdk.AppResources;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import taurus.BitmapUtil;

public class ContentImageViewerAdapter extends PagerAdapter {

  /**
   * Holds 0 or 1, because the constructor rejects any other value; setImages only fills the pages
   * when this is 0.
   */
  private final int type;
  private final LayoutInflater inflater;
  /**
   * Set together with items in setImages; it stays 0 until then, so the pager shows no pages.
   */
  private int count;
  private List<ImageItem2> items;
  private final OnViewTapListener tapListener;
  private final ImageLoader imageLoader;

  /**
   * Both accepted types use the same singleton loader, so ImageLoader.init must already have run
   * with a Context before any page loads.
   */
  public ContentImageViewerAdapter(Context context, int type,
      OnViewTapListener onPhotoTapListener) {
    this.inflater = LayoutInflater.from(context);
    this.type = type;
    // 0: http, 1: local
    if (type == 0) {
      this.imageLoader = ImageLoader.getInstance();
    } else if (type == 1) {
      this.imageLoader = ImageLoader.getInstance();
    } else {
      throw new IllegalArgumentException("not http or local");
    }

    this.tapListener = onPhotoTapListener;
  }

  /**
   * Stores the child found by this id as a view tag keyed by the same id, so instantiateItem can
   * get it with getTag instead of searching the tree again. The key must be a resource id, which
   * every caller here passes.
   */
  private static void bindChildView(View itemView, int image_view) {
    itemView.setTag(image_view, itemView.findViewById(image_view));
  }

  /**
   * position indexes into items, so setImages must have run with at least position+1 entries; the
   * spinner is shown first and hidden once an oversized image is decoded or by the success callback
   * below.
   */
  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View view = createItemView(container);
    final ProgressBar progressBar = (ProgressBar) view.getTag(AppResources.id.progress);
    progressBar.setVisibility(View.VISIBLE);

    final PhotoView imageView = (PhotoView) view.getTag(AppResources.id.image_view);
    imageView.setOnViewTapListener(tapListener);
    final ImageItem2 item = items.get(position);
    // Every item built by setImages has a null url, so those items skip this call and load only
    // from their path below.
    if (item.url != null) {
      imageLoader.load(item.url, imageView);
    }

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(item.path, options);
    if (options.outHeight > 4128 || options.outWidth > 2322) {
      Bitmap bitmap = BitmapUtil.decodeScaled(new File(item.path), options.outHeight / 2, options.outWidth / 2);
      imageView.setImageBitmap(bitmap);
      progressBar.setVisibility(View.INVISIBLE);
    } else {
      // Loads the local path through the loader with a listener typed for Bitmap. On success the
      // spinner is hidden; on failure it stays visible. Both callbacks return false, which leaves
      // the result to the loader's normal handling of the target view.
      imageLoader.loadWithListener(item.path, imageView, AppResources.color.xy_transparent,
          new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target,
                DataSource dataSource, boolean b) {
              progressBar.setVisibility(View.INVISIBLE);
              return false;
            }
            @Override
            public boolean onLoadFailed(GlideException e, Object o, Target<Bitmap> target,
                boolean b) {
              return false;
            }
          });
    }

    // The page must be in the container before it is returned, and the returned view itself is the
    // key that isViewFromObject compares.
    container.addView(view);
    return view;
  }

  private View createItemView(ViewGroup container) {
    View view = inflater.inflate(AppResources.layout.xy_item_image_viewer, container, false);
    bindChildView(view, AppResources.id.image_view);
    bindChildView(view, AppResources.id.progress);
    return view;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // An identity comparison is enough, because instantiateItem returns the page view itself as
    // its key.
    return view == object;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public void finishUpdate(ViewGroup container) {
    super.finishUpdate(container);
  }

  @Override
  public int getCount() {
    return count;
  }

  /**
   * Each item gets a 1-based index and the list size as its total; for example, three images
   * become items 1/3, 2/3 and 3/3, all with a null url and label.
   */
  public void setImages(List<ContentImageParams> images) {
    if (type == 0) {
      List<ImageItem2> items = new ArrayList<>(images.size());

      for (int i = 0; i < images.size(); i++) {
        items.add(new ImageItem2(null, images.get(i).getImageParams().path, i + 1, images.size(),
            null));
      }

      this.items = items;
      count = images.size();
    }
  }

  /**
   * Immutable record for one page: its source, its position in the set, and an optional label.
   */
  static class ImageItem2 {

    final String url;
    final String path;
    final int index;
    final int total;
    final String label;

    ImageItem2(String url, String path, int index, int total, String label) {
      this.url = url;
      this.path = path;
      this.index = index;
      this.total = total;
      this.label = label;
    }
  }
}
