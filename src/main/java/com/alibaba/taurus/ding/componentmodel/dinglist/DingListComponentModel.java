/*
 * The data side of the ding list: one page of a tab ("all", "unread", "sent" or "new_comment"),
 * starting at a cursor ding id and going in a direction ("down" for the latest), as a stream that
 * asks the ding service (DingInnerService.queryDingList) when it is subscribed and emits the page
 * once, or fails with the service's error.
 */
package com.alibaba.taurus.ding.componentmodel.dinglist;

import com.alibaba.taurus.ding.inter.DingInnerService;
import com.alibaba.taurus.im.base.model.ding.DingListModel;

import io.reactivex.Observable;
import taurus.ErrorInfo;
import taurus.ResultCallback;
import taurus.ServiceLocator2;

public class DingListComponentModel {

    public Observable<DingListModel> getAllDingList(String cursor, String type) {
        return queryDingList("all", cursor, type);
    }

    public Observable<DingListModel> getUnreadDingList(String cursor, String type) {
        return queryDingList("unread", cursor, type);
    }

    public Observable<DingListModel> getSentDingList(String cursor, String type) {
        return queryDingList("sent", cursor, type);
    }

    public Observable<DingListModel> getDingCommentList(String cursor, String type) {
        return queryDingList("new_comment", cursor, type);
    }

    private Observable<DingListModel> queryDingList(String tab, String cursor, String type) {
        return Observable.create(emitter -> {
            DingInnerService innerService = ServiceLocator2.get(DingInnerService.class);
            if (innerService == null) {
                emitter.onError(new IllegalStateException("DingInnerService is not registered"));
                return;
            }
            innerService.queryDingList(tab, cursor, type, new ResultCallback<DingListModel>() {
                @Override
                public void onSuccess(DingListModel model) {
                    emitter.onNext(model);
                    emitter.onComplete();
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    emitter.onError(new RuntimeException(errorInfo.code + ": " + errorInfo.message));
                }
            });
        });
    }
}
