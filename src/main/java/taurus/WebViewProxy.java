/*
 * The web page service that a work-bench host gets from the service registry (WebViewProxyImpl):
 * the WebPage calls under the name the registry knows it by.
 */
package taurus;

public interface WebViewProxy extends WebPage {
}
