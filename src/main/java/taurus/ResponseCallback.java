/*
 * Single-method callback that is handed a ResponseData instance through handle.
 */
package taurus;

public interface ResponseCallback {
    void handle(ResponseData data);
}
