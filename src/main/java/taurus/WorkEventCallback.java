/*
 * Listener set through WebPage.setEventListener. Each call names its source page and reports a
 * keyed work event with an int type, a title change, or an icon as a URL plus Bitmap.
 */
package taurus;

import android.graphics.Bitmap;

public interface WorkEventCallback {

    /**
     * work的eventName、eventValue回调
     */
    void onWorkEvent(WebPage webPage, int type, final String key, final String value);

    /**
     * work的title回调
     */
    void onWorkName(WebPage webPage,final String pageTitle);

    /**
     * work的icon回调
     */
    void onWorkIcon(WebPage webPage, final String iconUrl,final Bitmap iconDrawable);
}
