/*
 * The group QR code of one group, as streams: fetchQrCode acquires the group's current code,
 * refreshQrCode trades the code in use for a new one; both go through the IM group service and
 * emit the code once, or fail with the service's error message.
 */
package taurus;

import com.alibaba.taurus.im.base.IMGroupService;
import com.alibaba.taurus.im.base.model.group.GroupQrCode;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class GroupOfQrCodeModel {

    private final String groupId;

    public GroupOfQrCodeModel(String groupId) {
        this.groupId = groupId;
    }

    public Observable<GroupQrCode> fetchQrCode() {
        return Observable.create(emitter ->
                ServiceLocator2.get(IMGroupService.class).getGroupQrCode(groupId, emitTo(emitter)));
    }

    public Observable<GroupQrCode> refreshQrCode(String token) {
        return Observable.create(emitter ->
                ServiceLocator2.get(IMGroupService.class).refreshGroupQrCode(groupId, token, emitTo(emitter)));
    }

    private static ResultCallback<GroupQrCode> emitTo(ObservableEmitter<GroupQrCode> emitter) {
        return new ResultCallback<GroupQrCode>() {
            @Override
            public void onSuccess(GroupQrCode result) {
                if (emitter.isDisposed()) {
                    return;
                }
                if (result == null) {
                    emitter.onError(new IllegalStateException("group qr code is empty"));
                    return;
                }
                emitter.onNext(result);
                emitter.onComplete();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new Exception(errorInfo != null ? errorInfo.getMessage() : null));
                }
            }
        };
    }
}
