/*
 * Holds process-wide request defaults: base URL, retry count, timeout and charset, with a lazily
 * created shared instance. baseUrl stays null until set. RequestConfig copies it when constructed,
 * so setBaseUrl must run before requests are built.
 */
package taurus;

public class GlobalRequestConfig {

    private String baseUrl;

    private int retryTimes;

    private int timeout;

    private String charset;

    public GlobalRequestConfig() {
        retryTimes = 0;
        timeout = 15000;
        charset = "UTF-8";
    }

    public static GlobalRequestConfig getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * The holder class loads on the first getInstance() call, which creates INSTANCE once without
     * locking.
     */
    static class SingletonHolder {
        private static GlobalRequestConfig INSTANCE = new GlobalRequestConfig();

        private SingletonHolder() {
        }
    }
}
