package taurus;

/**
 * 用于监听页面加载状态
 */
public class WebpageLifecycleListener {

    /**
     * 主请求
     */
    public static final int STATUS_PRIMARY = 1;

    /**
     * 二级请求
     */
    public static final int STATUS_SECONDARY = 2;


    /**
     * 页面加载阶段错误回调
     *
     * @param status  STATUS_PRIMARY，STATUS_SECONDARY
     * @param msg     错误信息
     * @param url     第一个请求的url
     */
    public void onPageFailed(int status, String msg, String url) {
    }

    /**
     * 网页加载结束
     *
     * @param posted  postMessage是否发送成功
     * @param status  STATUS_PRIMARY，STATUS_SECONDARY
     * @param msg     如果postMessage发送失败，返回错误信息
     * @param url     第一个请求的url
     */
    public void onPageFinished(boolean posted, int status, String msg, String url) {
    }

    /**
     * 白屏回调
     *
     * @param status STATUS_PRIMARY，STATUS_SECONDARY
     * @param msg    错误说明
     * @param url    第一个请求的url
     */
    public void onPageBlank(int status, String msg, String url) {
    }


    /**
     * 页面打开超时回调
     *
     * @param status STATUS_PRIMARY，STATUS_SECONDARY
     * @param msg  错误说明
     * @param url    第一个请求的url
     */
    public void onPageTimeout(int status, String msg, String url) {
    }

    /**
     * 长链白屏回调
     * @param code 错误码
     * @param msg 错误信息
     * @param url 第一个请求的url
     */
    public void onPageLoaded(int code, String msg, String url){

    }
}
