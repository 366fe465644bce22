/*
 * Records how an operation ended as an integer state and an optional message.
 */
package taurus;

/**
 * 执行结果
 */
public class OperationResult {
    /** 未知状态 -1 */
    public static final int STATE_NONE = -1;
    /** 成功 1*/
    public static final int STATE_SUCCESS = 1;
    /** 失败 2*/
    public static final int STATE_FAILED = 2;

    private String message;
    private int    state;

    public OperationResult() {
        // A new result reads STATE_NONE (-1) until setState is called. setState accepts any int,
        // not only the three constants above.
        state = STATE_NONE;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
