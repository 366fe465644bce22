/*
 * Backs the bot profile page by loading either a bot template or a bot model, keeping the result
 * in botProfile, and driving the view from it. refreshView renders first and then starts one
 * request when nothing is loaded yet. The botLoading and templateLoading flags stop duplicate
 * requests. Each click handler acts only when the loaded profile is of the right kind (template or
 * model) and ignores the click otherwise. The constructor and the add, PC-setting and source-link
 * actions log tracking events that carry the template id and the group conversation id.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.android.dingtalkim.base.model.BotTemplateModelObject;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Conversation;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.HashMap;

/**
 * 机器人介绍页的数据Presenter
 *
 */

public class BotProfilePresenter implements BotProfileContract.Presenter {

    private final BotProfileContract.View view;
    private final long templateId;
    private final long botId;
    private final Activity activity;
    private final Conversation conversation;

    /**
     * Null until a load succeeds. While it is null, refreshView starts a load, and every click
     * handler returns early.
     */
    private BotItem botProfile;

    /**
     * Set while a model request is in flight and cleared when it finishes normally, so repeated
     * refreshView calls send only one request.
     */
    private boolean botLoading;
    private boolean templateLoading;
    /**
     * May be null when passed in. onAddClick creates it when needed and keeps it, so later clicks
     * reuse and overwrite the same Bundle.
     */
    private Bundle extras;

    public BotProfilePresenter(Conversation conversation, long templateId, long botId,
                               BotProfileContract.View view, Activity activity,
                               Bundle extras) {
        this.conversation = conversation;
        this.templateId = templateId;
        this.botId = botId;
        this.view = view;
        // Registers with the view before anything else, so the view can call back into this
        // presenter as soon as it is built.
        this.view.setPresenter(this);
        this.activity = activity;
        this.extras = extras;

        HashMap<String, String> extraMap = null;
        // The enter event carries extras only for template pages; with templateId 0 the map stays
        // null and the event is logged without them.
        if (templateId > 0) {
            extraMap = new HashMap<>();
            extraMap.put("bots_template_id", String.valueOf(this.templateId));
            String groupConvId = getConversationId();
            // The group id is added only when a conversation exists and has a non-empty id.
            if (!TextUtils.isEmpty(groupConvId)) {
                extraMap.put("ding_group_id", groupConvId);
            }
        }
        Tracker2.getInstance().ctrlClicked(null, "im_bot_profile_page_enter", extraMap);

    }

    private boolean hasValidId() {
        // One positive id is enough. For example, templateId 0 and botId 0 make refreshView close
        // the page.
        return this.templateId > 0 || this.botId > 0;
    }

    private String getConversationId() {
        return conversation != null ? conversation.conversationId() : null;
    }

    @Override
    public void refreshView() {
        if (!hasValidId()) {
            view.closePage();
            return;
        }
        // The view is set up and shown with the current, possibly null, profile before any load,
        // so the page appears at once and is filled in when the callback arrives.
        view.initView();
        view.setTitle("");
        view.showProfile(botProfile, IMInterface.getInterfaceImpl().needDisplayRobotOperation());
        view.refreshLayout();
        if (botProfile == null) {
            // When both ids are positive, the template wins and botId is ignored.
            if (templateId > 0) {
                loadBotTemplate();
            } else {
                loadBotModel();
            }
        }
    }

    private void loadBotModel() {
        if (botLoading) {
            return;
        }
        view.showLoading();
        botLoading = true;
        // Tracker2.newCallback wraps the callback together with the activity, and the wrapped
        // result is what gets passed to getBotModel.
        DataCallback callback = Tracker2.getInstance().newCallback(new DataCallback<BotModelObject>() {
            @Override
            public void onDataReceived(BotModelObject botModelObject) {
                onBotModelLoaded(botModelObject);
            }

            public void onBotModelLoaded(BotModelObject botModelObject) {
                view.hideLoading();
                botLoading = false;
                botProfile = BotItem.fromModel(botModelObject);
                view.showProfile(botProfile, IMInterface.getInterfaceImpl().needDisplayRobotOperation());
            }

            @Override
            public void onException(String s, String s1) {
                view.hideLoading();
                // This single error code gets a toast instead of the error view. The toast text
                // depends on whether the conversation is a special business type, and the page is
                // closed.
                if ("300002".equals(s)) {
                    if (ConversationUtils2.isSpecialBizType(conversation)) {
                        ToastUtil.showToast(AppContext2.getContext(),
                                AppContext2.getContext().getString(ResourceIds7.StringIds.service_un_use_tips));
                    } else {
                        ToastUtil.showToast(AppContext2.getContext(), AppContext2.getContext().getString(ResourceIds7.StringIds.robot_un_use_tips));
                    }
                    view.closePage();
                    return;
                }
                // For any other error, the flag is cleared so a later refreshView can retry, and
                // the view is re-rendered with whatever profile is already held.
                view.showError(s, s1);
                botLoading = false;
                view.showProfile(botProfile, IMInterface.getInterfaceImpl().needDisplayRobotOperation());
            }

            public void onProgress(BotModelObject o, int i) {

            }
        }, DataCallback.class, activity);
        IMInterface.getInterfaceImpl().getBotModel(botId, callback);
    }

    private void loadBotTemplate() {
        if (templateLoading) {
            return;
        }
        view.showLoading();
        templateLoading = true;
        // Same flow as loadBotModel, but the callback is wrapped through the EVENTBUTLER artifact.
        // An exception always shows the error and never closes the page.
        DataCallback callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(new DataCallback<BotTemplateModelObject>() {
                    @Override
                    public void onDataReceived(BotTemplateModelObject botTemplateModelObject) {
                        onBotTemplateLoaded(botTemplateModelObject);
                    }

                    public void onBotTemplateLoaded(BotTemplateModelObject botTemplateModelObject) {
                        view.hideLoading();
                        templateLoading = false;
                        botProfile = BotItem.fromTemplate(botTemplateModelObject);
                        view.showProfile(botProfile, IMInterface.getInterfaceImpl().needDisplayRobotOperation());
                    }

                    @Override
                    public void onException(String s, String s1) {
                        view.hideLoading();
                        view.showError(s, s1);
                        templateLoading = false;
                        view.showProfile(botProfile, IMInterface.getInterfaceImpl().needDisplayRobotOperation());
                    }

                    public void onProgress(BotTemplateModelObject data, int progress) {

                    }
                }, DataCallback.class, activity);
        IMInterface.getInterfaceImpl().getBotTemplateByTemplateId(templateId, callback);
    }

    /**
     * Loading is started from refreshView, not from the lifecycle hooks, so this and onStop and
     * onDestroy do nothing.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onAddClick() {
        // This template id is refused with a toast before the profile is checked, so the add
        // screen never opens for it.
        if (templateId == 20000) {
            ToastUtil.showToast(activity,
                    activity.getString(ResourceIds7.StringIds.im_add_robot_forbidden_tips));
            return;
        }
        // Adding needs a loaded template profile that can be added on mobile and has its template
        // object; in any other case the click is ignored silently.
        if (botProfile == null || !botProfile.isAddableInMobile() || !botProfile.isTemplate()
                || botProfile.getTemplate() == null) {
            return;
        }

        BotTemplateModelObject tpl = botProfile.getTemplate();
        // The conversation goes into extras only when the template has an organization object, and
        // it is put into the kept extras Bundle.
        if (conversation != null && tpl.botOrgObject != null) {
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putSerializable("conversation", conversation);
        }
        IMInterface.getInterfaceImpl().nav2AddRobotActivity(activity, tpl, extras);

        HashMap<String, String> extraMap = null;
        if (templateId > 0) {
            extraMap = new HashMap<>();
            extraMap.put("bots_template_id", String.valueOf(templateId));
            String groupConvId = getConversationId();
            if (!TextUtils.isEmpty(groupConvId)) {
                extraMap.put("ding_group_id", groupConvId);
            }
        }
        // The tracking event is logged after navigation, and only when the click got past the
        // checks above.
        Tracker2.getInstance().ctrlClicked("im_bot_profile_addbtn_click", extraMap);

    }

    @Override
    public void onPcSettingClick() {
        // This is the opposite case to onAddClick: it acts only for templates that cannot be added
        // on mobile, and opens a fixed web page instead.
        if (botProfile == null || botProfile.isAddableInMobile() || !botProfile.isTemplate()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://pages.dingtalk.com/wow/dingtalk/16120/usepc?lwfrom=20160506122818792");
        MainModuleInterface.getInterfaceImpl().nav2WebViewPage(activity, bundle);

        // Unlike the other events, this map is always created, and its template id comes from the
        // loaded template, not from the templateId field.
        HashMap<String, String> extraMap = new HashMap<>();
        if (botProfile.getTemplate() != null) {
            extraMap.put("bots_template_id", String.valueOf(botProfile.getTemplate().templateId));
        }
        String groupConvId = getConversationId();
        if (!TextUtils.isEmpty(groupConvId)) {
            extraMap.put("ding_group_id", groupConvId);
        }
        Tracker2.getInstance().ctrlClicked("im_bot_profile_pcsetbtn_click", extraMap);

    }

    @Override
    public void onSourceLinkClick() {
        // Needs a loaded profile with a non-empty sourceUrl, which is opened in the web view.
        if (botProfile == null || TextUtils.isEmpty(botProfile.sourceUrl)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", botProfile.sourceUrl);
        MainModuleInterface.getInterfaceImpl().nav2WebViewPage(activity, bundle);

        Tracker2.getInstance().ctrlClicked("im_bot_profile_sourcelink_click", null);
    }

    @Override
    public void onAvatarClick() {
        if (botProfile == null) {
            return;
        }
        PhotoObject object = new PhotoObject();
        String url = "";
        // The icon is a media id that is turned into an HTTP URL. If the conversion throws, the
        // trace is printed and the preview still opens with url at its initial value.
        try {
            url = MediaIdManager.transferToHttpUrl(botProfile.icon);
        } catch (MediaIdEncodingException e) {
            e.printStackTrace();
        }
        object.url = url;
        object.name = botProfile.name;
        // The previewer takes an array, so the single avatar is wrapped in a one-element array.
        PhotoObject[] photoObjects = new PhotoObject[1];
        photoObjects[0] = object;
        MainModuleInterface.getInterfaceImpl().nav2PicPreviewPage(activity, photoObjects, null, false, null);
    }

    @Override
    public void onChatClick() {
        // Chat is offered only for model profiles, not template profiles.
        if (botProfile == null || !botProfile.isModel() || botProfile.getModel() == null) {
            return;
        }
        IMInterface.getInterfaceImpl().nav2RobotConversation(activity, botProfile.getModel());
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
