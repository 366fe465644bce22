/*
 * Moves media through the encryption layer. downloadFile hands a URL and output path to
 * ModularOpenEncryptMediaHelper and relays its success, error and progress events to the caller's
 * ProgressCallback2. uploadPayload wraps the payload bytes in EncryptParamsV2 and uploads them
 * through EncryptionService. Each relay checks the caller's callback for null before using it.
 */
package taurus;

import com.alibaba.android.encrypt.sdk.impl.EncryptParamsV2;
import com.alibaba.doraemon.impl.request.ModularOpenEncryptMediaHelper;

import java.util.HashMap;
import java.util.Map;

public class EncryptedMediaClient implements FileTransfer {

  @Override
  public void downloadFile(
          String url,
          String outPath,
          final ProgressCallback2<String> callback) {
    ModularOpenEncryptMediaHelper.downloadAndDecrypt(url, outPath, new DownloadCallback<String>() {
      @Override
        public void onSuccess(String result) {
              deliverResult(result);
          }

          // onSuccess routes through this helper, so the null check sits in one place.
          public void deliverResult(String result) {
              if (callback != null) {
                  callback.onSuccess(result);
              }
          }

          @Override
          public void onException(String code, String msg) {
              if (callback != null) {
                  // The helper's string code and message are wrapped in an ErrorInfo for the
                  // caller.
                  callback.onError(new ErrorInfo(code, msg));
              }
          }

          @Override
          public void onProgress(long read, long total) {
              if (callback != null) {
                  callback.onProgress(read, total);
              }
          }
      });
  }

  @Override
  public void uploadPayload(FileTransfer.Payload2 payload,
                           final String imagePath,
                           final String mediaId,
                           final  ResultCallbackAdapter<String> resultCallback) {
      // Without a callback no upload starts at all.
      if (resultCallback == null) {
          return;
    }
    try {
        EncryptParamsV2 encryptParams = new EncryptParamsV2(payload.name, payload.bytes);
      Map<String, String> extension = new HashMap<String, String>(2);
      // The payload name also serves as the cid extension, and its type as msgId.
      extension.put("cid", payload.name);
      extension.put("msgId", payload.type);
      encryptParams.setExtension(extension);
        EncryptionService.getInstance().upload(
              encryptParams,
              imagePath,
              mediaId,
              new EncryptCallback<Void>() {
                  @Override
                  public void onSuccess(Void result) {
                      // Reports the mediaId passed in rather than a value from the service, since
                      // the success result is Void.
                      resultCallback.onSuccess(mediaId);
                  }

                  @Override
                  public void onException(String code, String msg) {
                      resultCallback.onErrorMessage(code, msg);
                  }
              }
      );

    } catch (Exception e) {
        // Exceptions thrown while building the parameters or starting the upload are reported with
        // ImErrorCode.ERROR_11002 and the exception message.
        resultCallback.onErrorMessage(ImConstants.ImErrorCode.ERROR_11002, e.getMessage());
    }
  }

}
