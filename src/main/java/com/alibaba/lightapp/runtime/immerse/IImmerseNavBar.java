/*
 * The navigation bar of an immersive (panel) container, whatever page it serves (web, mini app,
 * Flutter): its view and data, its title and visibility, the back, close, share, minimize and
 * maximize actions and the matching looks, events sent to the page, and the callback that hears
 * the panel actions.
 */
package com.alibaba.lightapp.runtime.immerse;

import android.view.View;

import org.json.JSONObject;

public interface IImmerseNavBar {

    IImmerseNavBarView getImmerseBarView();

    ImmerseNavBarDataModel getNavBarDataModel();

    View getContentView();

    int getCtnrNavBarBackgroundColor();

    void setTitle(String title);

    void setActionBarVisibility(boolean visible);

    void handleBack();

    void handleClose();

    void handleRightClickForShare();

    void handleActionMinimize();

    void handleActionMaximize();

    void handleUIMinimize();

    void handleUIMaximize();

    void handleUIFullScreenType();

    void handleUIOriginalType();

    void dispatchEvent(String eventName, JSONObject data);

    void setUICallback(IImmerseNavUICallback callback);
}
