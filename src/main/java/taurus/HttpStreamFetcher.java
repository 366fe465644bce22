/*
 * Fetches the bytes of an HTTP image as an InputStream. The constructor resolves the final URL,
 * headers and load record from the model and options once. loadData then hands them to a lazily
 * created RequestStreamFetcher, which performs the request and calls back. cleanup and cancel
 * forward to that fetcher and do nothing if loadData never ran.
 */
package taurus;

import com.alibaba.dingtalk.magicmedia.image.data.ImageProperty;
import com.alibaba.doraemon.impl.RequestUtils;
import com.alibaba.doraemon.request.Request;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.InputStream;
import java.util.Map;

public class HttpStreamFetcher implements DataFetcher<InputStream> {

  private static final String TAG = "HttpStreamFetcher";
  private RequestStreamFetcher fetcher;
  private String url;
  private Map<String, String> headers;
  private ImageLoadInfo requestInfo;
  private boolean skipCache = false;
  private ImageRequestState model;
  private ImageLoadListener loadListener;

  public HttpStreamFetcher(ImageRequestState model, int width, int height, Options options) {
    this(model, width, height, options, null);
  }

  public HttpStreamFetcher(ImageRequestState model, int width, int height, Options options, ImageLoadListener loadListener) {
    // With no options at all allLarge is true, while options lacking the PROGRESSIVE flag leave it
    // false. A missing SKIP_CACHE likewise defaults to false.
    boolean allLarge = false;
    ImageSizer sizer = ImageRequestManager2.getInstance().getPropertyProvider();
    if (options != null) {
      Boolean skip = options.get(ImageOption.SKIP_CACHE);
      skipCache = skip != null ? skip : false;
      Boolean large = options.get(ImageOption.PROGRESSIVE);
      allLarge = large == null ? false : large;
      ImageSizer sizerOption = options.get(ImageOption.SIZER);
      sizer = sizerOption != null ? sizerOption : sizer;
    }else{
      allLarge = true;
    }
    this.model = model;
    if (model != null) {
      // When the sizer returns a size, its width and height replace the requested ones before the
      // URL is built. A null result keeps the caller's values.
      ImageProperty.Size property2 = sizer.getSizeByDimensions(width, height);
      if (property2 != null) {
        width = property2.getWidth();
        height = property2.getHeight();
      }
      ImageUrl imageUrl = model.getRequest();
      // skipCache is not applied here; loadData later passes it to setHugeDownload.
      url = ImageUrlUtils.buildImageUrl(imageUrl.getUrl(), width, height, allLarge);
      headers = imageUrl.getHeaders();
      requestInfo = model.getImageState();
    }
    this.loadListener = loadListener;
  }

  @Override
  public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
    // The request is looked up by the artifact name in the headers and created only once, so a
    // repeated loadData reuses it.
    if (fetcher == null) {
      Request request = RequestUtils
          .getRequest(RequestUtils.getReqArtifactName(headers));
      fetcher = new RequestStreamFetcher(request);
    }

    // null goes into the params slot and the headers into the headers slot, so only the fetcher's
    // header map is filled.
    fetcher.setUrl(url)//
        .setHeadersAndParams(null, headers)//
        .setHugeDownload(skipCache)//
        .setRequestInfo(requestInfo)//
        .setModel(model)//
        .setPerfTag2(model.getTag())//
        .setLoadListener(loadListener)//
        .loadStream(priority, callback);//
  }

  @Override
  public void cleanup() {
    if (fetcher != null) {
      fetcher.release();
    }
  }

  @Override
  public void cancel() {
    if (fetcher != null) {
      fetcher.cancel();
    }
  }

  @Override
  public Class<InputStream> getDataClass() {
    return InputStream.class;
  }

  @Override
  public DataSource getDataSource() {
    return DataSource.REMOTE;
  }

}
