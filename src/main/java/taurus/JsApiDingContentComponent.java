/*
 * Builds the ding draft that a page's create-ding JS API asks for (DingInnerServiceImpl puts a
 * JsApiDingModel and the content type into the bundle). The draft carries the page's text, or its
 * link ding, the ding type the page chose and, as receivers, the users the page named, looked up
 * by account id; whether the user may pick more receivers follows the page's request. Receiver
 * picking and sending work as for a draft without a conversation.
 */
package taurus;

import android.os.Bundle;

import com.alibaba.taurus.ding.model.createding.DingContentModel;
import com.alibaba.taurus.ding.model.jsapi.JsApiDingModel;
import com.alibaba.taurus.im.base.dingvo.TextDing;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class JsApiDingContentComponent extends ConversationDingContentComponent {

    @Override
    public Observable<DingContentModel> buildDingContent(Bundle bundle) {
        this.args = bundle == null ? new Bundle() : bundle;
        this.encryptType = "H5K";
        final JsApiDingModel jsApiModel = (JsApiDingModel) this.args.getSerializable("JsApiDingModel");
        if (jsApiModel == null) {
            return Observable.error(new IllegalArgumentException("JsApiDingModel is missing"));
        }
        final DingContentModel model = new DingContentModel();
        model.contentType = this.args.getString("DingContentType", "text");
        model.content = jsApiModel.getVo() != null ? jsApiModel.getVo() : new TextDing(jsApiModel.getText());
        model.notifyType = jsApiModel.getDingType();
        model.receiverType = jsApiModel.getReceiverType();
        model.needSelectReceiver = jsApiModel.getEnableChooseReceiver();
        model.multiReceiver = true;
        model.chatType = 2;

        List<String> userIds = new ArrayList<>();
        if (jsApiModel.getUsers() != null) {
            for (String userId : jsApiModel.getUsers()) {
                if (userId != null) {
                    userIds.add(userId);
                }
            }
        }
        if (userIds.isEmpty()) {
            return Observable.just(model);
        }
        return DingUserRepository.getUsersByAccountIds(userIds).map(users -> {
            model.receivers = users;
            return model;
        });
    }
}
