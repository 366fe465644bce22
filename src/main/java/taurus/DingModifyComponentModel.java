/*
 * Prepares an existing ding for editing and opens the receiver picker for it. buildDingContent
 * turns the DingModel passed in the Bundle into a DingContentModel marked as a modification. It
 * copies the type, source conversation, receivers and a content view built by
 * DingListComponentPresenter, then emits the result through Observable. onDingEvent takes that
 * model and launches ContactSelectLauncher with the current receivers preselected, set up
 * according to the receiver type the build step chose.
 */
package taurus;

import io.reactivex.Observable;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.android.ding.components.dinglist.DingListComponentPresenter;
import com.alibaba.taurus.contactselect.ContactSelectLauncher;
import com.alibaba.taurus.ding.model.createding.DingContentModel;
import com.alibaba.taurus.ding.model.dinglist.DingListItemVO;
import com.alibaba.taurus.im.base.model.ding.DingModel;
import com.alibaba.taurus.user.interfaze.model.User;

import java.util.ArrayList;

/**
 * 钉钉Component数据Model
 */
public class DingModifyComponentModel extends ChatDingContentComponent {

    private static final String TAG = "ModifyDingContentComponentModel";

    @Override
    public Observable<DingContentModel> buildDingContent(Bundle bundle) {
        // The bundle must carry the DingModel under "DingDetailInfo", because its fields are read
        // straight away.
        DingModel dingModel = (DingModel) bundle.getSerializable("DingDetailInfo");;
        DingContentModel dingContentModel = new DingContentModel();
        dingContentModel.contentType = dingModel.bodyType;
        dingContentModel.notifyType = dingModel.notifyType;
        dingContentModel.isModify = true;
        // The receiver type starts at 2 and stays 2 when the ding has no source; onDingEvent uses
        // it to choose the picker setup.
        dingContentModel.receiverType = 2;
        DingListItemVO dingListItemVO = new DingListItemVO();

        if (dingModel.source != null) {
            // The source kind maps to the receiver type: kind 2 gives 1, kind 1 gives 0, and any
            // other kind keeps 2 and marks the ding as coming from another source.
            int kind = DingUtils2.getAtKind(dingModel.source.sourceId);
            if (kind == 2) {
                dingContentModel.receiverType = 1;
            } else if (kind == 1) {
                dingContentModel.receiverType = 0;
            } else {
                dingContentModel.isOtherSource = true;
            }
            // 已选接收人
            dingContentModel.dingConversation = new DingConversation();
            dingContentModel.dingConversation.conversationId = dingModel.source.sourceId;
            dingContentModel.dingConversation.title = dingModel.source.sourceName;

            dingListItemVO.sourceId = dingModel.source.sourceId;
            dingListItemVO.dingId = dingModel.dingId;

            // The msgId is read from the source's ext JSON and put in the list item's ext, which
            // is used when the content view is built.
            JSONObject extString = JSON.parseObject(dingModel.source.ext);
            DingListItemVO.Ext ext = new DingListItemVO.Ext();
            ext.msgId = extString != null ? extString.getString("msgId") : null;
            dingListItemVO.ext = ext;
        }

        // Both lists are always created, so they are empty rather than null when there are no
        // receivers; onDingEvent loops over receivers.
        dingContentModel.receivers = new ArrayList<>();
        dingContentModel.receiverNames = new ArrayList<>();
        if (dingModel.receivers != null) {
            // Each receiver becomes a User holding only its id and name, and the name is also
            // added to the parallel name list at the same index.
            for (DingModel.Target pid : dingModel.receivers) {
                User user = new User();
                user.accountId = pid.userId;
                user.name = pid.userName;
                dingContentModel.receivers.add(user);
                dingContentModel.receiverNames.add(pid.userName);
            }
        }

        DingListComponentPresenter dingListComponentPresenter = new DingListComponentPresenter();
        // With no source, the list item passed here carries no source id, ding id or ext.
        dingContentModel.content = dingListComponentPresenter.buildDingContentVO(dingModel, dingListItemVO);
        dingContentModel.dingId = dingModel.dingId;

        // a new ding body brings its own content type
        if( !TextUtils.isEmpty( dingModel.newDingBody ) ){
            // This runs before the attachment check, so a new body's type is what decides it.
            dingContentModel.contentType = dingModel.newDingBodyContentType;
        }
        // only support attachment in modify ding
        if (TextUtils.equals(dingContentModel.contentType, "attachment")) {
            // Built by a second presenter call with the same inputs as content.
            dingContentModel.originalContent = dingListComponentPresenter.buildDingContentVO(dingModel, dingListItemVO);
        }

        return Observable.just(dingContentModel);
    }

    @Override
    public void onDingEvent(DingContentModel dingContentModel, IEventHandler elist) {
        ContactSelectLauncher.Builder optionBuilder = new ContactSelectLauncher.Builder();
        ArrayList<String> cidList = new ArrayList<>();
        // Every current receiver's account id is preselected in the picker.
        for (int i = 0; i < dingContentModel.receivers.size(); i++) {
            cidList.add(dingContentModel.receivers.get(i).accountId);
        }
        optionBuilder.setType(8).
                setSelectedIds(cidList).
                setEventHandler(elist);
        // Type 2 opens a contact-list picker with no conversation, and type 1 scopes the picker to
        // the source conversation. Type 0 gets neither block and keeps only the shared settings.
        if (dingContentModel.receiverType == 2) {
            // The cap is the model's own limit when it has one, otherwise 1000; for example,
            // hasReceiverLimit true with receiverLimit 50 caps the selection at 50.
            int b = dingContentModel.hasReceiverLimit ? dingContentModel.receiverLimit : 1000;
            optionBuilder.setBizTag("DING-listPlusSign");
            optionBuilder.setConversationId("");
            optionBuilder.setScene("CONTACT_LIST");
            optionBuilder.setMaxCount(b);
            optionBuilder.setListMode(true);
            optionBuilder.setShowGroupOptions(true);
        } else if (dingContentModel.receiverType == 1) {
            optionBuilder.setBizTag("DING-groupChatInputPlusSign");
            // Falls back to an empty id when no conversation was set.
            optionBuilder.setConversationId(dingContentModel.dingConversation != null ? dingContentModel.dingConversation.conversationId : "");
            optionBuilder.setScene("CREATE_DING_CONVERSATION");
            optionBuilder.setMaxCount(1000);
        }
        optionBuilder.build().launch(AppContext2.getContext());
        // Logged after the launch, whatever the receiver type.
        Logger8.info("TaurusIm", TAG, "dingModify:chooseReceivers");
    }
}
