/*
 * The conversation service that the app opens to its bundles: open a conversation page, let the
 * user choose a conversation, and look one up by id, answering through ApiCallback.
 */
package com.alibaba.dingtalk.im.openservice.service;

import android.content.Context;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.service.IService;

import taurus.ConversationMenuData;
import taurus.ConversationNavParam;

public interface IMService extends IService {

    void navToConversationPage(Context context, ConversationNavParam navParam);

    void chooseConversation(Context context, ApiCallback<ConversationMenuData> callback);

    void getConversation(String conversationId, ApiCallback<ConversationMenuData> callback);
}
