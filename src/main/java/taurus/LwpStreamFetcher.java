/*
 * Fetches an image stream for load options along one of two paths, chosen once in the constructor.
 * When the headers carry an artifact name, the RequestStreamFetcher path is used; otherwise an
 * LWPDataFetcher loads the data and its callbacks are bridged to the pipeline's DataCallback. Both
 * helper fetchers are created lazily on first load and then reused, and cleanup and cancel reach
 * both, skipping any never created. A volatile cancel flag makes results that arrive after
 * cancellation get dropped, and a successful stream is closed instead of being delivered.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dingtalk.magicmedia.image.data.ImageProperty;
import com.alibaba.dingtalk.magicmedia.image.glide.MagicMediaException;
import com.alibaba.doraemon.impl.RequestUtils;
import com.alibaba.doraemon.impl.request.load.LWPDataFetcher;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestDataCallback;
import com.alibaba.doraemon.utils.StringUtils;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class LwpStreamFetcher implements DataFetcher<InputStream> {

  private static final String TAG = "LWPStreamFetcher";
  private RequestStreamFetcher requestFetcher;
  private LWPDataFetcher dataFetcher;
  private String url;
  private Map<String, String> headers;
  private Map<String, String> params;
  private ImageLoadInfo requestInfo;
  private boolean isHugeDownload;
  private boolean isLwp;
  /**
   * Written by cancel and read by the LWP callbacks, which may run on other threads. Once true it
   * is never reset.
   */
  private volatile boolean isCancelled;
  private ImageLoadOptions model;
  private ImageLoadListener loadListener;

  public LwpStreamFetcher(ImageLoadOptions model, int width, int height, Options options) {
    this(model, width, height, options, null);
  }

  public LwpStreamFetcher(ImageLoadOptions model, int width, int height, Options options, ImageLoadListener loadListener) {
    ImageSizer sizer = ImageRequestManager2.getInstance().getPropertyProvider();
    if (options != null) {
      final ImageSizer sizerOption = options.get(ImageOption.SIZER);
      sizer = sizerOption != null ? sizerOption : sizer;
    }
    // With a null model every field keeps its default; note that the listener is also stored only
    // inside this branch.
    if(model != null){
      final ImageProperty.Size property2 = sizer.getSizeByDimensions(width, height);
      if (property2 != null) {
        width = property2.getWidth();
        height = property2.getHeight();
      }
      url = ImageUrlUtils.buildImageUrl(model.getUrl(), width, height, model.isProgressive());
      headers = model.getHeaders();
      params = model.getParams();
      // The model's enabled flag is what marks the download as huge on either path.
      isHugeDownload = model.isEnabled();
      requestInfo = model.getImageState();
      // isLwp is true exactly when the headers yield a non-empty artifact name, and in loadData
      // that selects the request path.
      isLwp = !TextUtils.isEmpty(RequestUtils.getReqArtifactName(headers));
      this.model = model;
      this.loadListener = loadListener;
    }
  }

  @Override
  public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
    // Requests that carry an artifact name go through the generic request path.
    if (isLwp) {
      loadRequest(priority, callback);
    } else {
      loadLwp(callback);
    }
  }

  /**
   * Both helpers are cleaned whichever path ran; their null checks make the unused one a no-op.
   */
  @Override
  public void cleanup() {
    cleanUpLwp();
    cleanUpRequest();
  }

  /**
   * cancelLoad raises isCancelled before cancelling, so an LWP callback racing with cancel still
   * sees the flag.
   */
  @Override
  public void cancel() {
    cancelLoad();
    cancelRequest();
  }

  @Override
  public Class<InputStream> getDataClass() {
    return InputStream.class;
  }

  @Override
  public DataSource getDataSource() {
    return DataSource.REMOTE;
  }

  private void loadLwp(final DataCallback<? super InputStream> callback) {

    // The LWP fetcher and its anonymous callback are built once. The callback captures the
    // DataCallback from the first loadData call, so later calls on this path still deliver to that
    // first callback.
    if (dataFetcher == null) {
      dataFetcher = new LWPDataFetcher(url, isHugeDownload, headers, params, new RequestDataCallback() {

        @Override
        public void onLoadFailed(String errCode, String errMsg) {
          MagicMediaLog.logError(TAG, "on load fail " + errCode + "," + errMsg);
          // A failure after cancellation is only logged; the load record and the callback are left
          // untouched.
          if (isCancelled) {
            MagicMediaLog.logWarn(TAG, "Request failed and cancel callback");
            return;
          }
          if (requestInfo != null) {
            requestInfo.endTime = System.currentTimeMillis();
            requestInfo.errorCode = errCode;
            requestInfo.errorMessage = errMsg;
          }
          if (null != callback) {
            // -2 covers an empty or non-numeric error code. For example, "404" becomes 404, while
            // "" or "timeout" stays -2.
            int errCodeInt = -2;
            if (!TextUtils.isEmpty(errCode)) {
              try {
                errCodeInt = Integer.parseInt(errCode);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            // Exceptions thrown by the pipeline callback are logged, not propagated back into the
            // LWP fetcher.
            try {
              callback.onLoadFailed(new MagicMediaException(errCodeInt, errMsg));
            }catch (Exception e){
              MagicMediaLog.logError(TAG, StringUtils.getAppendString(  "Data load fail exp: " + e.getMessage()));
            }
          }
        }

        @Override
        public void onLoadSuccess(InputStream result) {
          // The record is updated before the cancellation check, so even a discarded result has
          // its end time and available() byte count recorded.
          if (requestInfo != null) {
            requestInfo.endTime = System.currentTimeMillis();
            if(result != null) {
              try {
                requestInfo.dataSize = result.available();
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
          }
          if (isCancelled) {
            MagicMediaLog.logWarn(TAG, "Request success but cancelled");
            // A cancelled load still receives the stream, and since nobody else will get it, it is
            // closed here.
            if(result != null){
              try {
                result.close();
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
            return;
          }
          if (null != callback) {
            try {
              callback.onDataReady(result);
            } catch (Exception e) {
              MagicMediaLog.logError(TAG, StringUtils.getAppendString(  "Data ready exp: " + e.getMessage()));
              // A delivery failure is re-reported through this callback's own onLoadFailed with
              // code -9, which again respects cancellation and fills the record.
              onLoadFailed(String.valueOf(-9), "Data ready exception");
            }
          }
        }

        @Override
        public void onLoadProgress(long max, long current) {
          if(LwpStreamFetcher.this.loadListener != null){
            // Progress is a whole percentage: 512 of 2048 bytes gives (int)(512*100/2048) = 25.
            loadListener.onProgress(model, (int) (current*100.f/max));
          }
          MagicMediaLog.logDebug(TAG, "on loading " + max +"," + current);
        }
      });
      // The perf tag is set only once, when the fetcher is created.
      dataFetcher.setPerfTag(model.getTag());
    }
    // startTime is stamped on every load before load() starts, so endTime minus startTime spans
    // the LWP request.
    if (requestInfo != null) {
      requestInfo.startTime = System.currentTimeMillis();
    }
    dataFetcher.load();
    if(loadListener != null){
      // The start event is sent after load() returns. Its second argument matches the value the
      // request path sends from onRequestStarted.
      loadListener.onLoadStart(model, 2);
    }
  }

  private void cleanUpLwp() {
    if (dataFetcher != null) {
      dataFetcher.cleanUp();
    }
  }

  private void cancelLoad() {
    isCancelled = true;
    if (dataFetcher != null) {
      dataFetcher.cancel();
    }
  }

  /**
   * The request is looked up once by artifact name and reused; on every call the fetcher merges in
   * the headers and params again.
   */
  private void loadRequest(Priority priority, DataCallback<? super InputStream> callback) {
    if (requestFetcher == null) {
      Request request = RequestUtils
        .getRequest(RequestUtils.getReqArtifactName(headers));
      requestFetcher = new RequestStreamFetcher(request);
    }

    requestFetcher.setUrl(url)//
        .setHugeDownload(isHugeDownload)//
        .setHeadersAndParams(headers, params)//
        .setRequestInfo(requestInfo)//
        .setModel(model)//
        .setPerfTag2(model.getTag())//
        .setLoadListener(loadListener)//
        .loadStream(priority, callback);//
  }

  private void cleanUpRequest() {
    if (requestFetcher != null) {
      requestFetcher.release();
    }
  }

  private void cancelRequest() {
    if (requestFetcher != null) {
      requestFetcher.cancel();
    }
  }

}
