/*
 * The IM service that the app opens to its bundles: a message service through which a bundle can
 * send an image file into a conversation, answering through ApiCallback.
 */
package com.alibaba.taurus.im.base;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.service.IService;

public interface IMOpenService extends IService {

    MessageService getMessageService();

    /** Sends messages on a bundle's behalf. */
    interface MessageService {
        void sendImage(String cid, String imagePath, ApiCallback<Boolean> callback);
    }

    /** The message service that sends images. */
    interface ImageSender extends MessageService {
    }
}
