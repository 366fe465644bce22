/*
 * A time-limited download URL from cloud space, with the service's code.
 */
package taurus;

public class PresignedUrlResult {
    public String url;
    public String code;
}
