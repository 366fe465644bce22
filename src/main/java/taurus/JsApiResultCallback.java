package taurus;

/**
 * the callback which define jsapi result
 */
public interface JsApiResultCallback {
  /**
   * the callback will be called when the processing is successful
   * @param result the result data
   */
  void onSuccess(String result);
  
  /**
   * the callback will be called if the processing fails
   * @param errorCode the error code
   * @param errorMsg the error message
   */
  void onFailure(int errorCode, String errorMsg);
}
