/*
 * Runs a single network Request and turns its response into an InputStream for the pipeline's
 * DataCallback. Callers configure it through chained setters and then call loadStream. loadStream
 * copies the url, params, headers, priority and perf tag onto the Request and installs a receiver
 * that reports start, progress, success or failure. The delivered stream is kept so release can
 * close it. cancel sets a volatile flag that makes a late finish callback return silently, and
 * release drops the request and url so any further loadStream does nothing.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dingtalk.magicmedia.image.glide.MagicMediaException;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.StringUtils;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class RequestStreamFetcher {

  /**
   * Both maps start empty and only grow. setHeadersAndParams merges into them, so entries from
   * earlier calls persist and a repeated key takes the newest value.
   */
  private Map<String, String> headers = new HashMap<>();
  private Map<String, String> params = new HashMap<>();
  private String url;
  private String perfTag;
  /**
   * Holds the last stream handed to the callback; release closes it, so consumers must be finished
   * with it by then.
   */
  private InputStream stream = null;
  private static final String TAG = "RequestStreamFetcher";
  private ImageLoadInfo requestInfo;
  private boolean isHugeDownload = false;
  private Request request;
  private volatile boolean isCancelled;
  private ImageLoadListener loadListener;
  private Object model;

  public RequestStreamFetcher(Request request){
    this.request = request;
  }

  public RequestStreamFetcher setModel(Object model){
    this.model = model;
    return this;
  }

  public RequestStreamFetcher setLoadListener(ImageLoadListener listener){
    loadListener = listener;
    return this;
  }

  public RequestStreamFetcher setUrl(String url) {
    this.url = url;
    return this;
  }

  /**
   * The first argument fills params and the second fills headers. Null or empty maps are skipped
   * rather than clearing the stored ones.
   */
  public RequestStreamFetcher setHeadersAndParams(Map<String, String> params, Map<String, String> headers) {
    if(params != null && !params.isEmpty()) {
      this.params.putAll(params);
    }
    if(headers != null && !headers.isEmpty()) {
      this.headers.putAll(headers);
    }
    return this;
  }

  public RequestStreamFetcher setRequestInfo(ImageLoadInfo info) {
    this.requestInfo = info;
    return this;
  }

  public RequestStreamFetcher setHugeDownload(boolean isHugeDownload) {
    this.isHugeDownload = isHugeDownload;
    return this;
  }

  public RequestStreamFetcher setPerfTag2(String perfTag) {
    this.perfTag = perfTag;
    return this;
  }

  public RequestStreamFetcher loadStream(Priority priority, final DataFetcher.DataCallback<? super InputStream> callback) {
    // Without a request or a non-empty url nothing starts and the callback is never invoked, so
    // the caller gets neither data nor a failure.
    if (request == null || TextUtils.isEmpty(url)) {
      return this;
    }

    if (requestInfo != null) {
      requestInfo.startTime = System.currentTimeMillis();
    }

    // The huge-download mark is only ever set here, never cleared.
    if (isHugeDownload) {
      request.markHugeDownload();
    }

    // The url is also used as the request's cache key.
    request.setCacheKey(url) //
        .setRequestUrl(url)//
        .setRequestParams(params)//
        .setRequestHeaders(headers)//
        .setPriority(toRequestPriority(priority))//
        .setPerfTag(perfTag)//
        .setResponseReceiver(new ResponseReceiver() {

          @Override
          public void onRequestFinsh(Request request,
              Response response) {
            // A cancelled load skips everything, including the end time and the callback.
            if(isCancelled){
              MagicMediaLog.logWarn(TAG, "Request finish but cancelled");
              return;
            }
            MagicMediaException exp = null;
            // Three outcomes set exp: an IOException while buffering gives -9, a non-success
            // response gives its status code and description, and a missing response gives -2.
            // Success leaves exp null.
            if (response != null && response.isSuccess()) {
              try {
                // With no callback the body is neither read nor reported, and no failure is
                // raised.
                if (callback != null) {
                  RequestInputStream requestInputStream = response.getResponseBody();
                  // The body is read into a pooled byte buffer. This lets the stream report its
                  // size through available() and then be reset to the start in finally before
                  // delivery.
                  stream = new PooledByteBufferInputStream(PoolFactory.getInstance().getPooledByteBufferFactory()
                    .newByteBuffer(requestInputStream));
                  if(requestInfo != null){
                    requestInfo.endTime = System.currentTimeMillis();
                    try{
                      if(stream != null) {
                        requestInfo.dataSize = stream.available();
                      }
                    } catch (IOException e){
                      e.printStackTrace();
                    } finally {
                      stream.reset();
                    }
                  }
                  callback.onDataReady(stream);
                }
              } catch (IOException e) {
                exp = new MagicMediaException(-9, e.getMessage());
              }
            } else if(response != null) {
              exp = new MagicMediaException(response.getStatusCode(), response.getErrorDescription());
            }else{
              exp = new MagicMediaException(-2, "request finish with error");
            }
            // The failure path stamps the end time and error fields on the record before
            // notifying. A throwing callback is only logged.
            if (exp != null) {
              MagicMediaLog.logError(TAG, StringUtils.getAppendString(  "load fail : " , exp.getErrMsg()));
              if (requestInfo != null) {
                requestInfo.endTime = System.currentTimeMillis();
                requestInfo.errorCode = String.valueOf(exp.getErrCode());
                requestInfo.errorMessage = exp.getErrMsg();
              }
              try {
                if (callback != null) {
                  callback.onLoadFailed(exp);
                }
              } catch (Exception e) {
                MagicMediaLog.logError(TAG, StringUtils.getAppendString(  "Data load fail exp : " , e.getMessage()));
              }
            }
          }

          @Override
          public void onRequestStarted(Request request) {
            MagicMediaLog.logDebug(TAG, "loading start");
            if(loadListener != null){
              loadListener.onLoadStart(model, 2);
            }
          }

          @Override
          public void onProgressChange(Request request, long max, long current) {
            if(loadListener != null){
              // As on the LWP path, progress is current*100/max truncated to int; for example, 3
              // of 4 gives 75.
              loadListener.onProgress(model, (int) (current*100.f/max));
            }
            MagicMediaLog.logDebug(TAG, "on loading " + max +"," + current);
          }
        })//
        .start();
    return this;
  }

  /**
   * Close errors are printed and swallowed. Nulling request and url makes later loadStream calls
   * return at once, and makes cancel skip the request.
   */
  public void release(){
    try{
      if(stream != null) {
        stream.close();
      }
    } catch (IOException e){
      e.printStackTrace();
    }
    request = null;
    url = null;
  }

  public void cancel(){
    // The flag is raised before the request is cancelled, so a finish callback racing with cancel
    // is dropped.
    isCancelled = true;
    if(request != null){
      request.cancel(true);
    }
  }

  /**
   * Maps each pipeline priority one to one. NORMAL and any value without its own case fall to
   * NORMAL.
   */
  private static com.alibaba.doraemon.Priority toRequestPriority(com.bumptech.glide.Priority priority){
    switch (priority){
      case IMMEDIATE:
        return com.alibaba.doraemon.Priority.IMMEDIATE;
      case HIGH:
        return com.alibaba.doraemon.Priority.HIGH;
      case LOW:
        return com.alibaba.doraemon.Priority.LOW;
      case NORMAL:
      default:
        return com.alibaba.doraemon.Priority.NORMAL;
    }
  }

}
