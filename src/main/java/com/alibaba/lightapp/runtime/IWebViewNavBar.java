/*
 * A navigation bar for a web page shown inside a home tab: its view, its title and its theme
 * colour.
 */
package com.alibaba.lightapp.runtime;

import android.view.View;

public interface IWebViewNavBar {

    View getNavBarView();

    void setTitle(String title);

    void setThemeColor(int color);
}
