/*
 * Wraps an IMService handed in through getService and translates conversation ids at the boundary.
 * Incoming ids pass through SecurityDataCrypto.decrypt before they reach the delegate.
 * Conversation headers coming back pass through encryptHeader before they reach the caller.
 * getService must run before any IMService method, because every method dereferences delegate.
 */
package com.alibaba.taurus.im.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.service.BundleServiceWrapper;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.im.openservice.service.IMService;

import taurus.SimpleConversationMenuData;
import taurus.ConversationMenuData;
import taurus.ConversationNavParam;
import taurus.SecurityDataCrypto;

@RegisterPlugin("im_service_wrapper")
public class IMServiceOpenWrapper implements BundleServiceWrapper<IMService>, IMService {
    private IMService delegate;

    @Override
    public IMService getService(String bundleName, IMService source) {
        // Each call replaces the delegate, so the latest source is used by all later calls.
        delegate = source;
        return this;
    }

    @Override
    public boolean isWrapperOf(Class<?> aClass) {
        // True for IMService and any subtype of it.
        return IMService.class.isAssignableFrom(aClass);
    }

    @Override
    public void navToConversationPage(Context context, ConversationNavParam navParam) {
        // 对参数中的conversationId进行decrypt
        if (navParam != null) {
            // The caller's navParam is changed in place; a null navParam skips decryption and is
            // passed to the delegate as is.
            navParam.conversationId = SecurityDataCrypto.decrypt(navParam.conversationId);
        }
        delegate.navToConversationPage(context, navParam);
    }

    @Override
    public void chooseConversation(final Context context, final ApiCallback<ConversationMenuData> callback) {
        // Checked up front because the anonymous callback below dereferences callback on every
        // path.
        if (context == null || callback == null) {
            throw new NullPointerException("context or apiCallback is null");
        }
        delegate.chooseConversation(context, new ApiCallback<ConversationMenuData>() {

            @Override
            public void onSuccess(ConversationMenuData conversation) {
                handleConversation(conversation);
            }

            private void handleConversation(ConversationMenuData conversation) {
                // A null pick becomes a 400 error instead of reaching encryptHeader.
                if (conversation == null) {
                    callback.onException("400", "No Found Conversation");
                    return;
                }
                // The cast assumes the delegate's result is a ConversationHeader; any other type
                // throws ClassCastException.
                ConversationMenuData result = SecurityDataCrypto.encryptHeader((SimpleConversationMenuData) conversation);
                callback.onSuccess(result);
            }

            @Override
            public void onException(String code, String message) {
                callback.onException(code, message);
            }
        });

    }

    @Override
    public void getConversation(String conversationId, final ApiCallback<ConversationMenuData> callback) {
        // The callback is checked before the id, the reverse of IMServiceImpl's order, so a call
        // with both invalid reports the null callback.
        if (callback == null) {
            throw new NullPointerException("apiCallback is null");
        }
        if (TextUtils.isEmpty(conversationId)) {
            throw new IllegalArgumentException("conversationId is empty");
        }
        String real_cid = SecurityDataCrypto.decrypt(conversationId);
        delegate.getConversation(real_cid, new ApiCallback<ConversationMenuData>() {

            @Override
            public void onSuccess(ConversationMenuData conversation) {
                handleConversation(conversation);
            }

            private void handleConversation(ConversationMenuData conversation) {
                ConversationMenuData result = SecurityDataCrypto.encryptHeader((SimpleConversationMenuData) conversation);
                callback.onSuccess(result);
            }

            @Override
            public void onException(String code, String message) {
                callback.onException(code, message);
            }
        });

    }
}
