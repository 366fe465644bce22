/*
 * Callbacks for timing sign quality: start and stop tracking, mark a URL's start, and query socket
 * and login costs.
 */
package taurus;

public interface SignQualityCallback {

    void start();

    void setTimeout(long timeout);

    void markStart(String url);

    long getLoginCost(String ip);

    void finish();

    long getSocketCost(String url);

    void stop();

}
