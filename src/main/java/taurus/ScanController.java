/*
 * The scanner screen as a scan-result interceptor sees it: handed to ScanInterceptor.handleResult
 * beside the callback, for interceptors that drive the scanner themselves.
 */
package taurus;

public interface ScanController {
}
