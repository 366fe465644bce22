/*
 * What FloatActionController relays to the page that registered with it: show or hide its
 * floating view, and guide the user with the result of the floating service.
 */
package com.alibaba.lightapp.runtime.activity.floating;

public interface FloatCallBack {

    void guideUser(int result);

    void show();

    void hide();
}
