/*
 * The contract for ding features: listener registration, snapshots of pending and sent dings,
 * opening the ding page, and reporting the current uid. It also covers asynchronous text,
 * enablement, read-info and receiver checks delivered through ResultCallback, and sending that
 * reports through a returned Observable<Boolean>. Unread counts and external dings are queried
 * and sent by ding id or type; getSourceType tells what a ding's source id names.
 */
package com.alibaba.taurus.im;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.taurus.ding.model.createding.DingReadInfoModel;
import com.alibaba.taurus.ding.readinfo.DingReadInfo;
import com.alibaba.taurus.im.base.model.ding.DingReceiverCheckModel;
import com.alibaba.taurus.im.base.model.ding.ExternalDingModel;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.im.Message;

import java.util.List;

import taurus.DingReadInfo2;
import taurus.DingType;
import taurus.ErrorInfo;
import taurus.PagingResp;
import taurus.TauResultCallback;
import io.reactivex.Observable;
import taurus.ResultCallback;

public interface DingService {

    /**
     * Int constants grouped inside an annotation type; -1 marks an unknown source, and 0 to 2 mark
     * user, single chat and group chat.
     */
    @interface DingSourceIdType {
        int ID_UNKNOW = -1;
        int ID_USER = 0;
        int ID_SINGLE_CHAT = 1;
        int ID_GROUP_CHAT = 2;
    }

    /**
     * String values that name where a ding was read, either in a session or in the list.
     */
    @interface DingReadScene {
        String DING_SESSION_READ = "session";
        String DING_LIST_READ = "list";
    }

    void addDingListener(DingReadInfo2 dingListener);

    void removeDingListener(DingReadInfo2 dingListener);

    List<DingType> getPendingDings();

    List<DingType> getSentDings();

    void refreshDings();

    boolean isDingMessage(Message message);

    void openDingPage(Activity activity, String bizType);

    String getCurrentUid();

    String getDingAlias();

    void requestDingText(String dingId, String userId, String bizType, ResultCallback<String> callback);

    void requestDingEnabled(String dingId, String bizType, ResultCallback<Boolean> callback);

    /**
     * Loads the text of a ding body as requestDingText does, answering through a
     * TauResultCallback: the text, or a PagingResp with the error's code and message.
     */
    default void loadContent(String dingId, String encryptType, String content, final TauResultCallback callback) {
        requestDingText(dingId, encryptType, content, new ResultCallback<String>() {
            @Override
            public void onSuccess(String text) {
                callback.onSuccess(text);
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onException(new PagingResp(error.code, error.message));
            }
        });
    }

    /** What a ding's source id names (DingSourceIdType): a user, a single chat or a group chat. */
    int getSourceType(String sourceId);

    /**
     * Unlike the callback-based requests, the outcome arrives through the returned Observable.
     */
    Observable<Boolean> sendDing(String dingId, List<User> uids, final Intent intent);

    /**
     * Returns read info directly, while loadReadInfo below delivers a DingReadInfoModel
     * asynchronously through its callback.
     */
    DingReadInfo getReadInfo(String dingId);

    void loadReadInfo(String dingId, ResultCallback<DingReadInfoModel> callback);


    void checkDingReceivers(List<String> uids, ResultCallback<List<DingReceiverCheckModel>> callback);

    int getUnreadCount(String dingId);

    void sendExternalDing(String type, String title, ExternalDingModel externalDingModel, List<String> externalReceivers);

}
