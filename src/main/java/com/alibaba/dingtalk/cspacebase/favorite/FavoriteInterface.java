/*
 * The favorite (collection) module's runtime interface as the map page calls it: navForSend2Chat
 * opens the page where the user picks the chats the given messages go to. Callers reach an instance
 * through getInterfaceImpl (ServiceLocator); this base is what runs when no favorite module is
 * installed: it opens nothing.
 */
package com.alibaba.dingtalk.cspacebase.favorite;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.IMInterface;

import java.util.List;

import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;

public class FavoriteInterface extends BaseRuntimeInterface {

    public static FavoriteInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getInterface(FavoriteInterface.class);
    }

    /** Opens the chat picker that sends the messages. */
    public void navForSend2Chat(Activity activity, List<IMInterface.SendMessageObject> messages) {
    }
}
