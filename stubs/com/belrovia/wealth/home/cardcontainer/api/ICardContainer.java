/*
 * Stand-in for the wealth card container's card contract (com.belrovia): what the host page calls
 * on each card it shows.
 */
package com.belrovia.wealth.home.cardcontainer.api;

import android.view.View;
import android.view.ViewGroup;

public interface ICardContainer {
    void bindData(IContainerModel containerModel);

    View getContentView(View convertView, ViewGroup parent);

    View getCachedView();

    void onShow();

    void onHide();

    void onResume();

    void onPause();

    void onDestroy();

    boolean triggerCardEvent(IContainerEvent event);

    String getCardStatus();

    void setCardStatus(String status);

    String getAlertUrl();
}
