package taurus;

/**
 * 即时补丁功能的日志标签常量接口
 * 用于生成用户行为日志和技术性能统计
 */
public interface PatchLogTags {
    /** 日志模块名称 */
    String MODULE_NAME = "IPatch";
    
    /** 应用补丁动作 */
    String ACTION_APPLY = "Apply";
    
    /** 下载补丁动作 */
    String ACTION_DOWNLOAD = "Download";
    
    /**
     * 错误码常量定义
     */
    interface ErrorCodes {
        /** 应用结果为空 */
        String ERROR_RESULT_NULL = "100010";
        /** IO 异常 */
        String ERROR_IO = "100011";
        /** 补丁文件不存在 */
        String ERROR_FILE_MISSING = "100012";
        /** MD5 校验失败 */
        String ERROR_MD5_MISMATCH = "100013";
    }
}
