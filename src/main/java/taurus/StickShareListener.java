/*
 * Lets callers check whether the stick device is online before sending it a URL to share.
 */
package taurus;

public interface StickShareListener {

    /**
     * 粘置机是否在线
     * @return true:在线
     */
    boolean isOnStick();


    /**
     * 分享到粘置机/屏幕
     * @param url 分享的网址
     */
    void share(String url);
}
