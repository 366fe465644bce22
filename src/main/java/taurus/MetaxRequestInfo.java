/*
 * Plain mutable holder of topic, credential, region and time-range fields; the boxed Long times
 * may be left null.
 */
package taurus;

/**
 * Metax请求相关信息
 */
public class MetaxRequestInfo {
    public String topic;
    public String accessKey;
    public String secret;

    public String region;
    public Long startTime;

    public Long endTime;
}
