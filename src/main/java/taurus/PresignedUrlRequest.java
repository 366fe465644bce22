/*
 * Asks cloud space for a time-limited download URL of a file, valid for expireSeconds.
 */
package taurus;

public class PresignedUrlRequest {
    public String spaceId;
    public String fileId;
    public int expireSeconds;
}
