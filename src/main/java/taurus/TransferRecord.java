/*
 * Holds the state of one space transfer in public mutable fields. Sizes and times are longs, and
 * codes and counts are ints.
 */
package taurus;

/**
 * 云空间转存记录
 */
public class TransferRecord {
    public String fileId;
    public String fileName;
    public String filePath;
    public String url;
    public String md5;
    public long   totalBytes;
    public int    status;
    public int    errorCode;
    public int    retryCount;
    public long   startTime;
}
