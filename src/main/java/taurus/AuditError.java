/*
 * Mutable holder for an audit error made of a domain, a numeric code, a reason and a developer
 * message. The fields are public and also exposed through getters, and toString formats them all
 * for logs.
 */
package taurus;

import com.alibaba.msgaudit.AuditErrDomain;

/**
 * 消息检测的错误信息
 */
public final class AuditError {

    /**
     * error domain 标识错误的类型
     */
    public AuditErrDomain domain = AuditErrDomain.CLIENT;
    /**
     * 错误码
     */
    public int code = 0;
    /**
     * 错误描述信息
     */
    public String reason;
    /**
     * 开发者消息
     */
    public String developerMessage;

    /**
     * Leaves the domain at CLIENT, the code at 0 and both strings null.
     */
    public AuditError() {

    }

    public AuditError(AuditErrDomain domain, int code, String reason, String developerMessage) {
        // A null domain keeps the CLIENT default, so this constructor never stores null there.
        if (domain != null) {
            this.domain = domain;
        }
        this.code = code;
        this.reason = reason;
        this.developerMessage = developerMessage;
    }

    public AuditErrDomain getDomain() {
        return domain;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public String getDeveloperMessage() {
        return developerMessage;
    }


    @Override
    public String toString() {
        // Prints all four fields in one line; null strings appear as null.
        return "AuditError{" + "domain=" + domain + ",code=" + code + ",reason=" + reason + ",developerMessage=" + developerMessage + "}";
    }
}
