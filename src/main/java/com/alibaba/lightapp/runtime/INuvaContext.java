/*
 * What a page host offers the runtime plugins: the launch extras, the id of the navigation page in
 * front, the message queue between navigation pages, and the delegate models that Component
 * plugins work through.
 */
package com.alibaba.lightapp.runtime;

import android.os.Bundle;

import java.util.List;

public interface INuvaContext {
    Bundle getExtras();

    String getCurrentNavId();

    void postMessage(List<String> targets, NavMessageQueue.NavMessage message);

    List<NavMessageQueue.NavMessage> fetchMessage(String navId);

    void consumeMessage(long messageId);

    void triggerMessage();

    Component.DelegateModel provideDelegateModel(Class<? extends Component.DelegateModel> model);
}
