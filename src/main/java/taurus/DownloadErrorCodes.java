/*
 * Error codes and message prefixes passed to DownloadListener2.onError. The network and I/O
 * messages are followed by the exception text or the status code.
 */
package taurus;

public class DownloadErrorCodes {
    public static final int NETWORK_ERROR_CODE = -101;
    public static final int IO_ERROR_CODE = -102;
    public static final int URL_EMPTY_CODE = -103;
    public static final int SAVE_PATH_EMPTY_CODE = -104;
    public static final int MKDIR_FAILED_CODE = -105;

    public static final String NETWORK_ERROR_MSG = "网络异常:";
    public static final String IO_ERROR_MSG = "I/O异常:";
    public static final String URL_EMPTY_MSG = "url为空";
    public static final String SAVE_PATH_EMPTY_MSG = "保存路径为空";
    public static final String MKDIR_FAILED_MSG = "保存路径不存在,且创建失败";
}
