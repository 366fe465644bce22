/*
 * Older upload callback, keyed by upload key, reporting the download key, a failure or progress.
 */
package taurus;

@Deprecated
public interface LegacyUploadCallback {

    void onUploadFinished(String key, String downloadKey);

    void onUploadFail(String key, int errorCode, String errorMsg);

    void updateUploadProgress(String key, int value, int maxValue, int currValue);
}
