/*
 * Holds one login-state event: a user id, a timestamp, and optional data and reason strings. An
 * event is built either through Builder or through create, which stamps the current time and the
 * current user id.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;

public class LoginEvent {
    public long userId;//用户uid
    /**
     * Nothing here restricts this to the constants below; create and withEvent accept any string.
     */
    public String event;
    public long timeMillis;//事件发生时间
    public String data;
    public String reason;//操作原因

    /**
     * 登录成功
     */
    public static final String LOGIN_SUCCESS = "login_success";
    /**
     * 主动退出登录
     */
    public static final String USER_LOGOUT = "user_logout";
    /**
     * 普通退出登录
     */
    public static final String LOGOUT = "logout";
    /**
     * 被踢出当前登录状态
     */
    public static final String KICK_OUT = "kick_out";
    /**
     * user数据变成null
     */
    public static final String USER_NULL = "user_null";
    /**
     * 密码变成null
     */
    public static final String PWD_NULL = "pwd_null";
    /**
     * token变成null
     */
    public static final String TOKEN_NULL = "token_null";
    /**
     * 未登录
     */
    public static final String NOT_LOGIN = "not_login";
    /**
     * 清除数据
     */
    public static final String CLEAR_DATA = "clear_data";

    /**
     * Copies each builder field, so changing the builder after build does not affect events
     * already built.
     */
    private LoginEvent(Builder builder) {
        userId = builder.userId;
        event = builder.event;
        timeMillis = builder.timeMillis;
        data = builder.data;
        reason = builder.reason;
    }

    /**
     * Only event, time and user id are set here, and data and reason stay null. The uid is read
     * from UserEngineInterface at the moment of the call.
     */
    public static LoginEvent create(String event) {
        return new Builder().withEvent(event)
                .withTimeMillis(System.currentTimeMillis())
                .withUserId(UserEngineInterface.getInterfaceImpl().getCurrentUid())
                .build();
    }

    /**
     * Every with method returns this same builder for chaining, and fields never set keep their
     * defaults of zero or null.
     */
    public static final class Builder {
        private long userId;
        private String event;
        private long timeMillis;
        private String data;
        private String reason;

        public Builder() {
        }

        public Builder withUserId(long val) {
            userId = val;
            return this;
        }

        public Builder withEvent(String val) {
            event = val;
            return this;
        }

        public Builder withTimeMillis(long val) {
            timeMillis = val;
            return this;
        }

        public Builder withData(String val) {
            data = val;
            return this;
        }

        public Builder withReason(String val) {
            this.reason = val;
            return this;
        }

        public LoginEvent build() {
            return new LoginEvent(this);
        }
    }
}
