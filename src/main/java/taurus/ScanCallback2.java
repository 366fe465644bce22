/*
 * How a scan-result interceptor reports back to the scanner: onResult with whether the result was
 * consumed and the url to go on with, onFailure / onError with the cause and the dialog (if any)
 * the scanner should show.
 */
package taurus;

public interface ScanCallback2 {

    void onResult(boolean handled, String url);

    void onFailure(Exception error, ScanDialogConfig dialogConfig);

    void onError(Exception error, ScanDialogConfig dialogConfig);
}
