/*
 * Generic one-value callback; JsApiCallback binds it to a fastjson JSONObject.
 */
package taurus;

public interface JsonCallback<T> {
  /**
   * A one-parameter consumer operation
   *
   * @param value json result
   */
  void accept(T value);
}
