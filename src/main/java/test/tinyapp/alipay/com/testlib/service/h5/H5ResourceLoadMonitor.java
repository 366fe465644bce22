/*
 * Told when a page or one of its resources has finished loading, with its URL and size in bytes.
 */
package test.tinyapp.alipay.com.testlib.service.h5;

public interface H5ResourceLoadMonitor {

    void onPageLoadFinished(String url, long size);

    void onResourceLoadFinished(String url, long size);
}
