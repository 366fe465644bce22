/*
 * Drives the ding editing screen. onStart picks a content builder from the "DingSourceType" bundle
 * value, builds the first DingContentModel off the main thread and pushes it to the view.
 * chooseReceivers handles contact-picker events: it marks contacts that cannot be picked and can
 * send type-3 contacts to DingUtils2.checkReceivers. Sending runs in stages: sendDing (or
 * sendDing1) checks the model's timing fields, the content is checked by its kind, attachments are
 * uploaded or copied to the disk service on a pool thread, and sendDingImpl hands the model to the
 * builder. The model, builder, ding type and space id are fields shared by these stages, and every
 * subscription goes into one CompositeDisposable that onDestroy disposes.
 */
package com.alibaba.taurus.android.ding.components.crateding;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.ding.model.common.DingThrowable;
import com.alibaba.taurus.ding.model.createding.DingContentModel;
import com.alibaba.taurus.disk.interfaze.model.ConflictHandlerType;
import com.alibaba.taurus.disk.interfaze.model.CopyDentryModel;
import com.alibaba.taurus.disk.interfaze.model.DiskFile;
import com.alibaba.taurus.disk.interfaze.model.DiskSpaceDentry;
import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.taurus.im.base.dingvo.DingAttachment;
import com.alibaba.taurus.im.base.dingvo.TextDing;
import com.alibaba.taurus.im.base.dingvo.URLDing;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import taurus.CollectionUtils;
import taurus.ServiceLocator2;
import taurus.LoginManager;
import taurus.ErrorInfo;
import taurus.ResultCallback;
import taurus.ContactSelectEvent;
import taurus.DingContentView;
import taurus.DingContentEvent;
import taurus.DingModifyComponentModel;
import taurus.R;
import taurus.DingContentBuilder;
import taurus.ChatDingContentComponent;
import taurus.JsApiDingContentComponent;
import taurus.ConversationDingContentComponent;
import taurus.DingUserRepository;
import taurus.TaurusLogger;
import taurus.DingUtils2;
import taurus.DiskService2;
import taurus.UploadRequest2;
import taurus.DingContentVO;
import taurus.AndroidSchedulers;
import taurus.Consumer;
import taurus.Schedulers;

/**
 * Ding内容编辑页面管理
 */
public class DingContentComponentPresenter extends BaseComponentPresenter<DingContentView> {

    /**
     * Log tag for every TaurusLogger call in this presenter.
     */
    private static final String TAG = "DingContentComponentPre";
    /**
     * Bundle key under which a picker event's extras may carry the IEventHandler that receives the
     * disable list for other-organisation users.
     */
    private static final String KEY_DING_CHECK_HANDLER = "DingCheckEventHandlerKey"; //检验收件人的handler

    /**
     * Used for toasts and string resources, so it must stay valid until the presenter is
     * destroyed.
     */
    private Activity activity;
    /**
     * Null until createDingContent's subscriber delivers a model. The send paths read it and
     * replace its content along the way.
     */
    private DingContentModel dingContentModel;
    /**
     * Strategy chosen in onStart. It stays null for an unknown source type, and then
     * chooseReceivers and sendDingImpl do nothing.
     */
    private DingContentBuilder absDingContentComponentModel;
    /**
     * Holds every subscription made here, so onDestroy can cancel the build, user-load and send
     * pipelines together.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Set by sendDing/sendDing1 and read again in uploadOrSaveToDisk's subscriber, which has no
     * parameter for it.
     */
    private String dingType;
    /**
     * Written by uploadOrSaveToDisk just before the attachment tasks subscribe. The tasks read it
     * as the upload and copy target.
     */
    private String spaceId;

    /**
     * Passed to the view's showConfirm. Its flag is ignored: any confirmation goes on to content
     * validation.
     */
    public interface ConfirmCallback{
        void onConfirm(boolean sendDingNow);
    }

    /**
     * Only stores the activity and makes a fresh disposable container. No view or model work
     * happens until onStart.
     */
    public DingContentComponentPresenter(Activity activity) {
        this.activity = activity;
        this.compositeDisposable = new CompositeDisposable();
    }

    /**
     * Entry point. It must run before any send or choose call, because those depend on the builder
     * and the model it creates.
     */
    @Override
    public void onStart(Bundle params) {
        // A missing key falls back to "chat", so an empty bundle still gets
        // ChatDingContentComponent.
        String dingSourceType = params.getString("DingSourceType", "chat");
        TaurusLogger.warn(TAG, "dingSourceType:" + dingSourceType);
        // Exact, case-sensitive match: "jsapi" or "Chat" would reach the error branch and leave
        // the builder null.
        if (TextUtils.equals("chat", dingSourceType)) {
            absDingContentComponentModel = new ChatDingContentComponent();

        } else if (TextUtils.equals("JsApi", dingSourceType)) {
            absDingContentComponentModel = new JsApiDingContentComponent();
        } else if (TextUtils.equals("new_ding", dingSourceType)) {
            absDingContentComponentModel = new ConversationDingContentComponent();
        } else if (TextUtils.equals("modify_ding", dingSourceType)){
            absDingContentComponentModel = new DingModifyComponentModel();
        } else {
            TaurusLogger.error(TAG, "Invalid sourceType!");
        }

        // With no builder, the view never learns the source type and no content is built, so the
        // screen stays empty.
        if (absDingContentComponentModel != null) {
            getView().setDingSourceType(dingSourceType);
            createDingContent(params);
        }
    }

    /**
     * Runs the builder's pipeline and switches to the main thread before touching the view. The
     * result is stored only if the view still exists.
     */
    private void createDingContent(Bundle extParams) {
        Disposable disposable = absDingContentComponentModel.buildDingContent(extParams)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DingContentModel>() {
                    @Override
                    public void accept(DingContentModel dingContentModel) throws Exception {
                        // A null model or a detached view is dropped quietly. In that case
                        // dingContentModel keeps its old value, which is null on first load.
                        if (getView() != null && dingContentModel != null) {
                            // The model must be stored before the view update so later send calls
                            // see the same instance the view shows.
                            DingContentComponentPresenter.this.dingContentModel = dingContentModel;
                            DingContentEvent event = new DingContentEvent();
                            event.content = dingContentModel;
                            getView().updateContent(event);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        TaurusLogger.logException(TAG, "BUILD_DING_CONTENT:", throwable);
                    }
                });
        // Registered so that leaving the screen mid-build cancels the delivery and no detached
        // view is updated.
        compositeDisposable.add(disposable);
    }

    /**
     * 选择钉的接收人
     */
    public void chooseReceivers(DingContentModel dingContentModel) {
        // No builder means onStart met an unknown source type, so there is no one to forward the
        // picker event to.
        if (absDingContentComponentModel == null) {
            return;
        }

        // Read once, so every operator check inside the handler compares against the same code.
        final String invalideString = getInvalidString();

        // The builder gets the model and this handler. The handler reacts to two picker events and
        // always returns false.
        absDingContentComponentModel.onDingEvent(dingContentModel, new IEventHandler() {
            @Override
            public boolean handleEvent(ContactSelectEvent event) {
                // Selection finished: each picked contact's userId goes to DingUserRepository, and
                // the loaded users are re-dispatched as "dingRecipientsSelectFinish".
                if (TextUtils.equals(event.eventName, "EVENT_SELECT_FINISH")) {
                    List<ContactSelectModel> selectedContacts = (List<ContactSelectModel>) event.data;
                    // Sized to the selection. One id per contact, in picker order, with duplicates
                    // kept.
                    List<String> userIds = new ArrayList<>(selectedContacts.size());
                    for (ContactSelectModel selectModel : selectedContacts) {
                        userIds.add(selectModel.getContactSelectObject().getUserId());
                    }

                    // No observeOn here, so dispatchEvent runs on whatever thread loadUsers emits
                    // on. A load failure is only logged and no finish event is sent.
                    Disposable disposable = DingUserRepository.getUsersByAccountIds(userIds)
                            .subscribe(new Consumer<List>() {
                                @Override
                                public void accept(List users) throws Exception {

                                    // The data is the raw list returned by loadUsers, not the
                                    // ContactSelectModel list.
                                    ContactSelectEvent<List> finishEvent = new ContactSelectEvent<>("dingRecipientsSelectFinish");
                                    finishEvent.data = users;
                                    dispatchEvent(finishEvent);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    TaurusLogger.logException(TAG, "SELECT_DING_RECIPIENT:", throwable);
                                }
                            });
                    // Tracked so a pending user load is cancelled if the screen is destroyed
                    // first.
                    compositeDisposable.add(disposable);

                }else if(TextUtils.equals(event.eventName, "EVENT_TRANSFER_CONTACT")){

                    // Transfer event: build a list of ids the picker should grey out now, and a
                    // separate list of type-3 users whose tenant must be checked remotely.
                    List<ContactSelectModel> selectedContacts = (List<ContactSelectModel>) event.data;
                    List<String> disableUserIds = new ArrayList<>();
                    List<String> usersNeedCheck = new ArrayList<>();

                    // A null or empty pick skips the loop, so both lists stay empty.
                    if(selectedContacts != null && selectedContacts.size() > 0){
                        for(int i = 0;i < selectedContacts.size();i++){
                            ContactSelectModel.ContactSelectObject contactSelectObject = selectedContacts.get(i).getContactSelectObject();
                            // Type 0 contacts are greyed either when out of domain, or when a
                            // domain code is missing and one of their operators has the invalid
                            // service type. Type 3 contacts other than the logged-in user are
                            // checked remotely, and other types are ignored.
                            if(selectedContacts.get(i).getType() == 0 ){
                                // 如果是外部
                                if(contactSelectObject.isOutDomainUser()){
                                    // Out-of-domain contacts are added by userId and skip the
                                    // operator check entirely.
                                    disableUserIds.add(contactSelectObject.getUserId());
                                }else if(!(contactSelectObject.getDomainCode() != null && contactSelectObject.getMyDomainCode() != null)){
                                    // 角色的服务类型为无效类型时置灰
                                    if (contactSelectObject.getOperatorModels() != null && contactSelectObject.getOperatorModels().size() > 0) {
                                        // Only reached when getDomainCode or getMyDomainCode is
                                        // null and the operator list is non-empty.
                                        List<Staff.OperatorModel> operatorModels = contactSelectObject.getOperatorModels();
                                        if(operatorModels != null){
                                            for (int j = 0; j < operatorModels.size(); j++) {
                                                // Compares each operator's service type code with
                                                // "APP_DING_INVALID". One id is added per match, so
                                                // a staff with two invalid operators appears twice.
                                                if (TextUtils.equals(invalideString, operatorModels.get(j).getServiceTypeCode())) {
                                                    // This branch adds the staff accountId, while the
                                                    // out-of-domain branch adds getUserId.
                                                    disableUserIds.add(selectedContacts.get(i).getStaff().getAccountId());
                                                }
                                            }
                                         }
                                    }
                                }
                            }else if(selectedContacts.get(i).getType() == 3 && !LoginManager.getInstance().getCurrentUser().userId.equals(contactSelectObject.getUserId())){
                                // Example: picking an out-of-domain type-0 user, another type-3
                                // user and yourself as type 3 gives one disabled id, one id to
                                // check, and yourself left out.
                                usersNeedCheck.add(contactSelectObject.getUserId());
                            }
                        }

                    }

                    // 其它机构的用户交给checkTenantIds校验
                    if (event.extras != null && event.extras.getSerializable(KEY_DING_CHECK_HANDLER) != null
                            && event.extras.getSerializable(KEY_DING_CHECK_HANDLER) instanceof IEventHandler) {
                        // The handler is only taken from extras when it is an IEventHandler.
                        // Without it, no tenant check runs and type-3 users are never greyed.
                        IEventHandler eventHandler = (IEventHandler) event.extras.getSerializable(KEY_DING_CHECK_HANDLER);
                        // Non-empty list: the answer comes later through checkTenantIds. Empty
                        // list: the handler gets an empty disable list at once, so it always gets
                        // one reply.
                        if (usersNeedCheck.size() > 0) {
                            checkTenantIds(usersNeedCheck, eventHandler);
                        } else {
                            // Same event name and extras key as checkTenantIds uses, so the
                            // handler cannot tell the immediate reply from the remote one.
                            ContactSelectEvent<List<ContactSelectModel>> finishEvent = new ContactSelectEvent<>("EVENT_TRANSFER_CONTACT");
                            finishEvent.extras = new Bundle();
                            finishEvent.extras.putStringArrayList("contactDisableSelectedIds", new ArrayList<String>());
                            eventHandler.handleEvent(finishEvent);
                        }
                    }

                    // Creates extras when the picker sent none, so the put below cannot hit a null
                    // Bundle.
                    if (event.extras == null) event.extras = new Bundle();
                    // The synchronous disable list is written into the caller's own event object.
                    // The cast holds because disableUserIds was built as an ArrayList.
                    event.extras.putStringArrayList("contactDisableSelectedIds", (ArrayList<String>) disableUserIds);
                }
                // Always false, whichever event name arrived, including names neither branch
                // handles.
                return false;
            }
        });
    }

    /**
     * 校验其它机构的用户，把需要置灰的用户id通过eventHandler回传
     */
    private void checkTenantIds(final List<String> usersNeedCheck, final IEventHandler eventHandler) {
        // Sends the type-3 ids to DingUtils2.checkReceivers and reports to the handler through one
        // "EVENT_TRANSFER_CONTACT" event either way.
        DingUtils2.checkReceivers(usersNeedCheck, new ResultCallback<List<String>>() {
            @Override
            public void onError(ErrorInfo error) {
                // On error nobody is greyed: the handler receives an empty list rather than no
                // event.
                ContactSelectEvent<List<ContactSelectModel>> finishEvent = new ContactSelectEvent<>("EVENT_TRANSFER_CONTACT");
                finishEvent.extras = new Bundle();
                finishEvent.extras.putStringArrayList("contactDisableSelectedIds", new ArrayList<String>());
                eventHandler.handleEvent(finishEvent);
            }

            @Override
            public void onSuccess(List<String> userIds) {
                // The returned ids go back as the disable list. The cast requires checkReceivers
                // to deliver an ArrayList.
                ContactSelectEvent<List<ContactSelectModel>> finishEvent = new ContactSelectEvent<>("EVENT_TRANSFER_CONTACT");
                finishEvent.extras = new Bundle();
                finishEvent.extras.putStringArrayList("contactDisableSelectedIds", (ArrayList<String>) userIds);
                eventHandler.handleEvent(finishEvent);
            }
        });
    }

    /**
     * First send stage: checks the receivers and the remind time, then asks the view to confirm
     * when the model edits an existing ding (a non-empty dingId), and only then validates content.
     */
    public void sendDing(final String dingType) {

        // Stored because the attachment path finishes in uploadOrSaveToDisk, which reads dingType
        // from the field.
        this.dingType = dingType;

        if (!checkRecipientsAndRemindTime()) {
            return;
        }

        // dingContentModel.dingId 不为空时先弹窗确认
        if (!TextUtils.isEmpty(dingContentModel.dingId)){

            if (getView() != null) {
                // Without a view there is no dialog and nothing is sent. The confirm flag is not
                // passed on.
                getView().showConfirm(new ConfirmCallback() {
                    @Override
                    public void onConfirm(boolean sendDingNow) {
                        sendDingDataCheck(dingType);
                    }
                });
            }

        }else {
            // An empty a skips the dialog, and validation starts at once.
            sendDingDataCheck(dingType);
        }

    }

    /**
     * Checks shared by sendDing and sendDing1, before any dialog or progress: false, after a
     * toast, when no receiver is chosen or a set remind time is not valid.
     */
    private boolean checkRecipientsAndRemindTime() {
        // CollectionUtils.isEmpty on receivers must pass before anything else. Nothing is sent and no
        // progress is shown when it fails.
        if (dingContentModel == null || CollectionUtils.isEmpty(dingContentModel.receivers)) {
            // 没有选择钉钉接受者
            ToastUtil.show(activity, activity.getResources().getString(R.string.please_choose_recipient));
            return false;
        }

        // When remind is set, remindTime must be positive and not earlier than the current time in
        // millis.
        if (dingContentModel.remind) {

            // Example: remindTime = 0 fails here. A time one minute in the past passes this check and fails
            // the next one.
            if (dingContentModel.remindTime <= 0) {
                ToastUtil.show(activity, activity.getResources().getString(R.string.please_choose_time));
                return false;
            }

            // Equal times pass, because only a strictly later current time is rejected.
            if(Calendar.getInstance().getTimeInMillis() > dingContentModel.remindTime) {
                ToastUtil.show(activity, activity.getResources().getString(R.string.please_choose_oldtime_tip));
                return false;
            }
        }
        return true;
    }

    /**
     * Second stage: shows progress, validates content by the kind string in contentType, and ends in
     * sendDingImpl, an upload, or a toast.
     */
    private void sendDingDataCheck(final String dingType) {

        // Every early exit below calls hideProgress so the spinner never outlives a rejected send,
        // except the non-AttachmentDing return.
        if (getView() != null) {
            getView().showProgress();
        }

        // The resource is a format string. The limit is put into it as text.
        String maxMsgText = this.activity.getResources().getString(R.string.ding_msg_input_tip);

        // Shared limit for attachment, text and URL bodies, counted in UTF-16 chars after
        // trimming.
        int maxTextLength = 5000;
        // Example: the limit becomes "5000" in the tip. A 5001-char trimmed body is rejected and a
        // 5000-char one passes.
        final String maxTextToastTip = String.format(maxMsgText, String.valueOf(maxTextLength));
        // Attachment kind: the view's current attachment replaces content, so edits made in the
        // view are what gets sent.
        if (TextUtils.equals("attachment", dingContentModel.contentType)) {
            if (getView() == null || getView().getAttachment() == null) {
                hideProgress();
                ToastUtil.show(activity, activity.getResources().getString(R.string.im_data_error));
                return;
            }

            // Fetched again after the null check above. Both calls must return the same object.
            DingContentVO dingContentVO = getView().getAttachment();
            dingContentModel.content = dingContentVO;
            if (!(dingContentVO instanceof AttachmentDing)) {
                return;
            }
            AttachmentDing attachment = (AttachmentDing) dingContentModel.content;
            // Rejected only when both the trimmed text and the attachment list are empty. Either
            // one alone is enough to send.
            if ((attachment.text == null || TextUtils.isEmpty(attachment.text.trim())) && (attachment.attachments == null || attachment.attachments.size() == 0)) {
                hideProgress();
                ToastUtil.show(activity, activity.getResources().getString(R.string.ding_attachent_emptymsg_tip));
                return;
            }

            // A blank or null text skips both checks, so an attachment-only ding is never length-
            // or word-checked.
            if (attachment.text != null && !TextUtils.isEmpty(attachment.text.trim())) {

                // The trimmed text is written back into the model, so the sent text has no
                // surrounding whitespace.
                attachment.text = attachment.text.trim();

                // Measured after trimming, so leading and trailing spaces do not count toward
                // 5000.
                if (attachment.text.length() > maxTextLength) {
                    hideProgress();
                    ToastUtil.show(activity, maxTextToastTip);
                    return;
                }

                // A true result from checkText blocks the send and reports the text through
                // DingUtils2.reportSensitiveWord.
                if (DingUtils2.checkText(attachment.text)) {
                    hideProgress();
                    ToastUtil.show(activity, activity.getResources().getString(R.string.im_group_annc_sensitive_words));
                    DingUtils2.reportSensitiveWord(attachment.text);
                    return;
                }
            }


            // With no files the ding goes straight to sendDingImpl. With files, the disk work runs
            // on a pool thread and that thread sends the ding afterwards.
            if (attachment.attachments == null || attachment.attachments.size() == 0) {
                sendDingImpl(dingType);
            } else {
                // Moved off the calling thread because uploadOrSaveToDisk calls
                // getDownloadUrl(...).getResult(), which waits for the disk service's answer.
                ThreadPool.getInstance().getExecutor().execute(()->{
                    uploadOrSaveToDisk(attachment.attachments);
                });
            }

        } else if (TextUtils.equals("text", dingContentModel.contentType)) {
            // Text kind: content is cast to TextDing without an instanceof check, unlike the
            // attachment branch.
            TextDing textDing = (TextDing) dingContentModel.content;
            // A null text passes the length check and still goes to checkText.
            if (textDing.text != null && textDing.text.trim().length() > maxTextLength) {
                hideProgress();
                ToastUtil.show(activity, maxTextToastTip);
                return;
            }

            // Rejected text is reported and the spinner hidden before returning.
            if (DingUtils2.checkText(textDing.text)) {
                hideProgress();
                ToastUtil.show(activity, activity.getResources().getString(R.string.im_group_annc_sensitive_words));
                DingUtils2.reportSensitiveWord(textDing.text);
                return;
            }

            sendDingImpl(dingType);
        } else if (TextUtils.equals("URL", dingContentModel.contentType)) {
            // URL kind: the body must be non-blank. Then text, title and content are checked for
            // sensitive words in that order.
            URLDing urlDing = (URLDing) dingContentModel.content;

            // Both checks are needed: TextUtils.isEmpty catches null, and the trimmed check
            // catches whitespace-only text.
            if (TextUtils.isEmpty(urlDing.text) || TextUtils.isEmpty(urlDing.text.trim())) {
                hideProgress();
                ToastUtil.show(activity, activity.getResources().getString(R.string.ding_url_emptymsg_tip));
                return;
            }

            // Only text has a length limit here. Title and content are not length-checked.
            if (urlDing.text.trim().length() > maxTextLength) {
                hideProgress();
                ToastUtil.show(activity, maxTextToastTip);
                return;
            }

            // Stops at the first field that fails, so only that one string is reported.
            boolean isSensitive = false;
            String containsSensitiveText = null;

            // Example: if text passes but title fails, containsSensitiveText is the title and
            // content is never checked.
            if (DingUtils2.checkText(urlDing.text)) {
                containsSensitiveText = urlDing.text;
                isSensitive = true;
            } else if (DingUtils2.checkText(urlDing.title)) {
                containsSensitiveText = urlDing.title;
                isSensitive = true;
            } else if (DingUtils2.checkText(urlDing.content)) {
                containsSensitiveText = urlDing.content;
                isSensitive = true;
            }

            if (isSensitive) {
                hideProgress();
                ToastUtil.show(activity, activity.getResources().getString(R.string.im_group_annc_sensitive_words));
                DingUtils2.reportSensitiveWord(containsSensitiveText);
                return;
            }
            sendDingImpl(dingType);
        } else {
            // Any other kind, including a null contentType, goes out unchecked.
            sendDingImpl(dingType);
        }
    }

    /**
     * Runs the same checks as sendDing followed by sendDingDataCheck, but shows no confirmation
     * dialog.
     */
    public void sendDing1(final String dingType) {

        // Stored for the same reason as in sendDing: the upload path reads the field later.
        this.dingType = dingType;

        if (!checkRecipientsAndRemindTime()) {
            return;
        }

        // Progress starts only after the recipient and time checks pass, so those failures leave
        // no spinner; from here on the steps are those of sendDingDataCheck.
        sendDingDataCheck(dingType);
    }

    /**
     * Null-safe wrapper used by every validation exit. Safe to call when progress was never shown.
     */
    private void hideProgress(){
        if(getView() != null){
            getView().dismissProgress();
        }
    }

    /**
     * 上传或转存附件到云盘后发送
     */
    public void uploadOrSaveToDisk(final List<DingAttachment> attchmentArray){
        // Third stage, run on a pool thread: resolves the target space, turns each attachment into
        // a disk task, combines their results into DiskFiles and sends the ding with the rewritten
        // attachment list.
        DiskService2 diskService = ServiceLocator2.get(DiskService2.class);
        // Without the disk service nothing happens, and the caller's progress spinner is not
        // dismissed here.
        if (diskService == null) {
            return;
        }

        // 获取附件要保存到的空间id
        try {
            // The result is cast to String and stored before the tasks below are created. If the
            // call throws, spaceId is cleared and the send fails.
            spaceId = (String) diskService.getDownloadUrl(LoginManager.getInstance().getCorpId(), "gov-ding").getResult();
        } catch (Exception e) {
            spaceId = null;
            TaurusLogger.error(TAG, e.getMessage());
        }
        if (TextUtils.isEmpty(spaceId)) {
            activity.runOnUiThread(() -> sendFailed(DingUtils2.formatDingAlias(activity.getResources().getString(R.string.ding_send_failed))));
            return;
        }
        // One task per attachment, in list order. Each task is created lazily and does its disk
        // work only when zip subscribes.
        List<Observable<DiskFile>> taskList = new ArrayList<>(attchmentArray.size());
        for(DingAttachment dingAttachment : attchmentArray){
            taskList.add(attachmentSave2Disk(dingAttachment));
        }

        // zip receives the tasks plus a combiner that turns the combined Object[] into a DiskFile
        // list.
        compositeDisposable.add(Observable.zip(taskList, new Function<Object[], List<DiskFile>>() {

            @Override
            public List<DiskFile> apply(Object[] objects) throws Exception {
                return toDiskFiles(objects);
            }

            // Keeps array order, so the i-th DiskFile matches the i-th original attachment. A null
            // array gives an empty list.
            List<DiskFile> toDiskFiles(Object[] objects) throws Exception {
                List<DiskFile> uploadRet = new ArrayList<>();
                if(objects != null) {
                    for (int i = 0; i < objects.length; i++) {
                        // Every element must be a DiskFile, because each task emits only DiskFile
                        // values.
                        uploadRet.add((DiskFile)objects[i]);
                    }
                }
                return uploadRet;
            }
        }).subscribe(uploadFileList -> {
            // content must still hold the AttachmentDing validated earlier, since its list is
            // rebuilt in place.
            AttachmentDing attachment = (AttachmentDing) dingContentModel.content;
            // The local entries are dropped and replaced with disk references. Example: two
            // attachments, one local upload and one passed-through disk file, become two entries
            // with spaceId, dentryId, name and size from the disk results.
            attachment.attachments.clear();
            for(DiskFile diskFile : uploadFileList){
                DingAttachment dingAttachment = new DingAttachment();
                dingAttachment.spaceId = diskFile.getSpaceId();
                dingAttachment.dentryId = diskFile.getId();
                dingAttachment.fileName = diskFile.getName();
                dingAttachment.fileSize = diskFile.getSize();
                dingAttachment.fileType = DingUtils2.getFileExtension(diskFile.getName());
                attachment.attachments.add(dingAttachment);
            }
            // Uses the dingType field, so a later send that overwrote it changes which type this
            // upload sends.
            sendDingImpl(dingType);
        }, throwable -> {
            TaurusLogger.error(TAG, "sendDing failed:" + throwable.getMessage());
            // A DingThrowable with a non-empty errorMsg is shown as is. Any other error, including
            // the disk callbacks' code-msg Throwables, shows the generic failure text.
            if (throwable instanceof DingThrowable && !TextUtils.isEmpty(((DingThrowable) throwable).errorMsg)) {
                sendFailed(((DingThrowable) throwable).errorMsg);
            } else {
                sendFailed(DingUtils2.formatDingAlias(activity.getResources().getString(R.string.ding_send_failed)));
            }

        }));
    }

    /**
     * Wraps one attachment in a single-value DiskFile task chosen by fileSource: 0 uploads a local
     * path, 1 copies an existing dentry, and any other value reuses the stored ids without calling
     * the disk service.
     */
    private Observable<DiskFile> attachmentSave2Disk(DingAttachment dingAttachment){
        // The body runs at subscription time, so it reads spaceId as uploadOrSaveToDisk set it.
        return Observable.create(emitter -> {
            DiskService2 diskService = ServiceLocator2.get(DiskService2.class);
            if (diskService == null || dingAttachment == null) {
                return;
            }
            // The disk service is looked up again inside the task because the task may run after
            // the outer lookup.
            if(dingAttachment.fileSource == 0){
                // 本地文件，上传到云盘
                DiskSpaceDentry targetSpaceDentry = DiskSpaceDentry.asTarget(spaceId);
                // Builds the request from the local path and the target dentry. ALLOW_DUPLICATE is
                // set on this builder.
                UploadRequest2.Builder builder = new UploadRequest2.Builder(dingAttachment.filePath, targetSpaceDentry);
                builder.setConflictHandlerType(ConflictHandlerType.ALLOW_DUPLICATE);
                // Start and progress callbacks are ignored. Only onFileReady and onFailed end the
                // task.
                diskService.uploadFileTo(builder.build(), new DiskService2.TransferListener() {
                    @Override
                    public void onStart(String taskId) {

                    }


                    @Override
                    public void onProgress(long current, long total) {

                    }


                    @Override
                    public void onFileReady(DiskFile diskFile) {
                        // onNext then onComplete, so each upload task emits exactly one DiskFile.
                        emitter.onNext(diskFile);
                        emitter.onComplete();
                    }



                    @Override
                    public void onFailed(String code, String msg) {
                        // tryOnError, not onError, so a failure after the task has already ended
                        // does not raise a second error.
                        emitter.tryOnError(new Throwable(code + "-" + msg));
                    }
                });
            }else if(dingAttachment.fileSource == 1){
                // 云盘文件，复制到目标空间
                DiskSpaceDentry diskSpaceDentry = DiskSpaceDentry.asSource(dingAttachment.dentryId);
                // The source dentry comes from dingAttachment.dentryId, the target from the shared
                // spaceId field.
                DiskSpaceDentry targetSpaceDentry = DiskSpaceDentry.asTarget(spaceId);
                // Asynchronous copy. The callback emits the new DiskFile or an error whose message
                // is "code-message".
                diskService.copyDentryAsync(new CopyDentryModel(diskSpaceDentry,targetSpaceDentry), new ResultCallback<DiskFile>() {
                    @Override
                    public void onError(ErrorInfo error) {
                        // Example: an ErrorInfo with code "500" and message "busy" yields a
                        // Throwable with message "500-busy".
                        emitter.tryOnError(new Throwable(error.code + "-" + error.message));
                    }

                    @Override
                    public void onSuccess(DiskFile result) {
                        // The copy result, not the source, is what the ding ends up pointing at.
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                });
            }else{
                // Any other fileSource is treated as already on the disk: its fields are copied
                // into a DiskFile and emitted at once, with no network call.
                DiskFile diskFile = new DiskFile();
                diskFile.setSpaceId(dingAttachment.spaceId);
                diskFile.setId(dingAttachment.dentryId);
                diskFile.setName(dingAttachment.fileName);
                diskFile.setSize(dingAttachment.fileSize);
                emitter.onNext(diskFile);
                emitter.onComplete();
            }
        });
    }

    /**
     * Final stage: the builder sends the model. The send runs on the io scheduler and its result
     * is handled on the main thread.
     */
    private void sendDingImpl(final String dingType) {

        if (absDingContentComponentModel != null) {

            // Added to the container so that leaving the screen mid-send drops the result and no
            // detached view is updated.
            compositeDisposable.add(absDingContentComponentModel.sendDingContent(dingType, dingContentModel)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            aBoolean -> {// 这里是主线程
                        // true counts as success. false gets the same generic failure toast as an
                        // unspecific error.
                        if (aBoolean) {
                            // The success event is dispatched before the spinner is dismissed and
                            // the toast shown.
                            dispatchEvent(new ContactSelectEvent<>("dingSendSuccess"));
                            if (getView() != null) {
                                getView().dismissProgress();
                            }
                            ToastUtil.showWithType(activity, 1, activity.getString(R.string.im_send_success));
                        } else {
                            // A false result has no error detail, so only the generic text is
                            // shown.
                            sendFailed(DingUtils2.formatDingAlias(activity.getResources().getString(R.string.ding_send_failed)));
                        }
                    }, throwable -> {
                TaurusLogger.error(TAG, "sendDing failed:" + throwable.getMessage());
                // Same error mapping as the upload path, so any send failure shows the same kind
                // of message.
                if (throwable instanceof DingThrowable && !TextUtils.isEmpty(((DingThrowable) throwable).errorMsg)) {
                    sendFailed(((DingThrowable) throwable).errorMsg);
                } else {
                    sendFailed(DingUtils2.formatDingAlias(activity.getResources().getString(R.string.ding_send_failed)));
                }
            }));
        }
    }

    /**
     * Shows the message and lets the view reset its send state. The view, not this method, must
     * clear any spinner.
     */
    private void sendFailed(String errorMsg) {

        ToastUtil.show(activity, errorMsg);
        if (getView() != null) {
            getView().onSendFailed();
        }

    }

    /**
     * The view is told first, then all pending subscriptions are disposed, so no callback reaches
     * it afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getView() != null) {
            getView().onDestroyed();
        }

        // Disposing the container also rejects any later add, so this presenter cannot be
        // restarted after destroy.
        compositeDisposable.dispose();
    }

    /**
     * The fixed service type code that marks a type-0 contact's operator as not pickable in
     * chooseReceivers.
     */
    private String getInvalidString() {
        return "APP_DING_INVALID";
    }
}
