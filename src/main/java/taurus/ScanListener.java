/*
 * Receives the outcome of a scan: the recognized text on success, or an error message on failure.
 */
package taurus;

/**
 * 扫码结果监听
 *
 */
public interface ScanListener {
    void onScanError(String error);

    void onRecognized(String result);
}
