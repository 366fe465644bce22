/*
 * Receives the result of a DynamicBundleManager install: success, failure with code and message,
 * or already installed.
 */
package taurus;

public interface BundleInstallCallback {

    void onStart();

    void onSuccess();

    void onFailed(String errCode, String msg);

    void onAllInstalled();

}
