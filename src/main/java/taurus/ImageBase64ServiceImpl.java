/*
 * Serves the "readImageToBase64" web API: it checks a file's size and extension, decodes it with
 * power-of-two downsampling, re-encodes it as JPEG and replies with the Base64 text under
 * "base64". Checking and decoding run on the calling thread. JPEG and Base64 encoding run on the
 * ThreadPool executor, and the reply is handed to ThreadPool.post. An empty Base64 string is the
 * single failure signal that deliverBase64 turns into "readFileFail".
 */
package taurus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * 图片转 Base64 拓展，对外提供 JsApi 接口
 *
 */
public class ImageBase64ServiceImpl implements JsApiHandler {
  //base64 结果的 key
  public interface Base64Keys {
    String BASE64_NAME = "base64";
  }

  private static final String READ_IMAGE_API_NAME = "readImageToBase64";//对外暴露readImageToBase64接口给H5调用

  // Base64 编码错误消息
  private static final String MSG_READ_FILE_FAIL = "readFileFail"; //decodeFile(path),filePath不合法的情况下，返回值为null
  private static final String MSG_ENCODE_FILE_FAIL = "encodeFileFail";
  private static final String BASE64_KEY = Base64Keys.BASE64_NAME; // 字符串为base64的key值
  private static final String CONVERT_TAG = "convertFile2Base64";
  private static final String MSG_FILE_LIMIT = "file_limit_is_10M or Encoding method is temporarily not supported";
  /**
   * 10 * 1024 * 1024 = 10485760 bytes.
   */
  private static final int MAX_FILE_BYTES = 10 * 1024 * 1024; // 上限是 10M
  private static final double SCALE_THRESHOLD_KB = 500;

  @Override
  public List<String> getApiNameList() {
      return Collections.singletonList(READ_IMAGE_API_NAME);
  }

  @Override
  public boolean process(String api, ApiRequest2 request, JsApiCallback2 callback) {
      if (READ_IMAGE_API_NAME.equals(api)) {
          WorkLog.debug("readImageToBase64", "start encode file");
          encodeFromRequest(request, callback);
          return true;
      }
      return false;
  }

  private void encodeFromRequest(ApiRequest2 request, JsApiCallback2 callback) {
      // With no callback or no activity, nothing is returned to the page at all.
      if (null == callback) {
          return;
      }

      Context context = request.getActivity();
      if (null == context) {
          return;
      }

      JSONObject params = request.getParams();
      // A missing params object or an empty "filePath" replies with "2"; failures further on use
      // "3".
      String path = params != null ? params.getString("filePath") : null;
      if (!TextUtils.isEmpty(path)) {
          encodeFile(path, callback);
      } else {
          WorkLog.error("readImageToBase64", "params invalid");
          callback.fail("2");
      }
  }


  /**
   * 图片转成 base64 编码
   *
   * @param path
   */
  public void encodeFile(String path, JsApiCallback2 jsApiResponseCallback) {
    // Files that are too large or have an unsupported extension are rejected with code "3" before
    // any decoding.
    if (!isSupportedFile(path)) {
      WorkLog.error(CONVERT_TAG, MSG_FILE_LIMIT);
      jsApiResponseCallback.failWithMessage("3", MSG_FILE_LIMIT);
      return;
    }

    try {
      Bitmap finalBitmap = decodeSampled(path);
      encodeBitmapAsync(finalBitmap, jsApiResponseCallback);
    } catch (Exception e) {
      WorkLog.error(CONVERT_TAG, e.getMessage());
      jsApiResponseCallback.failWithMessage("3", MSG_READ_FILE_FAIL);
    }
  }

  private boolean isSupportedFile(String filePath) {
    File image = new File(filePath);

    //检查文件大小, 为了避免OOM, 限定文件最大大小为10M
    boolean allowSmallFile = image.length() <= MAX_FILE_BYTES;
    // The suffix test is case-sensitive, so "a.jpg" passes but "A.JPG" and ".webp" files are
    // rejected.
    boolean isSupportedFormat = image.getName().endsWith(".png") || image.getName().endsWith(".jpg") || image.getName().endsWith(".jpeg");
    return allowSmallFile && isSupportedFormat;
  }

  private void encodeBitmapAsync(final Bitmap bitmap, final JsApiCallback2 cb) {
    ThreadPool.getInstance().getExecutor().execute(()-> encodeBitmap(bitmap, cb));
  }

  private void encodeBitmap(final Bitmap bitmap, final JsApiCallback2 cb) {
      String base64 = "";
      ByteArrayOutputStream byteArrayOutputStream = null;
      try {
          // A null bitmap leaves base64 as "", which deliverBase64 reports as a failure.
          if (bitmap != null) {
              byteArrayOutputStream = new ByteArrayOutputStream();
              // Every accepted format, including PNG, is re-encoded as JPEG at quality 100 before
              // Base64 encoding; NO_WRAP keeps the output on a single line.
              bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
              byteArrayOutputStream.flush();
              byteArrayOutputStream.close();
              base64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
          }
          deliverBase64Async(base64, cb);
      } catch (IOException e) {
          WorkLog.error(CONVERT_TAG, e.getMessage());
          deliverBase64Async("", cb);
      } finally {
          try {
              if (byteArrayOutputStream != null) {
                  byteArrayOutputStream.flush();
                  byteArrayOutputStream.close();
              }
          } catch (IOException e) {
              WorkLog.error(CONVERT_TAG, e.getMessage());
              deliverBase64Async("", cb);
          }
      }
  }

  private void deliverBase64Async(String base64, JsApiCallback2 callback) {
    // The reply goes through ThreadPool.post rather than the executor that did the encoding.
    ThreadPool.getInstance().post(()->{deliverBase64(base64, callback);});
  }

  private static void deliverBase64(String base64, JsApiCallback2 callback) {
      // An empty string from any earlier step becomes failure "3" with "readFileFail".
      if (TextUtils.isEmpty(base64)) {
          callback.failWithMessage("3", MSG_READ_FILE_FAIL);
      } else {
          JSONObject jsonObject = new JSONObject();
          jsonObject.put(BASE64_KEY, base64);
          callback.success(jsonObject);
      }
  }

  /**
   * decode bitmap from file and downsample if it is too large
   *
   * @param filePath
   * @return
   */
  public Bitmap decodeSampled(final String filePath) {
    BitmapFactory.Options option = new BitmapFactory.Options();
    // 只读取bitmap 的大小
    option.inJustDecodeBounds = true;
    // A bounds-only decode fills outWidth and outHeight without allocating pixels, and
    // calculateSampleSize needs those values.
    BitmapFactory.decodeFile(filePath, option);

    // 读取真正的 bitmap 数据
    option.inJustDecodeBounds = false;
    // Must be set after the bounds pass and before the real decode below, which then reads only
    // one of every inSampleSize pixels in each direction.
    option.inSampleSize = calculateSampleSize(option);

    Bitmap bitmap = BitmapFactory.decodeFile(filePath, option);
    if (bitmap != null) {
      WorkLog.error(CONVERT_TAG, "bitmap size: " + bitmap.getAllocationByteCount());
    }
    return bitmap;
  }

  // 按 2 的倍数缩小，直到解码后的内存占用不超过 1M
  private int calculateSampleSize(final BitmapFactory.Options options) {
    final int width = options.outWidth;
    final int height = options.outHeight;
    int size = 1;

    // Estimates KB at 4 bytes per pixel with integer division. For 4000x3000: size 1 gives 46875,
    // 2 gives 11718, 4 gives 2929, and 8 gives 732, which is at most 1024, so 8 is returned.
    while (width / size * (height / size) * 4 / 1024 > 1024) {
      size *= 2;
    }
    return size;
  }
}
