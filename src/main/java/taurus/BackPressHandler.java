package taurus;

/**
 * 响应返回键处理的接口
 */

public interface BackPressHandler {
    /**
     * 当前有处理返回键，返回true
     */
    boolean handleBackPressed();
}
