package taurus;

/**
 * 错误码
 */
public class ConfCodes {

    /**
     * 基础
     */
    public static final int CODE_CONF_BASE = 1;

    /**
     * 成员
     */
    public static final int CODE_MEMBER_BASE = 11000;

    /**
     * 流
     */
    public static final int CODE_STREAM_BASE = 12000;

    /**
     * 渲染
     */
    public static final int CODE_RENDER_BASE = 13000;

    /**
     * 控制
     */
    public static final int CODE_CONTROL_BASE = 14000;

}
