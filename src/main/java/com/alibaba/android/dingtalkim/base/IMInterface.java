/*
 * Declares the IM module's service surface as an abstract base in which every method already has a
 * concrete body, so an instance fetched through getInterfaceImpl can be called without first
 * checking which features are present. Most methods do nothing or return a neutral value: null,
 * false, zero, an empty string or the input unchanged. Methods that take a callback either answer
 * it once at once or never answer it. getMediaoExtAppNavUrl does real work: it checks a
 * feature switch, queries open-message data and fills a URL template; so does createBurnChat, which
 * starts a burn-after-reading chat through the IM conversation service. The configuration model is
 * the only instance state, and nested types define a conversation filter and a parcelable message
 * envelope with its payload classes.
 */
package com.alibaba.android.dingtalkim.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.almeto.android.dingtalk.redpackets.base.models.LuckyTimeRedPacketsPlanDo;
import com.almeto.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.model.GroupMembersViewObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.models.dos.announce.AnnounceMessageDo;
import com.alibaba.android.dingtalkbase.models.dos.mail.MailDo;
import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.android.dingtalkbase.models.dos.oa.OADo;
import com.alibaba.android.dingtalkbase.models.dos.space.AliFileMsgDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.OneBoxView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;
import com.alibaba.android.dingtalkim.activities.ConversationIntents;
import com.alibaba.android.dingtalkim.activities.ModularChatMsgActivity;
import com.alibaba.android.dingtalkim.base.conversationfilter.ConversationFilterType;
import com.alibaba.android.dingtalkim.base.conversationfilter.ConversationGroupType;
import com.alibaba.android.dingtalkim.base.encrypt.EncryptFeatureState;
import com.alibaba.android.dingtalkim.base.fragments.SessionFragment;
import com.alibaba.android.dingtalkim.base.model.AddGroupBizObject;
import com.alibaba.android.dingtalkim.base.model.AiTranslation;
import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.android.dingtalkim.base.model.BotProfileModelObject;
import com.alibaba.android.dingtalkim.base.model.BotTemplateModelObject;
import com.alibaba.android.dingtalkim.base.model.ChatSceneContextMediaApp;
import com.alibaba.android.dingtalkim.base.model.ConversationMembersInfo;
import com.alibaba.android.dingtalkim.base.model.ConversationUserProfileObject;
import com.alibaba.android.dingtalkim.base.model.CreateRobotChatParam;
import com.alibaba.android.dingtalkim.base.model.CryptionDo;
import com.alibaba.android.dingtalkim.base.model.DecodeCidAndMsgIdObject;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.Dt3rdPartyAuthObject;
import com.alibaba.android.dingtalkim.base.model.DtMessageModel;
import com.alibaba.android.dingtalkim.base.model.EmotionDetailObject;
import com.alibaba.android.dingtalkim.base.model.FloatWindowObject;
import com.alibaba.android.dingtalkim.base.model.GetGroupTagParam;
import com.alibaba.android.dingtalkim.base.model.GroupAppAuthRequestObject;
import com.alibaba.android.dingtalkim.base.model.GroupAppAuthResponseObject;
import com.alibaba.android.dingtalkim.base.model.GroupAppSendMsgAsUserRequestObject;
import com.alibaba.android.dingtalkim.base.model.GroupAppSendMsgAsUserResponseObject;
import com.alibaba.android.dingtalkim.base.model.GroupBillDo;
import com.alibaba.android.dingtalkim.base.model.GroupRobotInfo;
import com.alibaba.android.dingtalkim.base.model.GroupTag;
import com.alibaba.android.dingtalkim.base.model.MediaDownloadParam;
import com.alibaba.android.dingtalkim.base.model.MediaDownloadResult;
import com.alibaba.android.dingtalkim.base.model.MessageClickObject;
import com.alibaba.android.dingtalkim.base.model.MessageForwardObject;
import com.alibaba.android.dingtalkim.base.model.MessageMarkModel;
import com.alibaba.android.dingtalkim.base.model.MessageMenuExtraParams;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.android.dingtalkim.base.model.MsgToDingParam;
import com.alibaba.android.dingtalkim.base.model.OneBoxParam;
import com.alibaba.android.dingtalkim.base.model.OpenVideoParams;
import com.alibaba.android.dingtalkim.base.model.PersonStatusShowParamObject;
import com.alibaba.android.dingtalkim.base.model.ReplyMessageObject;
import com.alibaba.android.dingtalkim.base.model.RichTextModel;
import com.alibaba.android.dingtalkim.base.model.SceneGroupOpenCreateObject;
import com.alibaba.android.dingtalkim.base.msgsearch.ChatDetailViewType;
import com.alibaba.android.dingtalkim.base.parameter.TaopaiUIParameter;
import com.alibaba.android.dingtalkim.base.parameter.VideoRecordParameter;
import com.alibaba.android.dingtalkim.base.util.NavConversationParam;
import com.alibaba.android.dingtalkim.base.voice.v2.VoiceTranscriberInterface;
import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailModel;
import com.alibaba.android.dingtalkim.openmsg.OpenMessageQueryRequest;
import com.alibaba.android.dingtalkim.openmsg.OpenMessageResponse;
import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicEmotionList;
import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicModel;
import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicReplyList;
import com.alibaba.android.dingtalkim.topic.model.TopicUserProfileModel;
import com.alibaba.android.dingtalkim.topic.object.GroupTopicEmotionQueryObject;
import com.alibaba.android.dingtalkim.topic.object.GroupTopicEmotionRecallObject;
import com.alibaba.android.dingtalkim.topic.object.GroupTopicEmotionReplyObject;
import com.alibaba.android.dingtalkim.topic.object.GroupTopicQueryObject;
import com.alibaba.android.dingtalkim.topic.object.GroupTopicReplyQueryObject;
import com.alibaba.android.dingtalkim.topic.object.MenuPopupPosition;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.idl.im.models.AuditJoinGroupStatusModel;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.ConversationDisplayProxy;
import com.alibaba.wukong.im.EncryptHelper;
import com.alibaba.wukong.im.LuckyTimePlanMsgListener;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.message.MessageBuilderParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.ConversationMemberResultProcessor;
import taurus.ListenerRegistry;
import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;
import taurus.DataCallback;
import taurus.ConversationScrollListener;
import taurus.BurnChat;
import taurus.BusinessDataHandler;
import taurus.NativeRobotMessageSender;
import taurus.BadgeProxy;
import taurus.ChatInputLayout;
import taurus.ChatInputContract;
import taurus.VoiceTranslator;
import taurus.ChatEventDispatcher;
import taurus.IMConfigModel;
import taurus.IMNotificationBuilderConfig;
import taurus.MessageFeatureBase;
import taurus.DefaultMessageFeature;
import taurus.EncryptFeatureContext;
import taurus.SimilarGroupCheckListener;
import taurus.MarkdownBizProvider;
import taurus.MemberPreview;
import taurus.ConversationParentModel;
import taurus.ApprovalGroupParam;
import taurus.CardSubMessagesResult;
import taurus.ConversationDraft;
import taurus.ConversationSettingParam;
import taurus.ToolbarPluginViewModel;
import taurus.LayoutOption;
import taurus.RichTextMsgPayload;
import taurus.ReplyTextInfo;
import taurus.UnreadCountInfo;
import taurus.VideoRecordResult;
import taurus.MarkdownBizItem;
import taurus.ChatDetailViewHolder;
import taurus.OneBoxCenter;
import taurus.QuickPraiseController;
import taurus.Predownloader;
import taurus.AddMemberSafeCheckListener;
import taurus.SendEmotionListener;
import taurus.ShortcutModule;
import taurus.IMFeatureSwitch;
import taurus.VoiceTranscriber;
import taurus.WaterMarkPresenter;
import taurus.ChatMessageProcessorManager;
import taurus.OpenMessageApi;
import taurus.MessageTrackInfo;

/**
 * Registers the class as the plugin under the key module_im; getInterfaceImpl looks the instance
 * up by class, not by this key.
 */
@RegisterPlugin("module_im")
public abstract class IMInterface extends BaseRuntimeInterface {
    /**
     * Operation codes for group and conversation actions. The thirteen values cover 0 through 12
     * with no value used twice, so an int received as a code maps back to exactly one name; a new
     * code needs 13 or higher to keep that true.
     */
    public static final int ADD_GROUP_AVATAR = 7;
    public static final int ADD_MEMBERS = 0;
    public static final int CHANGE_GROUP_AVATAR = 9;
    public static final int CHANGE_TITLE = 5;
    public static final int CREATE_CONV = 3;
    public static final int CREATE_CONV_V2 = 10;
    public static final int CREATE_ENTERPRISE_CONV = 2;
    public static final int CREATE_INTERNAL_CONV = 11;
    /**
     * Intent extra keys. The string values, not the constant names, are what travel inside an
     * Intent or Bundle, so both sides must use the same literal; a reader using an old value after
     * a change finds no extra and gets its default.
     */
    public static final String INTENT_KEY_AT_OPEN_IDS = "intent_key_at_open_ids";
    public static final String INTENT_KEY_FILTER_DEPARTMENT_GROUP = "intent_key_filter_department_group";
    public static final String INTENT_KEY_FILTER_GLOBAL_GROUP = "intent_key_filter_global_group";
    public static final String INTENT_KEY_FROM_CONVERSATION_SEARCH = "key_from_conversation_search";
    public static final String INTENT_KEY_ONLY_SHOW_MY_GROUP = "intent_key_only_show_my_group";
    public static final String INTENT_KEY_PICK_CONVERSATION_MEMBER_BTN_TEXT = "key_pick_member_btn_txt";
    public static final String INTENT_KEY_PICK_CONVERSATION_MEMBER_TITLE = "key_pick_member_title";
    public static final String INTENT_KEY_SEND_PRE_TEXT = "intent_key_send_pre_text";
    /**
     * Keys for the group-choosing flow; the _BACK key is a separate literal, so writing under one
     * and reading under the other finds nothing.
     */
    public static final String KEY_CHOOSE_COOPERATIVE_GROUP_CONVERSATION = "choose_cooperative_group_conversation";
    public static final String KEY_CHOOSE_ENTERPRISE_GROUP_CONVERSATION = "choose_enterprise_group_conversation";
    public static final String KEY_CHOOSE_ENTERPRISE_GROUP_CONVERSATION_BACK = "choose_enterprise_group_conversation_back";
    public static final String KEY_CRM_CUSTOMER_ID = "customerid";
    public static final String KEY_SEND_CUSTOM_MSG = "key_send_custom_msg";
    public static final int QUIT = 4;
    public static final int QUIT_V2 = 12;
    public static final int REMOVE_GROUP_AVATAR = 8;
    public static final int REMOVE_MEMBERS = 1;
    public static final int TRANSMIT_CONV = 6;
    /**
     * Configuration shared by the whole module instance. It starts as a fresh IMConfigModel rather
     * than null, so getConfigModel returns a usable object even if initConfigModel is never
     * called; initConfigModel(null) would replace it with null.
     */
    private IMConfigModel mIMConfig = new IMConfigModel();

    /**
     * Asks the service locator singleton for the IMInterface.class entry on every call; nothing is
     * cached here, so each call returns whatever the locator holds at that moment.
     */
    public static IMInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getInterface(IMInterface.class);
    }

    /**
     * Replaces the whole configuration object rather than merging into it, so settings on the
     * earlier model, the default one included, are dropped; code still holding the old reference
     * keeps reading the old values.
     */
    public void initConfigModel(IMConfigModel config) {
        this.mIMConfig = config;
    }

    public IMConfigModel getConfigModel() {
        return this.mIMConfig;
    }

    /**
     * Keeps nothing and returns -1 as the group id. getMessageSelectCache returns null for every
     * id and removeMessageSelectCache does nothing, so a caller that stores messages and reads
     * them back under the returned id gets null and must handle it.
     */
    public long addMessageSelectCache(List<Message> messages) {
        return -1;
    }

    public void removeMessageSelectCache(long groupId) {
    }

    public List<Message> getMessageSelectCache(long groupId) {
        return null;
    }

    /**
     * Both transcriber getters return null, and the engine-specific overload does not fall back to
     * the no-argument one; callers must null-check before use.
     */
    public VoiceTranscriber getVoiceTranscriber() {
        return null;
    }

    public VoiceTranscriber getVoiceTranscriber(int engineType) {
        return null;
    }

    /**
     * Deprecated efficient-mode switch. The getter always answers false and the matching
     * deprecated setter stores nothing, so calling the setter never changes what this getter
     * reports.
     */
    @Deprecated
    public boolean isSessionEfficientSwitchOn() {
        return false;
    }

    /**
     * Both enable checks answer false, with or without a SessionFragment, so no efficient-mode
     * path is reported as enabled.
     */
    public boolean isSessionEfficientModeEnable() {
        return false;
    }

    public boolean isSessionEfficientModeEnable(SessionFragment sessionFragment) {
        return false;
    }

    @Deprecated
    public void setSessionEfficientSwitchOn(boolean isOn) {
    }

    /**
     * The neighbouring efficient-mode checks all return false, but this deprecated one returns
     * true, making it the only one that reports on by default.
     */
    @Deprecated
    public boolean isSessionEfficientModeV2() {
        return true;
    }

    /**
     * Reads and writes of the open state are not linked: both setSessionEfficientModeOpen
     * overloads store nothing, so this stays false after any call to them.
     */
    public boolean isSessionEfficientModeOpen() {
        return false;
    }

    public boolean isSyncEfficientModeAndTime() {
        return false;
    }

    public void updateEfficientEnableToServer(boolean isOn) {
    }

    public void setSessionEfficientModeOpen(boolean isOpen) {
    }

    /**
     * The callback is never invoked, neither success nor exception, so a caller must not wait on
     * it before continuing.
     */
    public void setSessionEfficientModeOpen(boolean isOpen, Callback<Void> callback) {
    }

    /**
     * Returns false for every combination of isCustomMode and isEnabled, which callers see as the
     * mode not being applied.
     */
    public boolean setSessionListCustomMode(SessionFragment sessionFragment, boolean isCustomMode, boolean isEnabled) {
        return false;
    }

    /**
     * Preloading and clearing the session XML cache both do nothing, so they may be called in any
     * order or repeatedly.
     */
    public void preloadSessionXml(Context context) {
    }

    public void clearSessionXmlCache() {
    }

    /**
     * Both category-V2 checks return false, so code gated on either one takes its non-V2 branch.
     */
    public boolean isUseCategoryV2() {
        return false;
    }

    public boolean isCategoryV2Enable() {
        return false;
    }

    /**
     * The sync, dynamic emotion and draft manager init hooks are empty, so calling them in any
     * order, more than once or not at all has no effect.
     */
    public void initSync() {
    }

    public void initDynamicEmotion() {
    }

    public void initDraftManager() {
    }

    /**
     * Returns false on every call, and startChannelHandler and handleChannelHandler do nothing, so
     * no channel handler is set up whatever the call order.
     */
    public boolean complieChannelHandler() {
        return false;
    }

    public void startChannelHandler() {
    }

    public void handleChannelHandler(String value) {
    }

    /**
     * Deprecated logout hook; onUserLogout further down is also empty, so neither carries any
     * teardown.
     */
    @Deprecated
    public void onLogout() {
    }

    /**
     * Receives the Application on login but does not use it; onLoginSuccess without arguments is
     * the other empty login hook.
     */
    public void loginSuccess(Application application) {
    }

    /**
     * Returns 0 for every corpId, null included, since the argument is never read.
     */
    public long getChannelOrgIdByCorpId(String corpId) {
        return 0;
    }

    /**
     * Channel display is off, and getChannelHomePage returns null for every channelId, so a caller
     * that builds a page address from it must null-check.
     */
    public boolean isShowChannel() {
        return false;
    }

    public String getChannelHomePage(long channelId) {
        return null;
    }

    /**
     * Neither recent-conversation query ever calls its callback, so a caller waiting for the list
     * receives no list and no error.
     */
    public void getRecentConversations(int callbackCount, Callback<List<DingtalkConversation>> callback) {
    }

    public void getRecentForwardConversations(boolean isFilterShopping, Callback<List<DingtalkConversation>> callback) {
    }

    /**
     * Both conversation activity hooks do nothing; the goOn flag is not read.
     */
    public void exitCurrentConversation(String cid) {
    }

    public void setConversationToActive(Conversation conversation, boolean goOn) {
    }

    /**
     * The encrypt, plugin, business and entrance init hooks are empty like the other init methods,
     * so the order in which they are called has no effect.
     */
    public void initEncryptTools() {
    }

    public void initIMPlugin() {
    }

    public void initIMBiz() {
    }

    public void initEntranceCompat() {
    }

    /**
     * Every encryption check defaults to false: no org uses encryption, no org has it open and no
     * group is a safe group. Code that branches on them takes the plain-message path.
     */
    public boolean hasOrgUseEncrypt() {
        return false;
    }

    public boolean isMyOrgOpenEncrypt(long orgId) {
        return false;
    }

    public boolean isSafeGroup(Conversation conversation) {
        return false;
    }

    @Deprecated
    public boolean isEncryptConversation(Conversation conversation) {
        return false;
    }

    /**
     * The isSelfSend and forceCheckKey flags do not change the result; every combination returns
     * false, the same as the deprecated one-argument overload.
     */
    public boolean isEncryptConversation(Conversation conversation, boolean isSelfSend, boolean forceCheckKey) {
        return false;
    }

    /**
     * Returns NORMAL for every message context, null included, since the argument is never read.
     */
    @Deprecated
    public EncryptFeatureState getMsgEncryptFeatureState(EncryptFeatureContext message) {
        return EncryptFeatureState.NORMAL;
    }

    /**
     * No message is treated as open-encrypted, and canMessageDing answers false for every message.
     */
    public boolean isOpenEncryptMessage(Message message) {
        return false;
    }

    public boolean canMessageDing(Message message) {
        return false;
    }

    /**
     * Returns null rather than a path, so callers must check before opening a file with it.
     */
    public String getEncryptImageFilePath(Message message) {
        return null;
    }

    /**
     * Neither thumbnail overload invokes its callback, so the caller receives no path and no
     * error.
     */
    public void getEncryptImageThumb(Message message, Callback<String> callback) {
    }

    public void getEncryptImageThumb(String orgId, long fileId, Callback<String> callback) {
    }

    /**
     * The DataCallback is never called, so the caller gets neither bytes nor an exception.
     */
    public void fetchFileDataByMediaId(String mediaId, DataCallback<byte[]> callback) {
    }

    /**
     * Returns null, so the content must be null-checked before it is sent; getSpaceDo likewise
     * returns null for every message.
     */
    public MessageContent buildEncryptMessageContent(Message message, SpaceDo spaceDo, CryptionDo cryptionDo) {
        return null;
    }

    public SpaceDo getSpaceDo(Message message) {
        return null;
    }

    /**
     * No watermark presenter is created for any conversation or root view; callers must check the
     * null result before use.
     */
    public WaterMarkPresenter getWaterMarkPresenter(Conversation conversation, View rootView) {
        return null;
    }

    /**
     * Playback and download entries do nothing. No activity is started and no listener is
     * registered, so downloadUnRegisterListener has nothing to remove.
     */
    public void playVideo(Activity activity, String sessionId, long msgId, String extension) {
    }

    public void downloadAndPlayVideo(Activity activity, String url, long size, String md5) {
    }

    /**
     * Reports video recording as unsupported, which matches the recording entry points below doing
     * nothing.
     */
    public boolean isVideoRecordingSupport() {
        return false;
    }

    /**
     * Returns false for every uri and intent, so this check never claims an incoming share intent.
     */
    public boolean isFromShareSdkAndToMsgForwardActivity(Uri uri, Intent intent) {
        return false;
    }

    public void sendFavoriteMsgFromIntent(Intent intent, Conversation toConversation) {
    }

    /**
     * The callback is never called, so the caller learns neither success nor failure of the send.
     */
    public void sendLocalFile(long mediaId, String toOpenConversationId, DataCallback<Void> callback) {
    }

    /**
     * None of the picture overloads start an activity, so no result for requestCode ever comes
     * back. The Activity and Fragment variants and the showAlbum flag are all ignored alike.
     */
    public void startTakingPicture(Activity activity, int requestCode) {
    }

    public void startTakingPicture(Activity activity, int requestCode, boolean showAlbum) {
    }

    public void startTakingPicture(Fragment fragment, int requestCode) {
    }

    public void startTakingPicture(Fragment fragment, int requestCode, boolean showAlbum) {
    }

    /**
     * The recording overloads form a chain of growing parameter lists, but none forwards to
     * another. Each is a separate empty method, so overriding one overload leaves calls to the
     * others doing nothing.
     */
    public void startVideoRecording(Activity activity, int requestCode, int maxDurationMS) {
    }

    public void startVideoRecording(Activity activity, int requestCode, int maxDurationMS, int minDurationMS) {
    }

    public void startVideoRecording(Activity activity, int requestCode, int maxDurationMS, int minDurationMS, int recordQuality) {
    }

    public void startVideoRecording(Activity activity, int requestCode, int maxDurationMS, int minDurationMS, int recordQuality, int selectQuality, int recordMode) {
    }

    /**
     * The meeting variant also starts nothing, so no file is written under videoFileName and the
     * image-switch flag is not read.
     */
    public void startVideoRecordingForMeeting(Activity activity, int requestCode, int maxDurationMS, int minDurationMS, int recordQuality, boolean showAlbum, boolean allowChangeToImage, String videoFileName) {
    }

    public void downloadUnRegisterListener(int requestCode) {
    }

    /**
     * The shorter previewVideo overload does not call the longer one with a default showTranscode;
     * both are empty.
     */
    public void previewVideo(Context context, String authCode, String url, String extension, boolean showTranscode) {
    }

    public void previewVideo(Context context, String authCode, String url, String extension) {
    }

    public void anchorMessageOnCurrentPage(String text, String extension) {
    }

    /**
     * The callback is never invoked, so a picture sent through this method never reports
     * completion.
     */
    public void sendPicture(String path, String conversationId, Map<String, String> extensions, Callback<Void> callback) {
    }

    /**
     * All three downloadVideo overloads drop the request and never call back; the engineType and
     * the parameter maps are not read.
     */
    public void downloadVideo(int engineType, String videoAuthUrl, String picAuthUrl, Map<String, String> videoParams, Map<String, String> thumbParams, DataCallback<Boolean> callback) {
    }

    public void downloadVideo(int engineType, String videoAuthUrl, String picAuthUrl, DataCallback<Boolean> callback) {
    }

    public void downloadVideo(String videoAuthUrl, String picAuthUrl, DataCallback<Boolean> callback) {
    }

    public void previewVideoV3(Context context, String authCode, String url, String picAuthCode, String picAuthUrl) {
    }

    public void clearVideoDiskCache() {
    }

    /**
     * Background and foreground hooks are empty, so calling them unpaired or repeatedly has no
     * effect.
     */
    public void onEnterBackground() {
    }

    public void onEnterForeground() {
    }

    /**
     * Fragment factories return null for every Bundle, so a caller adding the result to a
     * FragmentManager must check for null first.
     */
    public SessionFragment getConversationFragment(Bundle bundle) {
        return null;
    }

    public SessionFragment getHomeSessionFragment(Bundle bundle) {
        return null;
    }

    public Fragment getGroupConversationFragment(Bundle bundle) {
        return null;
    }

    /**
     * Returns null; no detail model is built from the message.
     */
    public ChatDetailModel getChatDetailModel(Message mData) {
        return null;
    }

    /**
     * Neither forward overload sends anything, and the Callback variant never answers.
     */
    public void forwardMsg(Activity activity, MessageForwardObject messageForwardObject, Callback<Void> callback) {
    }

    public void forwardMsg(DingtalkBaseActivity activity, MessageForwardObject messageForwardObject) {
    }

    public void nav2EmotionPackageDetailPage(Activity activity, long packageId) {
    }

    public void nav2CrmConversationPage(Activity activity, String crmGroupId) {
    }

    /**
     * Both groupMembersView overloads ignore the org list and buType and never call back.
     */
    public void groupMembersView(long openConvId, List<Long> orgIdList, DataCallback<List<GroupMembersViewObject>> callback) {
    }

    public void groupMembersView(long openConvId, List<Long> orgIdList, Long buType, DataCallback<List<GroupMembersViewObject>> callback) {
    }

    /**
     * Returns 0 as the icon resource. Android never uses 0 as a valid resource id, so callers
     * should treat it as no icon. The channelType and mixType overload returns the same.
     */
    public int getConversationDescIconResNoEncrypt(Conversation conversation) {
        return 0;
    }

    /**
     * Returns null for every function id.
     */
    public String getFunctionDisplayName(long functionId) {
        return null;
    }

    public int getConversationDescIconResNoEncrypt(int channelType, Map<String, String> mixType) {
        return 0;
    }

    /**
     * Listener registrations are dropped: the BundleListener is not stored, so it is never called
     * and there is nothing to unregister.
     */
    public void registerListConversationListener(Activity activity, ListenerRegistry.BundleListener listConversationListener) {
    }

    public void registerSessionFragmentDataReadyListener(Activity activity, DingtalkBaseFragment fragment, ListenerRegistry.BundleListener dataReadyListener) {
    }

    public void initAiAutoTranslate() {
    }

    /**
     * Returns false, reporting the image click as not handled for every media id and url list.
     */
    public boolean clickRichTextMsgImage(long authMediaId, String mediaId, String imageUrl, List<String> urls) {
        return false;
    }

    /**
     * Returns null even after setCurrentConversation, because that setter stores nothing; this
     * pair cannot be used to share the current id.
     */
    public String getCurrentConversationId() {
        return null;
    }

    public void setCurrentConversation(String currentConversation) {
    }

    /**
     * Group tag and extension icon lookups return null or false for every ext map, empty or null
     * included, since the map is not read.
     */
    public String getGroupTagIconUrl(Map<String, String> ext) {
        return null;
    }

    public boolean isGroupTagConfigured(Map<String, String> ext) {
        return false;
    }

    public String getConversationExtensionIcon(Map<String, String> ext) {
        return null;
    }

    /**
     * The deprecated menu overload takes raw menu ids, and the current one takes
     * MessageMenuExtraParams. Neither shows anything.
     */
    @Deprecated
    public void showMessageMenu(Context context, Message currentMsg, List<Integer> menuIds, MenuPopupPosition menuPopupPosition) {
    }

    public void showMessageMenu(Context context, Message currentMsg, MessageMenuExtraParams extraParams, MenuPopupPosition menuPopupPosition) {
    }

    /**
     * Returns false for every uri, meaning the navigation request was not handled.
     */
    public boolean handleNavToConversationPage(Activity currentActivity, Uri uri) {
        return false;
    }

    public void nav2ConversationCreateGuidePage(Activity activity, boolean isFromHome) {
    }

    public void onMessageClick(Activity activity, MessageClickObject messageClickObject) {
    }

    public void navToChatListDetailPage(Activity activity, String curCid, long searchMsgCreateAt) {
    }

    /**
     * No user is reported as group admin; amIGroupMasterOrAdmin further down also answers false.
     */
    public boolean amIGroupAdmin(Conversation conversation) {
        return false;
    }

    /**
     * Red packet plan lookups return null, not an empty list, so iterating without a null check
     * throws NullPointerException.
     */
    public List<LuckyTimeRedPacketsPlanDo> getLuckyTimeRedPacketsPlanDoList(Conversation conversation) {
        return null;
    }

    /**
     * The setter stores nothing, so isIntentRecognitionOpen stays false after
     * setIntentRecognitionOpen(true); the gray-release check is false too.
     */
    public void setIntentRecognitionOpen(boolean isOpen) {
    }

    public boolean isIntentRecognitionOpen() {
        return false;
    }

    public boolean isIntentRecognitionGrayOpen() {
        return false;
    }

    public List<RedPacketsMessageBodyDo> getEnterpriseRedPacketsPlanList(Conversation conversation) {
        return null;
    }

    public void interactToolbarPlugin(ToolbarPluginViewModel viewModel) {
    }

    /**
     * The callback never fires, so no files-helper conversation is returned or created.
     */
    public void getOrCreateFilesHelper(Callback<Conversation> callback) {
    }

    /**
     * Every message maps to the Text view type whatever the responseType;
     * getSearchChatDetailItemType does the same for search results.
     */
    public ChatDetailViewType getChatDetailItemType(Message message, int responseType) {
        return ChatDetailViewType.Text;
    }

    /**
     * The audit request is dropped and the callback is never invoked.
     */
    public void auditJoinGroupStatus(Activity activity, AuditJoinGroupStatusModel auditJoinGroupStatusModel, Message msg, DataCallback<Void> callback) {
    }

    /**
     * Returns null; getConversationPageUri does the same.
     */
    public String getFileHelerPageUri() {
        return null;
    }

    /**
     * Neither overload adds views to parent, so the LinearLayout is left as it was passed in.
     */
    public void updateGroupTag(Context context, LinearLayout parent, Conversation conversation) {
    }

    public void updateGroupTag(Context context, LinearLayout parent, DingtalkConversation conversation) {
    }

    public void getCustomGroupRingById(Context context, String ringId, DataCallback<String> dataCallback) {
    }

    public void updateRichTextDraftStatus(Context context, String content, boolean isEmpty) {
    }

    /**
     * Scene checks answer false for a single SceneGroupEnum and for any EnumSet, an empty one
     * included.
     */
    public boolean isSceneConversation(Conversation conversation, SceneGroupEnum firstSceneGroup) {
        return false;
    }

    public boolean isSceneConversation(Conversation conversation, EnumSet<SceneGroupEnum> typeSet) {
        return false;
    }

    public List<GroupBillDo> getGroupBillDoList(Conversation conversation) {
        return null;
    }

    /**
     * Never answers. getMessageById further down differs: it fails at once through onException.
     */
    public void getMessageByIds(List<Long> messageIds, DataCallback<List<Message>> callback) {
    }

    /**
     * Both the icon and the title derived from a user list come back null, and isCustomGroup is
     * not read.
     */
    public String getConversationIconFromUserList(List<UserProfileObject> userList, boolean isCustomGroup) {
        return null;
    }

    public String getConversationTitleFromUserList(List<UserProfileObject> userList, boolean isCustomGroup) {
        return null;
    }

    public void joinOrOpenLocationShare(String sdirUserId, String title) {
    }

    public void sendDentry(Activity activity, String key, String dentryId, String caption, String cid) {
    }

    /**
     * Returns null for every encrypt-type map; screenWidth is not read.
     */
    public String getEnterpriseIcon(HashMap<String, String> conversationEncryptType, String screenWidth) {
        return null;
    }

    public String getEnterpriseConversationTypeDesc(Conversation conversation) {
        return null;
    }

    public void cancelNormalNotification() {
    }

    /**
     * Returns false, which reports the text as not sent; the isAt flag changes nothing.
     */
    public boolean sendText(Conversation conversation, MessageBuilderParam builderParam, boolean isAt) {
        return false;
    }

    /**
     * Group creation requests never reach the callback, so no conversation id is produced.
     */
    public void createDeptGroup(long deptId, long orgId, boolean forCurrentDept, DataCallback<String> groupCreateCallback) {
    }

    public void createConvByCallRecord(List<Long> members, DataCallback<String> groupCreateCallback) {
    }

    /**
     * Float window lists are null for both conversation types, and updateFloatWindowList stores
     * nothing, so a later get does not see an update.
     */
    public List<FloatWindowObject> getFloatWindowList(Conversation conversation) {
        return null;
    }

    public List<FloatWindowObject> getFloatWindowList(DingtalkConversation conversation) {
        return null;
    }

    public void updateFloatWindowList(Conversation conversation, List<FloatWindowObject> floatWindowList) {
    }

    /**
     * Returns null; no lucky-time plan listener is supplied.
     */
    public LuckyTimePlanMsgListener getLuckyTimePlanMsgListenerImpl() {
        return null;
    }

    /**
     * Space image and space video checks are false for every message.
     */
    public boolean isSpaceImageMessage(Message message) {
        return false;
    }

    public boolean isSpaceVideoMessage(Message message) {
        return false;
    }

    /**
     * The deprecated overload puts the callback before the Bundle; the current one takes the
     * Bundle first and delivers ConversationMembersInfo. Neither calls back.
     */
    @Deprecated
    public void getGroupConversationMembersInfo(String cid, Callback<ConversationUserProfileObject> callback, Bundle bundle) {
    }

    public void getGroupConversationMembersInfo(String cid, Bundle bundle, Callback<ConversationMembersInfo> callback) {
    }

    public boolean isVoaMsg(Message message) {
        return false;
    }

    /**
     * Like-state queries and updates never call back, and setMessageLiked does not change what
     * isMessageLikeGood would report.
     */
    public void isMessageLikeGood(String messageId, long conversationId, DataCallback<Boolean> callback) {
    }

    public void setMessageLiked(String messageId, long conversationId, boolean isLiked, DataCallback<Boolean> callback) {
    }

    /**
     * Nothing is drawn on targetView, and getPersonStatus never delivers a SpannableStringBuilder.
     */
    public void showPersonStatusEmoji(View targetView, PersonStatusShowParamObject showParamObject) {
    }

    public void getPersonStatus(Context context, PersonStatusShowParamObject showParamObject, Callback<SpannableStringBuilder> dataCallback) {
    }

    /**
     * The callback never fires, so no red-dot decision arrives.
     */
    public void shouldDisplayRedDotInHomePage(DataCallback<Boolean> callback) {
    }

    /**
     * All three handleEmotions overloads return null rather than wrapping the text unchanged, so a
     * caller showing the result must fall back to the original CharSequence itself. The size and
     * flag arguments are not read.
     */
    public SpannableString handleEmotions(Context context, CharSequence text, float size) {
        return null;
    }

    public SpannableString handleEmotions(Context context, CharSequence text, float size, boolean changeWeChatEmojiName) {
        return null;
    }

    public SpannableString handleEmotions(Context context, CharSequence text, float size, boolean changeWeChatEmojiName, boolean forChatRecord) {
        return null;
    }

    public void saveAtMeVersion(long serverVersion) {
    }

    /**
     * Sub-department changes are dropped and the raw DataCallback is never called, in both the
     * exclude and include forms.
     */
    public void excludeSubDept(long deptId, long orgId, DataCallback callback) {
    }

    public void includeSubDept(long deptId, long orgId, boolean includeSub, DataCallback callback) {
    }

    /**
     * The conversation type checks all return false, so a conversation is neither a single chat
     * nor a group here; code that branches on them needs a path for a conversation that matches
     * none.
     */
    public boolean isServiceGroup(Conversation conversation) {
        return false;
    }

    public boolean isSingleChat(Conversation conversation) {
        return false;
    }

    public boolean isGroupConversation(Conversation conversation) {
        return false;
    }

    public boolean isClassGroupOrTeacherStudentGroup(Conversation conversation) {
        return false;
    }

    public boolean isEducationGroup(Conversation conversation) {
        return false;
    }

    public boolean isIndividualGroup(Conversation conversation) {
        return false;
    }

    /**
     * The anonymous overload does not delegate to the five-argument one; both send nothing and
     * never call back. Other sendReplyText forms further down take a ReplyTextInfo or a
     * ReplyMessageObject.
     */
    public void sendReplyText(Conversation conversation, long refMsgId, String text, HashMap<Long, String> aimMap, DataCallback callback) {
    }

    public void sendReplyText(Conversation conversation, long refMsgId, String text, HashMap<Long, String> aimMap, DataCallback callback, boolean anonymous) {
    }

    public boolean isOAConversation(Conversation conversation) {
        return false;
    }

    /**
     * Returns false, so members are never hidden for any conversation.
     */
    public boolean hideConversationMembers(DingtalkConversation conversation) {
        return false;
    }

    /**
     * Security-invalid and like checks are false for every message.
     */
    public boolean isMsgInvalidBySecurity(Message message) {
        return false;
    }

    public boolean isMessageHasGookLike(Message message) {
        return false;
    }

    public boolean isMiniProfile0307Opt() {
        return false;
    }

    /**
     * Both closeTopMenuOneBox overloads never call back, so the box is never reported as closed.
     */
    public void closeTopMenuOneBox(String cid, String instanceId, Callback<Void> callback) {
    }

    public void closeTopMenuOneBox(OneBoxParam oneBoxParam, Callback<Void> callback) {
    }

    /**
     * Rich text is reported as disabled; isInteractiveCardV2Enabled and isInteractiveCardEnabled
     * also answer false.
     */
    public boolean isRichTextEnabled() {
        return false;
    }

    public String getGroupBillForbiddenTip(Conversation conversation) {
        return null;
    }

    public void navToChannelSessionAvtivity(Activity currentActivity) {
    }

    /**
     * Audio translation is never offered. getTranslate returns null while getAudioTranslate
     * returns an empty string, so the two results need different checks.
     */
    public boolean shouldShowAudioTranslate(Context context, Message message) {
        return false;
    }

    /**
     * This callback overload of isClassGroupOrTeacherStudentGroup never answers, unlike the
     * synchronous overload above, which returns false.
     */
    public void isClassGroupOrTeacherStudentGroup(String conversationId, Callback<Boolean> callback) {
    }

    public Pair<String, String> getTranslate(Activity ctx, Message message, String text) {
        return null;
    }

    public String getAudioTranslate(Context context, Message message) {
        return "";
    }

    /**
     * The scroll listener is not attached to the fragment and is never called.
     */
    public void setConversationFragmentScrollListener(Fragment fragment, ConversationScrollListener scrollListener) {
    }

    public boolean enableShowShoppingAggregationConversation() {
        return false;
    }

    public void listConversation(int crmId, DataCallback<List<Conversation>> callback) {
    }

    /**
     * Returns false for every uri, meaning it was not handled.
     */
    public boolean handleDtmdUrl(Context context, Uri uri) {
        return false;
    }

    public boolean isMeChatMessageInvalid(Message message) {
        return false;
    }

    public boolean isInteractiveCardInBlackList(Message message) {
        return false;
    }

    /**
     * Neither overload changes rightTopIconView; statusRes and extension are not read.
     */
    public void fillConversationAvatarIcons(Conversation conversation, AvatarImageView rightTopIconView) {
    }

    public void fillConversationAvatarIcons(int statusRes, Map<String, String> extension, AvatarImageView rightTopIconView) {
    }

    /**
     * Returns a new empty mutable HashMap on each call, never null, so callers may add entries
     * without affecting other callers.
     */
    public Map<String, String> getUTArgsOfConversation(Conversation conversation) {
        return new HashMap();
    }

    /**
     * No input layout is created; callers must check the null result before use.
     */
    public ChatInputLayout getChatInputLayout(Context context) {
        return null;
    }

    public void sendRichTextToEditor(Context context, String conversationId, String content, Map<Long, String> atMap) {
    }

    public void checkConvCompensation(List<Conversation> list) {
    }

    /**
     * Returns null for every conversation; no app id is tied to any of them.
     */
    public String getEncryptAppId(Conversation conversation) {
        return null;
    }

    /**
     * Builds an open URL for a media extension app. When the feature switch is on and all inputs
     * are present, it asks the open-message service for placeholder values keyed by conversation
     * and message, substitutes them into the app's urlTemplate and passes the result to callback.
     * Each early exit answers with the parameter error; the asynchronous path answers from the
     * query's data or error.
     */
    public void getMediaoExtAppNavUrl(String cid, Message message, ChatSceneContextMediaApp mediaExtAppInfo, Callback<String> callback) {
        // The switch is checked first, so with the feature off even valid input gets the parameter
        // error and no request is sent.
        if (!isMediaExtAppEnable()) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR");
            return;
        }
        // All four values must be non-null, so a missing urlTemplate fails here instead of inside
        // replace later. An empty template passes the check and can only come back empty.
        if (cid != null && message != null && mediaExtAppInfo != null && mediaExtAppInfo.urlTemplate != null) {
            // The request carries the conversation id, the message id read from message, and the
            // app's id and extra info.
            OpenMessageQueryRequest request = new OpenMessageQueryRequest();
            request.cid = cid;
            request.msgId = message.messageId();
            request.appId = mediaExtAppInfo.id;
            request.appExtraInfo = mediaExtAppInfo.extraInfo;
            // The query answers asynchronously through the anonymous DataCallback, which captures
            // mediaExtAppInfo and callback; the template is read when the response arrives, not
            // when the request is sent.
            OpenMessageApi.queryOpenMessage(request, new DataCallback<OpenMessageResponse>() {
                @Override
                public void onDataReceived(OpenMessageResponse response) {
                    // Fill the url template with the placeholder values returned by the server.
                    String urlTemplate = mediaExtAppInfo.urlTemplate;
                    // A null response or a null templateMap is not treated as an error: the
                    // unfilled template is returned as success.
                    if (response != null && response.templateMap != null) {
                        for (Map.Entry<String, String> entry : response.templateMap.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            // Entries with an empty key or value are skipped, so a placeholder
                            // whose server value is empty stays in the URL unchanged.
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                // String.replace swaps every literal occurrence, not a regex
                                // match. For example, template open?a=K&b=K with entry K to 7
                                // gives open?a=7&b=7. Entries apply in map iteration order, so a
                                // value that contains another key may be replaced again.
                                urlTemplate = urlTemplate.replace(key, value);
                            }
                        }
                    }
                    // Success carries the filled template, or the original one when no key
                    // matched.
                    CallbackUtils.onSuccess(callback, urlTemplate);
                }

                @Override
                public void onException(String code, String reason) {
                    // Server errors pass through with their own code and reason, unlike the fixed
                    // parameter error used for the local checks.
                    CallbackUtils.onException(callback, code, reason);
                }

                // Progress updates are ignored; only the final data or the error is forwarded.
                @Override
                public void onProgress(Object data, int progress) {
                }
            });
            // Returns so that the parameter error below is not also sent after the request has
            // been started.
            return;
        }
        // Reached only when the switch is on but an argument is missing. It uses the same code and
        // reason as the disabled-switch case, so callers cannot tell the two apart.
        CallbackUtils.onException(callback, "101002", "PARAMETER_ERR");
    }

    /**
     * Answers synchronously with 0L for every fileId, so callers receive an expiry time of 0
     * rather than an error; a null callback is skipped.
     */
    public void getFileExpiredTime(String fileId, Callback<Long> callback) {
        if (callback != null) {
            callback.onSuccess(0L);
        }
    }

    /**
     * Reads the global feature switch. getMediaoExtAppNavUrl calls this method rather than the
     * switch directly, so overriding it changes that gate too.
     */
    public boolean isMediaExtAppEnable() {
        return IMFeatureSwitch.isMediaExtAppEnabled();
    }

    /**
     * Succeeds synchronously with a null config, so the caller must null-check it; passing that
     * null on to getMediaoExtAppNavUrl ends in the parameter error.
     */
    public void getMediaExtAppConfig(String cid, Callback<ChatSceneContextMediaApp> callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * Every conversation maps to the UNKOWN group type.
     */
    public ConversationGroupType getConversationGroupType(Conversation conversation) {
        return ConversationGroupType.UNKOWN;
    }

    /**
     * Returns false for every fragment, and so does isGroupConversationFragment.
     */
    public boolean isConversationMembersFragment(Fragment fragment) {
        return false;
    }

    public boolean isGroupConversationFragment(Fragment fragment) {
        return false;
    }

    public void addParent2Conversation(ConversationParentModel conversationModel) {
    }

    /**
     * Returns a new Rect with every edge at 0 on each call, never null, so callers can read it
     * directly but get an empty area.
     */
    public Rect getDingKitBarPositionOfScreen(SessionFragment sessionFragment) {
        return new Rect();
    }

    public boolean isWorkSpaceConversation(Conversation conversation) {
        return false;
    }

    public boolean isDingtalkxUIUpgradeEnable() {
        return false;
    }

    /**
     * Friend-adding is never forbidden and strict org settings are never shown, for any org id.
     */
    public boolean isAddFriendForbiddenWithIdentity(Conversation conversation, long orgId) {
        return false;
    }

    public boolean isShowStrictOrgSetting(long orgId) {
        return false;
    }

    /**
     * Map encryption and decryption return null instead of echoing the input, so callers must keep
     * their own copy of the extensions. The CryptionDo overloads report failure with false and
     * leave the object as it was passed.
     */
    public Map<String, String> encrypt(String ocid, Map<String, String> map) {
        return null;
    }

    public Map<String, String> decrypt(String ocid, Map<String, String> conversationExtensions) {
        return null;
    }

    public boolean encrypt(CryptionDo cryptionDo) {
        return false;
    }

    public boolean decrypt(CryptionDo cryptionDo) {
        return false;
    }

    /**
     * Both deprecated flags answer false.
     */
    @Deprecated
    public boolean isMsgShortcutFeatureOpen() {
        return false;
    }

    @Deprecated
    public boolean isMsgMustShowAvatar() {
        return false;
    }

    public boolean isAnHengEncryptMessage(Message message) {
        return false;
    }

    /**
     * No spans are applied and textView is left untouched; text, textSize and highlightColor are
     * not read.
     */
    public void applyChatTextSpans(Activity activity, Message msg, TextView textView, CharSequence text, float textSize, int highlightColor) {
    }

    /**
     * Group app send and auth requests are dropped without calling back.
     */
    public void groupAppSendMsgAsUser(Activity activity, GroupAppSendMsgAsUserRequestObject request, DataCallback<GroupAppSendMsgAsUserResponseObject> callback) {
    }

    public void groupAppAuth(GroupAppAuthRequestObject request, DataCallback<GroupAppAuthResponseObject> callback) {
    }

    /**
     * Returns null; no predownloader is made for the context.
     */
    public Predownloader makePredownloader(Context context) {
        return null;
    }

    public VoiceTranscriberInterface getV2VoiceTranscriber() {
        return null;
    }

    /**
     * Returns -1 for every conversation and bot template.
     */
    public int checkAddRobotStatus(Conversation orgConv, BotTemplateModelObject botTemplateModelObject) {
        return -1;
    }

    /**
     * The chat-record builders return null for every message list, while the chat-record string
     * getters below return an empty string, so callers of the two groups need different checks.
     */
    public List<Map<String, Object>> genChatRecordContentInfo(List<Message> messages, Map<Long, String> atMap) {
        return null;
    }

    public List<Map<String, Object>> genChatRecordMessageInfo(List<Message> messages, Map<Long, String> atMap) {
        return null;
    }

    public Map<String, Object> genChatRecordTitleInfo(Conversation orgConv, Map<Long, String> atMap) {
        return null;
    }

    public String getChatRecordContent(List<Map> conts) {
        return "";
    }

    public String getChatRecordTitle(Map con) {
        return "";
    }

    /**
     * The size-limited overload does not delegate to the one-argument form; both return an empty
     * string.
     */
    public String getChatRecordContent(List<Map> conts, int size) {
        return "";
    }

    public void nav2CustomRoleSettingPage(Activity activity, String cid, long orgId) {
    }

    /**
     * The scheduled send never calls back, so no message id is returned.
     */
    public void sendScheduleMessage(Conversation conversation, SendRichTextParam param, DataCallback<String> callback) {
    }

    public void modifyChatGroupName(Activity activity, String cid) {
    }

    public void go2SecurityAssistant(Activity activity, String cid) {
    }

    /**
     * Plain text sends report false, not sent, with or without the anonymous flag; atMap is not
     * read.
     */
    public boolean sendText(Conversation conversation, String text, Map<Long, String> atMap) {
        return false;
    }

    public boolean sendText(Conversation conversation, String text, Map<Long, String> atMap, boolean anonymous) {
        return false;
    }

    /**
     * Four forward-page overloads take the same kinds of arguments in different orders. In the
     * Bundle-first forms, taskId and targetType are both Strings, so swapping them compiles
     * without error. None of them navigates anywhere.
     */
    public void nav2MsgForwardPage(Context context, String targetType, Bundle data, int flags) {
    }

    public void nav2MsgForwardPage(Context context, Bundle data, String targetType, String taskId, int flags) {
    }

    public void nav2MsgForwardPage(Context context, String targetType, Bundle bundle) {
    }

    public void nav2MsgForwardPage(Context context, Bundle data, String taskId, String targetType) {
    }

    public String getConversationPageUri() {
        return null;
    }

    public void nav2MemberSessionSettingPage(Context context, String conversationId) {
    }

    /**
     * With or without a conversation id, the file helper pages are not opened.
     */
    public void nav2FileHelperPage(Context context, String conversationId) {
    }

    public void nav2FileHelperPage(Context context) {
    }

    public void nav2FileHelperSettingPage(Context context, String conversationId) {
    }

    /**
     * Cooperative checks are false for every org id.
     */
    public boolean isCooperativeGroupOfThisOrg(Conversation conversation, long orgId) {
        return false;
    }

    public boolean isCooperativeConversation(Conversation conversation) {
        return false;
    }

    /**
     * Org-wide group creation and disbanding never call back, so no conversation id is returned.
     */
    public void disbandAllEmpGroup(long orgId, DataCallback<Void> callback) {
    }

    /**
     * The Boolean callback never fires, so callers get no answer rather than false.
     */
    public void isTangoConversation(String conversationId, Callback<Boolean> callback) {
    }

    public void createAllEmpGroup(long orgId, DataCallback<String> callback) {
    }

    public void createOTOByDingTalkId(String dingTalkId, DataCallback<String> callback) {
    }

    /**
     * Returns null; no encrypt helper is supplied.
     */
    public EncryptHelper getEncryptHelper() {
        return null;
    }

    /**
     * The extension map is not applied to the conversation.
     */
    public void updateConversationExtension(String cid, HashMap<String, String> extensions) {
    }

    public void createRobotChat(CreateRobotChatParam param, DataCallback<String> callback) {
    }

    public void notifyDt3rdPartyAuthResult(Context context, Dt3rdPartyAuthObject dt3rdPartyAuthObject) {
    }

    public void nav2Dt3PartyAuthActivity(Context context, Bundle bundle, int reqCode) {
    }

    /**
     * The avatar-setting overloads differ in taking an avatar url, or a media id with a from code;
     * neither opens a page.
     */
    public void nav2AvatarSetting(Activity activity, String name, boolean isReadOnly, String bucketId, String avatarUrl) {
    }

    public void nav2AvatarSetting(Activity activity, int from, String name, boolean isReadOnly, String bucketId, String mediaId) {
    }

    /**
     * Silence and special-attention checks answer false for every message.
     */
    public boolean isSilenceMsg(Message message) {
        return false;
    }

    public boolean isSpecialAttentionMessage(Message message) {
        return false;
    }

    public boolean isInteractiveCardV2Enabled() {
        return false;
    }

    /**
     * The burn conversation count never arrives by callback, while getBurnChatUnreadCount returns
     * 0 synchronously.
     */
    public void getBurnConversationCount(DataCallback<Integer> callback) {
    }

    public void forbiddenPrivateChatInGroup(String cid, long targetId, Callback<Boolean> callback) {
    }

    public void nav2Dt3rdPartyShareActivity(Context context, Bundle bundle, int requestCode) {
    }

    /**
     * Neither convertToOrgGroup overload converts anything; the force flag is not read.
     */
    public void convertToOrgGroup(Activity activity, String cid) {
    }

    public void convertToOrgGroup(Activity activity, String cid, boolean force) {
    }

    /**
     * The card sub-message request is dropped: expectSize is not read and the callback never
     * fires.
     */
    public void loadCardSubMessages(String cid, long extensionId, long templateId, int expectSize, Callback<CardSubMessagesResult> callback) {
    }

    public void nav2JoinGroupPage(Activity activity, String token) {
    }

    /**
     * No emotion is ever delivered to the callback.
     */
    public void selectEmotion(FragmentActivity activity, Callback<EmotionGridView.EmotionGridItemModel> callback) {
    }

    public int getBurnChatUnreadCount() {
        return 0;
    }

    public void nav2ChannelDetailActivity(Activity activity, int sceneType, String sceneItemId) {
    }

    public void getGroupRobotInfo(String conversationId, Activity activity, DataCallback<GroupRobotInfo> callback) {
    }

    public void createSceneGroup(SceneGroupOpenCreateObject createObject, DataCallback<String> callback) {
    }

    /**
     * Compression never completes, so the callback gets no video content.
     */
    public void compress(Message dtMsg, Callback<MessageContent.CommonVideoContent> callback) {
    }

    /**
     * Returns null for every OpenVideoParams; the deprecated url-and-action overload behaves the
     * same.
     */
    public String checkVideoUrlAndOpenWithApp(Activity activity, OpenVideoParams openVideoParams) {
        return null;
    }

    @Deprecated
    public String checkVideoUrltAndOpenWithApp(Activity activity, String url, String actionName) {
        return null;
    }

    /**
     * Returns null; no track info is built from the message.
     */
    public MessageTrackInfo convertMessageToTrackInfo(Message dtMsg) {
        return null;
    }

    /**
     * The synchronous builder returns null and the async one never calls back, so neither yields a
     * system message.
     */
    public Message buildSystemMessage(List<UserProfileObject> users, int linkToTypeValue) {
        return null;
    }

    public void buildSystemMessageAsync(String cid, long userId, long sId, List<UserProfileObject> users, int type, Callback<Message> callback) {
    }

    /**
     * The login and logout hooks are empty, so they may run in any order.
     */
    public void onLoginSuccess() {
    }

    public void onUserLogout() {
    }

    /**
     * Neither shoot-and-record overload starts anything, and the one with the extra UI parameter
     * does not fall back to the shorter one.
     */
    public void startShootAndRecording(Activity activity, int requestCode, boolean isForCommon, VideoRecordParameter para) {
    }

    public void startShootAndRecording(Activity activity, int requestCode, boolean isForCommon, VideoRecordParameter para, TaopaiUIParameter uiPara) {
    }

    /**
     * Returns null for every Bundle, so no VideoRecordResult is recovered from a result Bundle.
     */
    public VideoRecordResult bundle2VideoRecordResult(Bundle dataBundle) {
        return null;
    }

    public boolean isEncryptMsgLeaveOptEnable(Message msg) {
        return false;
    }

    /**
     * Returns null even for non-null nickText, not the text unchanged; replaceChar and both maps
     * are not read.
     */
    public String transformNickTextToUidText(String nickText, Map<Long, String> recallMap, Map<Long, String> transMap, char replaceChar) {
        return null;
    }

    /**
     * The org and workspace ids are 0 for every conversation, so 0 is the only value callers see
     * here.
     */
    public long getMemberOrgId(Conversation conversation) {
        return 0;
    }

    public long getConversationWsId(Conversation conversation) {
        return 0;
    }

    public boolean isBurnChatFunctionDisable() {
        return false;
    }

    /**
     * Returns null for every pair of ids.
     */
    public String getCidFromUid(long localInfoCorpId, long conversationUid) {
        return null;
    }

    /**
     * The decode request never calls back.
     */
    public void decodeCidAndMsgId(String originMsgId, String cid, String corpId, Callback<DecodeCidAndMsgIdObject> callback) {
    }

    /**
     * Returns null; no shortcut module is supplied.
     */
    public ShortcutModule getShortcutModule() {
        return null;
    }

    public void navToImmerseContainerPage(Activity activity, Bundle bundle) {
    }

    public void navToIMAnnounce(Context context, Conversation conversation) {
    }

    /**
     * The file and link sends do nothing; mergeKey and the attribution corp id are not read.
     */
    public void sendAliFile(DingtalkBaseActivity activity, String openCid, AliFileMsgDo fileMsgDo, String mergeKey) {
    }

    public void sendAliFile(DingtalkBaseActivity activity, long attributionCorpId, AliFileMsgDo fileMsgDo, String mergeKey) {
    }

    public void sendSpaceLink(DingtalkBaseActivity activity, long attributionCorpId, SpaceLinkDo spaceLinkDo, String mergeKey) {
    }

    public void navToConversationSetting(Activity activity, ConversationSettingParam pageContext) {
    }

    public boolean isSessionSearchBarStickTopEnabled() {
        return false;
    }

    /**
     * Answers true for every message, so markdown messages keep an avatar by default; unlike most
     * checks here, the neutral answer is true.
     */
    public boolean isMarkdownMustAvatar(Message testMessage) {
        return true;
    }

    public boolean isShoppingFunConversation(Conversation conversation) {
        return false;
    }

    /**
     * The callback never fires, so callers get no answer.
     */
    public void isHighlyActiveUser(Callback<Boolean> callback) {
    }

    public boolean isReplySrcRecallMsg(Message message) {
        return false;
    }

    public boolean isRedPacketMessage(Message message) {
        return false;
    }

    /**
     * No conversation is treated as the user's own, for any cid.
     */
    public boolean isSelfConversation(String cid) {
        return false;
    }

    public void navToCampusHrAggregation(Activity activity, Bundle bundle) {
    }

    public void navToCampusStudentAggregation(Activity activity, Bundle bundle) {
    }

    public boolean enableMySpace() {
        return false;
    }

    public void attachOnCreate() {
    }

    /**
     * The no-argument fragment getter returns null like the Bundle overload.
     */
    public Fragment getConversationFragment() {
        return null;
    }

    /**
     * No comparator is supplied, so a caller that sorts with the result must check for null first.
     */
    public Comparator<Conversation> getConversationComparator() {
        return null;
    }

    public List<MicroAPPObject> getMicroAppList(Conversation conversation) {
        return null;
    }

    public String getMiniProfileTitle(long uid, long orgId) {
        return null;
    }

    /**
     * Returns null, not a default scheme, for every conversation and category.
     */
    public DingtalkBaseConsts.NAME_SCHEME getNameScheme(Conversation conversation, DingtalkBaseConsts.NAME_SCHEME_CATEGORY category) {
        return null;
    }

    public boolean dingCardV2() {
        return false;
    }

    public boolean isAddFriendForbidden(Conversation conversation) {
        return false;
    }

    public boolean isExternalGroup(Conversation conversation) {
        return false;
    }

    /**
     * At-me is reported open, and setAtMeOpen stores nothing, so this stays true even after
     * setAtMeOpen(false); isAtMeEnable also returns true.
     */
    public boolean isAtMeOpen() {
        return true;
    }

    /**
     * All three bottom menu bar flags answer false.
     */
    public boolean isIMBottomMenuBarWeex() {
        return false;
    }

    public boolean isIMBottomMenuBarEnabled() {
        return false;
    }

    public boolean isIMBottomMenuBarKeepAlive() {
        return false;
    }

    /**
     * No message is treated as an at message.
     */
    public boolean isAtMessage(Message message) {
        return false;
    }

    public String getConversationLocaleTitle(Conversation conversation) {
        return null;
    }

    public void setAtMeOpen(boolean isOpen) {
    }

    public void navToF2FCreateGroup(Activity activity) {
    }

    /**
     * Returns 0 for every bizId; no uid is parsed from it.
     */
    public long getUidFromSingleChatConversation(String bizId) {
        return 0;
    }

    public boolean isEnterpriseConversation(Conversation conversation) {
        return false;
    }

    public String getConversationIcon(Conversation conversation) {
        return null;
    }

    /**
     * The owner and member queries never call back.
     */
    public void getConversationOwner(String cid, DataCallback<Long> callback) {
    }

    public void getConversationMember(String cid, DataCallback<List<Member>> callback) {
    }

    public void nav2RobotSetting(Activity activity, long uid) {
    }

    public void nav2GroupQrCode(Activity activity, String conversationId) {
    }

    public void nav2SecretaryRobot(Activity activity) {
    }

    public void nav2SecretaryRobot(Activity activity, IMBaseConsts.IntelligentSecretaryFrom from) {
    }

    /**
     * The notification builder config is not stored.
     */
    public void setIMNotificationBuilderConfig(IMNotificationBuilderConfig builderConfig) {
    }

    /**
     * Every conversation-member fragment getter returns null, whatever result processor or choose
     * control is passed.
     */
    public Fragment getConversationMemberFragment(Bundle args) {
        return null;
    }

    public Fragment getConversationMemberFragment(Bundle args, ConversationMemberResultProcessor resultProcessor) {
        return null;
    }

    @Deprecated
    public void navToMsgShortcutSetting(Context context) {
    }

    /**
     * Returns null; no display proxy is supplied.
     */
    public ConversationDisplayProxy getConversationDisplayProxy() {
        return null;
    }

    /**
     * Pause state is not tracked: the setters below store nothing, so this returns false even
     * after setCurrentConversationPause.
     */
    public boolean isCurrentConversationPause() {
        return false;
    }

    public void setCurrentConversationPause() {
    }

    public void setCurrentConversationResume() {
    }

    /**
     * Returns null for every context.
     */
    public VoiceTranslator getVoiceTranlator(Context context) {
        return null;
    }

    public void nav2GroupThemeSetActivity(Activity activity, String cid) {
    }

    /**
     * The deprecated one-argument notification check and the overload that takes a user profile
     * both return false for every message.
     */
    @Deprecated
    public boolean isIMMessageNotificationEnable(Message message) {
        return false;
    }

    public boolean isIMMessageNotificationEnable(Message message, UserProfileObject user) {
        return false;
    }

    public boolean isGroupBillForbidden(Conversation conversation) {
        return false;
    }

    /**
     * Returns null; no box center is built for the view or the conversation.
     */
    public OneBoxCenter getBoxCenter(Context context, OneBoxView oneBoxView, Conversation conversation) {
        return null;
    }

    /**
     * The three nav2ChannelDetailActivity overloads take a scene pair, an extension string or an
     * org id; none opens a page.
     */
    public void nav2ChannelDetailActivity(Activity activity, String extension) {
    }

    public void nav2ChannelDetailActivity(Activity activity, long orgId) {
    }

    public void createApprovalGroup(ApprovalGroupParam groupAttachments, DataCallback<String> callback) {
    }

    /**
     * Returns description unchanged for every orgId, null included; updateNameForMe does the same
     * with name, so callers get their own input back.
     */
    public String updateDescForMe(long orgId, String description) {
        return description;
    }

    public String updateNameForMe(long orgId, String name) {
        return name;
    }

    /**
     * Returns true for every message, null included, since the message is not read.
     */
    public boolean isMessageOidBelongMyOrg(Message message) {
        return true;
    }

    /**
     * Drag is disabled, and setMessageDragEnabled stores nothing, so enabling it changes neither
     * this nor isMessageDragFeatureOpen.
     */
    public boolean isMessageDragEnabled() {
        return false;
    }

    public boolean isEncryptImage(Message message) {
        return false;
    }

    public boolean isGetOffWorkModeNotification() {
        return false;
    }

    public boolean isCloseBluebarTip() {
        return false;
    }

    public boolean isCloseBluebarTip805() {
        return false;
    }

    public boolean isGifImage(Message imageMessage) {
        return false;
    }

    /**
     * Returns 0 as the topic id for every message.
     */
    public long getMessageTopicId(Message message) {
        return 0;
    }

    /**
     * Custom top emotions are reported on by default, one of the few checks here that answer true.
     */
    public boolean isTopEmotionCustomEnable() {
        return true;
    }

    public boolean isMessageDragFeatureOpen() {
        return false;
    }

    /**
     * This VideoRecordParameter overload of startVideoRecording is also empty and separate from
     * the int-argument ones.
     */
    public void startVideoRecording(Activity activity, int requestCode, VideoRecordParameter para) {
    }

    public void nav2AllSelfResultDialogActivity(Activity activity, long corp, String url, String code) {
    }

    public long getServiceGroupOrgId(Conversation conversation) {
        return 0;
    }

    /**
     * The topic and new-reply features answer false.
     */
    public boolean isGroupTopicEnable(Conversation conversation) {
        return false;
    }

    public boolean isUserNewReply() {
        return false;
    }

    /**
     * The bot queries, covering the limit, the list, the model, the profile and templates by bot
     * id or template id, never call back.
     */
    public void getGroupBotsLimit(String conversationId, DataCallback<Integer> callback) {
    }

    public void listGroupBots(String conversationId, DataCallback<List<BotModelObject>> callback) {
    }

    public void getBotModel(long botId, DataCallback<BotModelObject> callback) {
    }

    public void getBotProfile(long botId, DataCallback<BotProfileModelObject> callback) {
    }

    public void getBotTemplateByBotId(long botId, DataCallback<BotTemplateModelObject> callback) {
    }

    public void getBotTemplateByTemplateId(long templateId, DataCallback<BotTemplateModelObject> callback) {
    }

    public void nav2RobotMarket(Activity activity, Bundle args) {
    }

    public void nav2JoinGroupPageByCid(Context context, String cid) {
    }

    public void nav2JoinGroupPageByGroupId(Context context, String groupId) {
    }

    /**
     * Reports no download in progress for any extension.
     */
    public boolean isVideoDownloading(String extension) {
        return false;
    }

    public void nav2JoinGroupPage(Context context, Bundle args) {
    }

    /**
     * The tag query never calls back.
     */
    public void getGroupTags(Context ctx, GetGroupTagParam param, Callback<Map<String, List<GroupTag>>> callback) {
    }

    public void getCidByOpenCid(String openCid, DataCallback<String> callback) {
    }

    public void sendTemplateMessage(Activity activity, String cid, String dstId) {
    }

    public void nav2Conversation(Activity activity, UserProfileObject userProfile) {
    }

    public void showMemberPreview(MemberPreview previewBuilder) {
    }

    /**
     * The ding-from-message forms do nothing: the callback variant never answers, and the uid
     * variant sends nothing.
     */
    public void sendDingFromMessage(Activity activity, MsgToDingParam msgToDingParam, DataCallback<Void> callback) {
    }

    public void getAiTranslationFromMessage(Context context, String content, long convId, DataCallback<AiTranslation> callback) {
    }

    public void getRichTextMsgPayload(String cid, long serverMsgId, Callback<RichTextMsgPayload> callback) {
    }

    public void updateBirthRemind(boolean isOpen, DataCallback<Void> callback) {
    }

    public void updateOrgKey(long orgKey, String name, String path, String hashUniqueKey, DataCallback<Void> callback) {
    }

    public void notifyBurnViewVisible(boolean visible) {
    }

    public void sendDingFromMessage(Activity activity, String uid, long messageId) {
    }

    public void sendPegFromMessage(Activity activity, String text, long esWindowId) {
    }

    /**
     * Returns false, so robot operations are not displayed.
     */
    public boolean needDisplayRobotOperation() {
        return false;
    }

    public void clearInputViewContent(String conversationId) {
    }

    /**
     * Takes the same VideoMessageObject that serves as a send payload, but opens nothing.
     */
    public void nav2VideoPlayerPage(Activity activity, VideoMessageObject videoMessageObject) {
    }

    public void clearMiniProfileCache() {
    }

    public void nav2RobotAddComplete(Activity activity, long orgId) {
    }

    /**
     * Neither starting nor ending message marking calls back.
     */
    public void startMarkMessage(MessageMarkModel messageMarkModel, DataCallback<Void> callback) {
    }

    public void endMarkMessage(MessageMarkModel messageMarkModel, DataCallback<Void> callback) {
    }

    /**
     * Returns mediaId unchanged, null included, so any id passes through without conversion.
     */
    public String parse2MediaId(String mediaId) {
        return mediaId;
    }

    /**
     * The listener is never called, for any user list.
     */
    public void checkCreateSimilarGroupExist(Activity activity, List<UserIdentityObject> users, SimilarGroupCheckListener listener) {
    }

    public BadgeProxy getBadgeProxy() {
        return null;
    }

    public void addGroupMemberByBizId(String conversationId, AddGroupBizObject biz, DataCallback<Void> callback) {
    }

    public void addGroupMember(String conversationId, long targetId, DataCallback<Void> callback) {
    }

    /**
     * Returns false and never calls the listener, so the emotion is reported as not sent.
     */
    public boolean sendEmotion(Conversation conversation, EmotionDetailObject detailModel, SendEmotionListener listener) {
        return false;
    }

    /**
     * The topic, reply and emotion queries and updates never call back.
     */
    public void getTopic(GroupTopicQueryObject queryObject, DataCallback<GroupConvTopicModel> callback) {
    }

    public void getTopicReplys(GroupTopicReplyQueryObject queryObject, DataCallback<GroupConvTopicReplyList> callback) {
    }

    public void getTopicEmotions(GroupTopicEmotionQueryObject queryObject, DataCallback<GroupConvTopicEmotionList> callback) {
    }

    public void emotionReply(GroupTopicEmotionReplyObject emotionReplyObject, DataCallback<Void> callback) {
    }

    public void recallTopicEmotion(GroupTopicEmotionRecallObject recallObject, DataCallback<Void> callback) {
    }

    public void stayOnTop(String cid, boolean set, DataCallback callback) {
    }

    /**
     * Returns false for every uri, meaning it was not handled.
     */
    public boolean nav2Uri(Activity currentActivity, Uri uri) {
        return false;
    }

    public void goMsgPosition(Activity activity, String nMessageId, String cid) {
    }

    public void replyGoodLikeToMessage(Message targetMessage, DataCallback<Boolean> callback) {
    }

    /**
     * The unread totals never arrive; getTotalUnreadCountV2 behaves the same.
     */
    public void getTotalUnreadCount(DataCallback<Integer> callback) {
    }

    public boolean isAtMeEnable() {
        return true;
    }

    /**
     * Returns a new DefaultMessageFeature on each call, never null, so callers need no null check;
     * state set on one instance is not seen by the next call.
     */
    public MessageFeatureBase getEncryptFeatureService() {
        return new DefaultMessageFeature();
    }

    public boolean isShortcut0307Opt() {
        return false;
    }

    /**
     * The event dispatcher and the processor manager are both null.
     */
    public ChatEventDispatcher getChatEventDispatcher() {
        return null;
    }

    public ChatMessageProcessorManager getChatMessageProcessorManager() {
        return null;
    }

    /**
     * The view holders are null for every type, while the item-type lookups return Text, so a
     * caller that creates a holder for Text still gets null.
     */
    public ChatDetailViewHolder getChatDetailViewHolder(Activity activity, int type) {
        return null;
    }

    public ChatDetailViewHolder getSearchChatDetailViewHolder(Activity activity, int type) {
        return null;
    }

    public ChatDetailViewType getSearchChatDetailItemType(Message message, int viewType) {
        return ChatDetailViewType.Text;
    }

    public void getCidByCorpIdAndChatId(Activity activity, String corpId, String chatId, DataCallback<String> dataCallback) {
    }

    /**
     * Returns null for the layout option list.
     */
    public List<LayoutOption> getLayoutOptList(Context activity) {
        return null;
    }

    public void navToGroupMembersForAt(Context activity, String pdKey, long cid) {
    }

    /**
     * Returns null; the filter list and the data handler are not read.
     */
    public Fragment getBusinessFragment(long conversationId, List<Long> filterIdList, BusinessDataHandler dataHandler) {
        return null;
    }

    public DDPopupWindow getTopicEmotionBarWindow(Context context, Message msg) {
        return null;
    }

    /**
     * Returns null; no markdown provider is built.
     */
    public MarkdownBizProvider getMarkDownBizProvider(Activity activity, Message msg, ListView listView, List<MarkdownBizItem> list) {
        return null;
    }

    /**
     * The org id is 0 both for a Conversation and for an id plus an extension map.
     */
    public long getConversationOrgId(Conversation conversation) {
        return 0;
    }

    public void getCidByChatId(Activity activity, long corpId, String chatId, DataCallback callback) {
    }

    /**
     * Returns an empty string, not null, for every uid pair.
     */
    public String getConversationIdByUids(long owUid, long selfUid, boolean isWork) {
        return "";
    }

    public void navToMessageRecipientsSelectResult(Activity activity, Bundle mBundle) {
    }

    public boolean isUnknownMessageV2Enabled() {
        return false;
    }

    public long getConversationOrgId(long convId, Map<String, String> convExtension) {
        return 0;
    }

    /**
     * Returns null; none of the passed views are wired up.
     */
    public QuickPraiseController buildQuickPraiseController(Activity activity, View viewShineAnimateView, ImageView isPraise, View focusView, View dissPraiseBar) {
        return null;
    }

    public void sendReplyText(ReplyTextInfo replyTextInfo, DataCallback callback) {
    }

    /**
     * The countdown pause and resume hooks are empty.
     */
    public void onMessageCountDownPause() {
    }

    public void onMessageCountDownResume() {
    }

    /**
     * Neither rich text send overload calls back, so no sent Message is returned.
     */
    public void sendRichTextMessage(Conversation conversation, String text, String html, List<MessageContent.RichTextMessageContent.ImageModel> list, Map<String, String> headContent, Map<Long, String> aimMap, DataCallback<Message> dataCallback) {
    }

    public void sendRichTextMessage(Conversation conversation, SendRichTextParam sendRichTextParam, DataCallback<Message> callback) {
    }

    public TopicUserProfileModel convertToTopicUserProfile(UserProfileObject user) {
        return null;
    }

    public void nav2ConfirmCreatingPublicConversation(Activity activity, List<UserIdentityObject> users, long orgId, Bundle bundle) {
    }

    public void nav2ConversationAISettingPage(Activity activity, String cid) {
    }

    /**
     * Filters are neither set nor appended on the host fragment, and
     * buildConversationFilterContainer returns null for any list of types.
     */
    public void setConversationFilter(Fragment hostFragment, ConversationFilter filter) {
    }

    public ConversationFilter buildConversationFilterContainer(List<ConversationFilterType> filterTypes) {
        return null;
    }

    public void appendConversationFilter(Fragment hostFragment, ConversationFilter filter) {
    }

    public void showGifEmotionPanel(String placeHolder) {
    }

    /**
     * The at-info callback never fires, so no pair of text and uid map is built.
     */
    public void buildAtInfo(Context context, Conversation conversation, List<UserIdentityObject> userIdentityObjects, Callback<Pair<String, Map<Long, String>>> callback) {
    }

    public void addGroupFromSearch(Activity activity, String cid, int requestCode, Callback<Void> callback) {
    }

    /**
     * Fails at once with an empty code and the reason no impl, synchronously on the calling
     * thread; a null callback is skipped.
     */
    public void downloadMedias(Context context, String conversationId, List<MediaDownloadParam> params, Callback<List<MediaDownloadResult>> callback) {
        if (callback != null) {
            callback.onException("", "no impl");
        }
    }

    /**
     * Like downloadMedias, answers the callback at once with an exception instead of staying
     * silent, so callers see a failure.
     */
    public void saveBrowseVideoToPhone(Context context, Message msg, boolean currentPositionUnComplete, Callback<String> callback) {
        if (callback != null) {
            callback.onException("", "no impl");
        }
    }

    /**
     * None of the three showTopicEmotionMenu overloads shows anything, and the callback form never
     * answers.
     */
    public void showTopicEmotionMenu(Context context, MenuPopupPosition menuPopupPosition, MessageMenuExtraParams extraParams, Callback<String> callback) {
    }

    public void showTopicEmotionMenu(Context context, Message currentMsg, MenuPopupPosition menuPopupPosition) {
    }

    public void showTopicEmotionMenu(Context context, Message currentMsg, MenuPopupPosition menuPopupPosition, MessageMenuExtraParams messageMenuExtraParams) {
    }

    public void navToConversationSettingPage(Activity activity, String cid, boolean isReply) {
    }

    public void navToPublicConversationAndUpdateTag(Activity activity, String targetUrl, long conversationId, String actionName, boolean isReadOnly) {
    }

    public void navToRichTextEditPage(Activity activity, String cid, Bundle bundle) {
    }

    /**
     * Returns null for every reply markdown message.
     */
    public String getDisplayMarkdownReplyText(Message replyMarkdownMessage) {
        return null;
    }

    public void nav2ChooseAtMember(Context context, String conversationId, long conversationIdLong, String targetUrl) {
    }

    /**
     * Passes every check synchronously by calling onCheckPassed, so adding any member list, empty
     * or not, goes ahead unchecked; a null listener is skipped.
     */
    public void preAddMemberSafeCheck(Activity activity, String conversationId, List<Long> targetIds, AddMemberSafeCheckListener listener) {
        if (listener != null) {
            listener.onCheckPassed();
        }
    }

    /**
     * Returns an empty string for every ding message.
     */
    public String getDingCardContent(Message dingMessage) {
        return "";
    }

    public void nav2BirthSettingActivity(Activity activity, String cid) {
    }

    public void nav2CategoryManagerPage(Activity activity) {
    }

    /**
     * Fails at once with a null code and a null reason, so callers that log or compare them must
     * handle null. The long-id overload below behaves the same.
     */
    public void sendCustomMessage(Conversation conversation, SendMessageObject messageObject, DataCallback callback) {
        if (callback != null) {
            callback.onException(null, null);
        }
    }

    public void sendCustomMessage(long conversationId, SendMessageObject messageObject, DataCallback callback) {
        if (callback != null) {
            callback.onException(null, null);
        }
    }

    /**
     * Fails at once like sendCustomMessage, unlike getMessageByIds, which never answers.
     */
    public void getMessageById(String cid, long messageId, DataCallback<Message> callback) {
        if (callback != null) {
            callback.onException(null, null);
        }
    }

    /**
     * Returns a new sender on each call, never null.
     */
    public NativeRobotMessageSender getNativeRobotMessgeSender() {
        return new NativeRobotMessageSender();
    }

    public void addChatGroupMember(Activity activity, String cid) {
    }

    public boolean amIGroupMasterOrAdmin(Conversation conversation) {
        return false;
    }

    public void collectEmotion(String mediaId, String authMediaId, DataCallback<Void> callback) {
    }

    public DtMessageModel convertToDtMessageModel(Message message, String cid) {
        return null;
    }

    /**
     * Starts a burn-after-reading chat with the user: the IM conversation service creates the
     * one-to-one conversation with uid under the title, and the chat page opens on it as a burn
     * chat; the listener hears success, or the service's error (on the main thread). The BurnChat
     * returned drops the answer once cancelled.
     */
    public BurnChat createBurnChat(final Activity activity, long uid, String title, final BurnChat.Listener listener) {
        final BurnChat burnChat = new BurnChat();
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        if (service == null) {
            if (listener != null) {
                listener.onException("-1", "im service is not ready");
            }
            return burnChat;
        }
        service.createConversation(ConversationIntents.onMainThread(new ConversationIntents.Result<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (burnChat.isCancelled()) {
                    return;
                }
                if (conversation == null) {
                    onFailure("-1", "burn chat not created");
                    return;
                }
                Intent intent = new Intent(activity, ModularChatMsgActivity.class);
                intent.putExtra("conversation", conversation);
                intent.putExtra("conversation_id", conversation.conversationId());
                intent.putExtra(IMBaseConsts.INTENT_IS_BURN_CHAT, true);
                activity.startActivity(intent);
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(String code, String reason) {
                if (!burnChat.isCancelled() && listener != null) {
                    listener.onException(code, reason);
                }
            }
        }), title == null ? "" : title, "", null, 1, uid);
        return burnChat;
    }

    public BurnChat createBurnChat(Activity activity, long uid, BurnChat.Listener listener) {
        return createBurnChat(activity, uid, "", listener);
    }

    /**
     * Encoding never calls back; quality is not read.
     */
    public void encodeVideo(String videoPath, Callback<String> callback, double quality) {
    }

    public void getChatIdByCid(long corpId, String cid, DataCallback callback) {
    }

    /**
     * Returns null; no presenter is attached to the view.
     */
    public ChatInputContract.Presenter getChatInputPresenter(Context context, ChatInputContract.View view) {
        return null;
    }

    /**
     * Returns the same 0 icon resource as getConversationDescIconResNoEncrypt, so the encrypt and
     * no-encrypt variants do not differ here.
     */
    public int getConversationDescIconRes(int channelType, Map<String, String> mixType) {
        return 0;
    }

    public int getConversationDescIconRes(Conversation conversation) {
        return 0;
    }

    /**
     * The draft never arrives, whatever includeEmpty is.
     */
    public void getConversationDraft(String cid, boolean includeEmpty, DataCallback<ConversationDraft> callback) {
    }

    public Fragment getConversationMemberFragment(Bundle args, IChooseControl chooseControl) {
        return null;
    }

    /**
     * Returns null for both self and others.
     */
    public Drawable getDingBubbleBgDrawable(boolean isSelf) {
        return null;
    }

    public void getGroupByDeptId(long deptId, long orgId, DataCallback<String> callback) {
    }

    public Fragment getGroupConversationFragment() {
        return null;
    }

    public String getNormalImageContentTips(MessageContent content) {
        return null;
    }

    public void getTotalUnreadCountV2(DataCallback<UnreadCountInfo> callback) {
    }

    /**
     * The three go2CreateConversation overloads and the burn-chat variant open nothing; from and
     * bundle are not read.
     */
    public void go2CreateBurnChatConversation(Activity activity, Bundle bundle) {
    }

    public void go2CreateConversation(Activity activity) {
    }

    public void go2CreateConversation(Activity activity, String from) {
    }

    public void go2CreateConversation(Activity activity, String from, Bundle bundle) {
    }

    public void go2JoinGroupRequest(Activity activity, String cid) {
    }

    /**
     * The encrypt SDK init is empty.
     */
    public void initEncryptSdk() {
    }

    public boolean isHomeTabBarShowDoc() {
        return false;
    }

    public boolean isInteractiveCardEnabled() {
        return false;
    }

    /**
     * No message is treated as recalled or shielded.
     */
    public boolean isMsgRecallOrShield(Message message) {
        return false;
    }

    public boolean isShowCommentView(long orgId) {
        return false;
    }

    public void nav2AddRobotActivity(Activity activity, BotTemplateModelObject botTemplateModelObject, Bundle bundle) {
    }

    /**
     * The four nav2ChooseGroupConversationPage overloads add onlyShowMyGroup and
     * filterDepartmentGroup step by step, or take a Bundle; none forwards to another and none
     * opens a page.
     */
    public void nav2ChooseGroupConversationPage(Activity activity, long orgId) {
    }

    public void nav2ChooseGroupConversationPage(Activity activity, long orgId, boolean onlyShowMyGroup) {
    }

    public void nav2ChooseGroupConversationPage(Activity activity, long orgId, boolean onlyShowMyGroup, boolean filterDepartmentGroup) {
    }

    public void nav2ChooseGroupConversationPage(Activity activity, Bundle bundle) {
    }

    public void nav2ConfirmCreatingConversation(Activity activity, List<UserIdentityObject> users, Bundle bundle) {
    }

    public void nav2EditGroupDesc(Activity activity, Conversation conversation, String description) {
    }

    /**
     * The Callback-taking nav2RobotConversation overloads never call back.
     */
    public void nav2RobotConversation(Activity activity, UserProfileObject robotProfile, Bundle bundle, Callback<Void> callback) {
    }

    public void nav2RobotConversation(Activity activity, UserProfileObject robotProfile, Callback<Void> callback) {
    }

    public void nav2RobotConversation(Activity activity, BotModelObject botModelObject) {
    }

    public void navToChatListDetailFromDingAttachment(Activity activity, String cid, List<Message> messages, String title) {
    }

    public void navToChatListDetailFromDingAttachment(Activity activity, List<Message> messages, long dingId, String title) {
    }

    /**
     * The four navToConversationMemberPage overloads, by uri, by cid, by cid with a bundle, or
     * with a title and button text, all do nothing.
     */
    public void navToConversationMemberPage(Activity activity, Uri uri) {
    }

    public void navToConversationMemberPage(Activity activity, String cid) {
    }

    public void navToConversationMemberPage(Activity activity, String cid, Bundle bundle) {
    }

    public void navToConversationMemberPage(Activity activity, String cid, String title, String buttonText, Bundle bundle) {
    }

    public void navToConversationMsgFilter(Context context, String cid, ArrayList<Long> senderIds) {
    }

    public void navToConversationOwnerSetting(Context context, Conversation conversation) {
    }

    /**
     * The navToConversationPage overloads take a Conversation, a cid, a NavConversationParam
     * or an IntentRewriter. Each is a separate empty method (the Context form hands an Activity on
     * to the Activity form), so overriding one leaves the rest doing nothing, and finishCurrent
     * never closes the current activity here.
     */
    public void navToConversationPage(Activity activity, Conversation conversation, boolean finishCurrent) {
    }

    public void navToConversationPage(Activity activity, Conversation conversation, boolean finishCurrent, String from) {
    }

    public void navToConversationPage(Activity activity, String cid, Bundle bundle, boolean finishCurrent) {
    }

    public void navToConversationPage(Activity activity, String cid, boolean finishCurrent) {
    }

    /** From a page that may be given as any Context: the Activity form when it is one. */
    public void navToConversationPage(Context context, String cid, boolean finishCurrent) {
        if (context instanceof Activity) {
            navToConversationPage((Activity) context, cid, finishCurrent);
        }
    }

    public void navToConversationPage(Context context, NavConversationParam param, Bundle bundle, boolean finishCurrent) {
    }

    public void navToConversationPage(Context context, String cid, Bundle bundle, IntentRewriter rewriter) {
    }

    public void navToConversationPage(Context context, String cid, IntentRewriter rewriter) {
    }

    public void navToConversationSettingPage(Activity activity, String cid) {
    }

    public void navToEmotionStore(Activity activity) {
    }

    public void navToGroupConversationPage(Activity activity) {
    }

    public void navToMineGroupConversationPage(Activity activity) {
    }

    public void navToShoppingConversationList(Context context, Bundle bundle) {
    }

    public void navToShoppingConversationOAList(Context context, Bundle bundle) {
    }

    public void navToUserProfileWithNickName(Activity activity, Conversation conversation, UserProfileObject user, Bundle bundle) {
    }

    public void onAlbumBrowseVideoPlay(Message message) {
    }

    /**
     * isFirstResume is not read; nothing runs on home resume.
     */
    public void onHomeActivityResumed(boolean isFirstResume) {
    }

    public void playVideo(Activity activity, String sessionId, long msgId, String extension, Bundle bundle) {
    }

    public void resendCMailMessage(Message message) {
    }

    public void saveMicroAppRedDotInfo(String redDotInfo) {
    }

    public void sendDentryMessageCard(Activity activity, String key, String dentryId, String caption, String cid) {
    }

    public void sendMsgClickInteraction(String cid, long messageId) {
    }

    /**
     * This ReplyMessageObject form of sendReplyText never delivers the sent Message.
     */
    public void sendReplyText(ReplyMessageObject replyMessageObject, DataCallback<Message> callback) {
    }

    public void setMessageDragEnabled(boolean enabled) {
    }

    public void shareInCurrentActivity(Activity activity, String cid, Bundle bundle) {
    }

    /**
     * This overload takes the status parts separately instead of a PersonStatusShowParamObject; it
     * draws nothing.
     */
    public void showPersonStatusEmoji(View targetView, String statusKey, String emoji, String text, boolean showText) {
    }

    public void suggestAdminOpenOrgKey(String cid, DataCallback<Void> callback) {
    }

    public void updateOrgKeyPlaceholderUnused() {
    }

    /**
     * Filter contract for conversation lists. Both methods return void, so an implementation must
     * remove or reorder entries in the passed list itself. filter works on raw Conversation items,
     * filterDisplay on display conversation items. Because the interface extends Serializable, an
     * implementation's fields must be serializable too, or Java serialization throws
     * NotSerializableException.
     */
    public interface ConversationFilter extends Serializable {
        void filter(List<Conversation> conversations);

        void filterDisplay(List<DingtalkConversation> conversations);
    }

    /**
     * Envelope for one outgoing message whose payload type is chosen by messageType. It is both
     * Parcelable and Serializable. Its Parcel form is the type, then a payload picked by that
     * type, then url, and the Parcel constructor reads them back in the same order.
     */
    public static class SendMessageObject implements Parcelable, Serializable {
        /**
         * Content type codes that select the payload format. OA_OLD and OA share OADo, and
         * SPACE_FILE and PERSONAL_SPACE_FILE share SpaceDo. No case handles 0, the value a new
         * instance starts with.
         */
        public static final int MSG_CONTENT_TYPE_ANNOUNCE = 700;
        public static final int MSG_CONTENT_TYPE_AUDO = 4;
        public static final int MSG_CONTENT_TYPE_COMMON_VIDEO = 202;
        public static final int MSG_CONTENT_TYPE_GEO = 104;
        public static final int MSG_CONTENT_TYPE_LINK = 3;
        public static final int MSG_CONTENT_TYPE_MAIL = 400;
        public static final int MSG_CONTENT_TYPE_MARKDOWN_EX = 1201;
        public static final int MSG_CONTENT_TYPE_MINI_APP = 1203;
        public static final int MSG_CONTENT_TYPE_NAMECARD = 600;
        public static final int MSG_CONTENT_TYPE_OA = 301;
        public static final int MSG_CONTENT_TYPE_OA_OLD = 300;
        public static final int MSG_CONTENT_TYPE_PERSONAL_SPACE_FILE = 501;
        public static final int MSG_CONTENT_TYPE_PIC = 2;
        public static final int MSG_CONTENT_TYPE_REDPACKET_PLAN = 906;
        public static final int MSG_CONTENT_TYPE_RICH_TEXT = 2800;
        public static final int MSG_CONTENT_TYPE_SPACE_FILE = 500;
        public static final int MSG_CONTENT_TYPE_SPACE_LINK = 504;
        public static final int MSG_CONTENT_TYPE_TEXT = 1;
        public static final int MSG_CONTENT_TYPE_VIDEO = 103;
        /**
         * Pins the Java serialized form; changing it makes previously serialized instances fail to
         * deserialize with InvalidClassException.
         */
        private static final long serialVersionUID = 5812623926654827604L;
        /**
         * Standard Parcelable creator: it rebuilds an instance through the Parcel constructor, and
         * newArray returns an array of nulls of the requested size.
         */
        public static final Parcelable.Creator<SendMessageObject> CREATOR = new Parcelable.Creator<SendMessageObject>() {
            @Override
            public SendMessageObject createFromParcel(Parcel parcel) {
                return new SendMessageObject(parcel);
            }

            @Override
            public SendMessageObject[] newArray(int size) {
                return new SendMessageObject[size];
            }
        };
        /**
         * Selects how messageData is written and read; it must be set before writeToParcel and
         * must match the runtime class of messageData.
         */
        public int messageType;
        // Payload type depends on messageType: a String, a Serializable message object or a Parcelable model.
        public Object messageData;
        /**
         * Optional url carried with the payload. It is written after the payload for every type,
         * so it survives even when messageType matches no case.
         */
        public String url;

        /**
         * Leaves messageType at 0 and messageData and url null; parcelled as is, only the int 0
         * and a null url are written.
         */
        public SendMessageObject() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: the type, then the payload for that
         * type, then url. Any change on one side must be mirrored on the other, or every field
         * after the mismatch is read from the wrong position.
         */
        public SendMessageObject(Parcel parcel) {
            messageType = parcel.readInt();
            switch (messageType) {
                case MSG_CONTENT_TYPE_TEXT:
                    messageData = parcel.readString();
                    break;
                // These seven types are read with readSerializable. writeToParcel writes each one
                // as its matching message object class, and MARKDOWN_EX as RobotMarkdownExObject.
                case MSG_CONTENT_TYPE_PIC:
                case MSG_CONTENT_TYPE_LINK:
                case MSG_CONTENT_TYPE_AUDO:
                case MSG_CONTENT_TYPE_VIDEO:
                case MSG_CONTENT_TYPE_GEO:
                case MSG_CONTENT_TYPE_COMMON_VIDEO:
                case MSG_CONTENT_TYPE_MARKDOWN_EX:
                    messageData = parcel.readSerializable();
                    break;
                // Each Parcelable payload is read with its model's own class loader, so the Parcel
                // can instantiate that class.
                case MSG_CONTENT_TYPE_MAIL:
                    messageData = parcel.readParcelable(MailDo.class.getClassLoader());
                    break;
                case MSG_CONTENT_TYPE_SPACE_LINK:
                    messageData = parcel.readParcelable(SpaceLinkDo.class.getClassLoader());
                    break;
                case MSG_CONTENT_TYPE_NAMECARD:
                    messageData = parcel.readParcelable(NamecardDo.class.getClassLoader());
                    break;
                case MSG_CONTENT_TYPE_ANNOUNCE:
                    messageData = parcel.readParcelable(AnnounceMessageDo.class.getClassLoader());
                    break;
                case MSG_CONTENT_TYPE_REDPACKET_PLAN:
                    messageData = parcel.readParcelable(LuckyTimeRedPacketsPlanDo.class.getClassLoader());
                    break;
                case MSG_CONTENT_TYPE_MINI_APP:
                    messageData = parcel.readParcelable(MiniAppDo.class.getClassLoader());
                    break;
                case MSG_CONTENT_TYPE_RICH_TEXT:
                    messageData = parcel.readParcelable(RichTextModel.class.getClassLoader());
                    break;
                case MSG_CONTENT_TYPE_OA_OLD:
                case MSG_CONTENT_TYPE_OA:
                    messageData = parcel.readParcelable(OADo.class.getClassLoader());
                    break;
                case MSG_CONTENT_TYPE_SPACE_FILE:
                case MSG_CONTENT_TYPE_PERSONAL_SPACE_FILE:
                    messageData = parcel.readParcelable(SpaceDo.class.getClassLoader());
                    break;
                // Unknown types read no payload and leave messageData null, matching writeToParcel
                // writing nothing for them; url is still read next.
                default:
                    break;
            }
            url = parcel.readString();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Writes the type first, because the constructor switches on this value to know what
            // follows.
            parcel.writeInt(messageType);
            switch (messageType) {
                case MSG_CONTENT_TYPE_TEXT:
                    parcel.writeString((String) messageData);
                    break;
                // Each cast requires messageData to be of the class named for its type, or
                // writeToParcel throws ClassCastException; a null messageData passes every cast
                // and is written as null, coming back as null. For example, type PIC with a String
                // payload throws here.
                case MSG_CONTENT_TYPE_PIC:
                    parcel.writeSerializable((PicMessageObject) messageData);
                    break;
                case MSG_CONTENT_TYPE_LINK:
                    parcel.writeSerializable((LinkMessageObject) messageData);
                    break;
                case MSG_CONTENT_TYPE_AUDO:
                    parcel.writeSerializable((AudioMessageObject) messageData);
                    break;
                case MSG_CONTENT_TYPE_VIDEO:
                    parcel.writeSerializable((VideoMessageObject) messageData);
                    break;
                case MSG_CONTENT_TYPE_GEO:
                    parcel.writeSerializable((GeoMessageObject) messageData);
                    break;
                case MSG_CONTENT_TYPE_COMMON_VIDEO:
                    parcel.writeSerializable((CommonVideoMessageObject) messageData);
                    break;
                case MSG_CONTENT_TYPE_MAIL:
                    parcel.writeParcelable((MailDo) messageData, flags);
                    break;
                case MSG_CONTENT_TYPE_SPACE_LINK:
                    parcel.writeParcelable((SpaceLinkDo) messageData, flags);
                    break;
                case MSG_CONTENT_TYPE_NAMECARD:
                    parcel.writeParcelable((NamecardDo) messageData, flags);
                    break;
                case MSG_CONTENT_TYPE_ANNOUNCE:
                    parcel.writeParcelable((AnnounceMessageDo) messageData, flags);
                    break;
                case MSG_CONTENT_TYPE_REDPACKET_PLAN:
                    parcel.writeParcelable((LuckyTimeRedPacketsPlanDo) messageData, flags);
                    break;
                // Written with writeSerializable to match the reader's shared serializable group,
                // even though it sits among Parcelable cases here.
                case MSG_CONTENT_TYPE_MARKDOWN_EX:
                    parcel.writeSerializable((RobotMarkdownExObject) messageData);
                    break;
                case MSG_CONTENT_TYPE_MINI_APP:
                    parcel.writeParcelable((MiniAppDo) messageData, flags);
                    break;
                case MSG_CONTENT_TYPE_RICH_TEXT:
                    parcel.writeParcelable((RichTextModel) messageData, flags);
                    break;
                // Both OA codes write OADo, matching the shared read case.
                case MSG_CONTENT_TYPE_OA_OLD:
                case MSG_CONTENT_TYPE_OA:
                    parcel.writeParcelable((OADo) messageData, flags);
                    break;
                case MSG_CONTENT_TYPE_SPACE_FILE:
                case MSG_CONTENT_TYPE_PERSONAL_SPACE_FILE:
                    parcel.writeParcelable((SpaceDo) messageData, flags);
                    break;
                // Nothing is written for unknown types, so the stream goes straight from the type
                // to url, as the reader expects.
                default:
                    break;
            }
            // url is written last for every type, matching the final read in the constructor.
            parcel.writeString(url);
        }

        /**
         * Returning 0 reports that the parcelled content holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Payload for MARKDOWN_EX, written through Java serialization inside the Parcel, so every
     * field value must be serializable at write time.
     */
    public static class RobotMarkdownExObject implements Serializable {
        private static final long serialVersionUID = -3786404170141248629L;
        public HashMap<Long, String> atUidMap;
        public Map<String, AuthMediaParam> authMediaParamMap;
        public List<MessageContent.RobotMarkdownExContent.BtnDes> btnDesList;
        public String btnOrientation;
        public Map<String, String> extension;
        public String hideAvatar;
        public String singleBtnUrl;
        public String singleTitle;
        public String text;
        public String title;
    }

    /**
     * Payload for GEO, serialized into the Parcel; latitude and longitude are plain doubles with
     * no range check here.
     */
    public static class GeoMessageObject implements Serializable {
        private static final long serialVersionUID = -8557728393207308799L;
        public double latitude;
        public String locationName;
        public double longitude;
        public String thumbUrl;
    }

    /**
     * Payload for COMMON_VIDEO. Under the same serialVersionUID, Java serialization tolerates
     * added or removed fields but not a changed type of an existing field.
     */
    public static class CommonVideoMessageObject implements Serializable {
        private static final long serialVersionUID = -4950778754393908306L;
        public String authMediaId;
        public long duration;
        public int height;
        public String picAuthMediaId;
        public long size;
        public String thumbUrl;
        public String videoUrl;
        public int width;
    }

    /**
     * Payload for VIDEO, also passed directly to nav2VideoPlayerPage; it holds both plain and auth
     * urls for the video and its thumbnail.
     */
    public static class VideoMessageObject implements Serializable {
        private static final long serialVersionUID = -6000425944557106780L;
        public String authCode;
        public String authEntity;
        public String authType;
        public int bitrate;
        public long duration;
        public int height;
        public String picAuthCode;
        public long size;
        public String thumbAuthUrl;
        public String thumbUrl;
        public String videoAuthUrl;
        public String videoUrl;
        public int width;
    }

    /**
     * Payload for the AUDO type; samples is a list of Integer values, serialized together with the
     * rest of the object.
     */
    public static class AudioMessageObject implements Serializable {
        private static final long serialVersionUID = 6420051004926206889L;
        public String authMediaId;
        public long duration;
        public List<Integer> samples;
        public String url;
    }

    /**
     * Payload for PIC. It is written with writeSerializable and read back as a plain Serializable,
     * so the reader must cast it to PicMessageObject.
     */
    public static class PicMessageObject implements Serializable {
        private static final long serialVersionUID = 8398838942092977550L;
        public String authMediaId;
        public long fileSize;
        public String filename;
        public int orientation;
        public boolean sendOrigin;
        public String url;
    }

    /**
     * Payload for LINK, serialized into the Parcel with its four string fields.
     */
    public static class LinkMessageObject implements Serializable {
        private static final long serialVersionUID = -2420698220092918245L;
        public String picUrl;
        public String text;
        public String title;
        public String url;
    }
}
