/*
 * Plugs HTTP and HTTPS image requests into the model-loader pipeline. handles() accepts a request
 * state only when its URL's protocol is one of those two, and buildLoadData pairs the request as
 * source key with an HttpStreamFetcher. The factory's listener is shared by every loader it
 * builds, and so by every fetcher those loaders create.
 */
package taurus;

import com.alibaba.dingtalk.magicmedia.image.data.ImageProperty;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class HttpModelLoader implements ModelLoader<ImageRequestState, InputStream> {

  /** Factory for {@link HttpModelLoader}s. */
  public static class HttpModelLoaderFactory implements ModelLoaderFactory<ImageRequestState, InputStream> {

    private ImageLoadListener loadListener;

    public HttpModelLoaderFactory(){
      this(new ImageLoadListener());
    }

    public HttpModelLoaderFactory(ImageLoadListener loadListener) {
      this.loadListener = loadListener;
    }

    @Override
    public ModelLoader<ImageRequestState, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new HttpModelLoader(loadListener);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  private ImageLoadListener loadListener;

  private HttpModelLoader(ImageLoadListener loadListener) {
    this.loadListener = loadListener;
  }

  /**
   * The request ImageUrl becomes the source key. Width, height and options go only to the fetcher,
   * which builds the sized URL itself.
   */
  @Override
  public LoadData<InputStream> buildLoadData(ImageRequestState state, int width, int height,
      Options options) {
    return new LoadData<>(state.getRequest(),
        new HttpStreamFetcher(state, width, height, options, loadListener));
  }

  @Override
  public boolean handles(ImageRequestState state) {
    // A state without a request is rejected instead of being dereferenced.
    ImageUrl imageUrl = state.getRequest();
    if (imageUrl != null) {
      ImageProperty.ProtocolType protocolType = ImageUrlUtils.getProtocolType(imageUrl.getUrl());
      return protocolType == ImageProperty.ProtocolType.HTTP || protocolType == ImageProperty.ProtocolType.HTTPS;
    }
    return false;
  }
}
