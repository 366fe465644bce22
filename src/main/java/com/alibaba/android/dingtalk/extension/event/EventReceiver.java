/*
 * Receives the app events a bundle registered for (login, logout, push, foreground...), by name,
 * with their extras.
 */
package com.alibaba.android.dingtalk.extension.event;

import android.os.Bundle;

public interface EventReceiver {

    void onEvent(String event, Bundle extra);
}
