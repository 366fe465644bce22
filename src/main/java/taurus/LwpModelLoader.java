/*
 * Routes image load options whose URL uses the LWP protocol to an LwpStreamFetcher. handles()
 * decides by protocol alone, and buildLoadData keys the load on an ImageKey wrapping the options.
 * Loaders built by one factory share its listener.
 */
package taurus;

import com.alibaba.dingtalk.magicmedia.image.data.ImageProperty;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class LwpModelLoader implements ModelLoader<ImageLoadOptions, InputStream> {

  /** Factory for {@link LwpModelLoader}s. */
  public static class LwpModelLoaderFactory implements ModelLoaderFactory<ImageLoadOptions, InputStream> {

    private ImageLoadListener loadListener;

    public LwpModelLoaderFactory(){
      this(new ImageLoadListener());
    }

    public LwpModelLoaderFactory(ImageLoadListener loadListener) {
      this.loadListener = loadListener;
    }

    @Override
    public ModelLoader<ImageLoadOptions, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new LwpModelLoader(loadListener);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  private ImageLoadListener loadListener;

  private LwpModelLoader(ImageLoadListener loadListener) {
    this.loadListener = loadListener;
  }

  @Override
  public LoadData<InputStream> buildLoadData(ImageLoadOptions model, int width, int height,
      Options options) {
    // Unlike the HTTP loader, the key wraps the whole options object rather than a URL.
    return new LoadData<>(new ImageKey(model), new LwpStreamFetcher(model, width, height, options, loadListener));
  }

  @Override
  public boolean handles(ImageLoadOptions model) {
    return ImageProperty.ProtocolType.LWP == ImageUrlUtils.getProtocolType(model.getUrl());
  }

}
