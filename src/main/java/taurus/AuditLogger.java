package taurus;

import com.alibaba.msgaudit.AuditLogLevel;

/**
 * 日志服务接口
 */
public interface AuditLogger {
    /**
     * 日志服务
     *
     * @param logLevel 日志级别
     * @param msg      日志内容
     */
    void log(AuditLogLevel logLevel, String msg);
}
