/*
 * Static helpers that turn IM messages into ding content objects, open the ding detail page,
 * decide which ding delivery types the tenant offers, and wrap services looked up through
 * ServiceLocator2. Most helpers fetch their service on each call. When that service is not
 * registered they fall back to a default: false, an empty string, the unchanged URL, or no action
 * at all. toDingVo is the main path: it switches on the message content type, and for media it
 * passes each URL through toSecureUrl and then appendMessageParams, in that order. The only
 * mutable shared state is the last click time used by isRapidClick.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.cdocuments.api.model.PreviewModel;
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.android.dingtalkim.base.model.CustomFileDo;
import com.alibaba.taurus.ding.model.dinglist.DingListItemVO;
import com.alibaba.taurus.im.DingService;
import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.taurus.im.base.dingvo.AudioDing;
import com.alibaba.taurus.im.base.dingvo.FileDing;
import com.alibaba.taurus.im.base.dingvo.ImageDing;
import com.alibaba.taurus.im.base.dingvo.TextDing;
import com.alibaba.taurus.im.base.dingvo.URLDing;
import com.alibaba.taurus.im.base.dingvo.VideoDing;
import com.alibaba.taurus.im.base.model.ding.DingReceiverCheckModel;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DingUtils2 {
    /**
     * Config key under tenant_config that holds a JSON array of type names in vertical display
     * order; only getVerticalDingTypes reads it.
     */
    private static final String verticalOrderKey = "ding_type_vertical_order";

    /**
     * Null and empty both count as empty, so callers need no separate null check.
     */
    public static boolean isEmpty(Collection c) {
        return c == null || c.size() == 0;
    }

    public static String getDingAlias() {
        return ConfigResolver.getString(ResourceIds6.string.ding_alias);
    }

    private static String TAG = "DingUtils";

    @Deprecated
    public static void openDingDetail(String dingId) {
        // No Activity is passed, so the page is always opened through replaceUrl rather than
        // replacePage.
        openDingDetail(null, dingId);
    }

    /**
     * Appends ?dingId= and the id to the configured base URL; for example, a base B and dingId 42
     * give B?dingId=42. When the web container is not registered, the id is null or the configured
     * base is empty, the method only logs.
     */
    public static void openDingDetail(Activity activity, String dingId) {
        TaurusWebContainer webService = ServiceLocator2.get(TaurusWebContainer.class);
        if (webService != null && dingId != null) {
            try {
                String dingDetailUrl = ConfigResolver.getString(ResourceIds6.string.ding_config_detailurl);
                if (TextUtils.isEmpty(dingDetailUrl)) {
                    TaurusLogger3.error(TAG, "dingDetailUrl is empty");
                    return;
                }
                String detailUrl = dingDetailUrl + "?dingId=" + dingId;
                // With an Activity the page is opened through replacePage on that Activity;
                // without one, replaceUrl is used.
                if (activity != null) {
                    webService.replacePage(activity, detailUrl);
                } else {
                    webService.replaceUrl(detailUrl);
                }
            } catch (Exception e) {
                TaurusLogger3.error(TAG, "openDingComment failed: check url");
                e.printStackTrace();
            }
        } else {
            TaurusLogger3.error(TAG, "toDingDetail failed: dingId is null or webService is null");
        }

    }

    /**
     * A ding page title: the kind of ding followed by the configured alias, e.g. "短信" gives
     * "短信DING".
     */
    public static String formatTitle(String typeName) {
        return typeName + getDingAlias();
    }

    /**
     * origin is a format pattern whose placeholders are filled with the configured alias. A
     * pattern with no placeholder comes back unchanged, and a null origin makes String.format
     * throw.
     */
    public static String formatDingAlias(String origin) {
        return String.format(origin, ConfigResolver.getString(ResourceIds6.string.ding_alias));
    }

    /**
     * An unregistered DingHostService yields false, so text counts as not allowed whenever the
     * service is missing.
     */
    public static boolean checkText(String text) {
        DingHostService dingService = ServiceLocator2.get(DingHostService.class);
        if (dingService != null) {
            return dingService.isAllowed(text);
        }
        return false;
    }

    /**
     * Maps content type codes to labels: 1, 102 and 1205 are text, 103 and 202 are video, and 6000
     * and 6003 are file. Any code outside this switch throws IllegalArgumentException, so callers
     * may pass only the types that toDingVo also handles.
     */
    public static String getMessageTypeName(Message message) {
        MessageContent content = message.messageContent();
        String typeName = "";

        switch (content.type()){
            case 1:
            case 102:
                typeName = "text";
                break;
            case 2:
                typeName = "picture";
                break;
            case 3:
                typeName = "voice";
                break;
            case 103:
            case 202:
                typeName = "video";
                break;
            case 1205:
                typeName = "text";
                break;
            case 6000:
            case 6003:
                typeName = "file";
                break;
            case 6001:
                typeName = "URL";
                break;
            case 6007:
                typeName = "attachment";
                break;
            default:
                throw new IllegalArgumentException("Does not support the messageType:" + content.type() + " now!");
        }
        return typeName;
    }

    /**
     * Builds the DingContentVO for a message by switching on its content type. It handles the same
     * codes as getMessageTypeName, and any other code throws IllegalArgumentException. Media URLs
     * pass through toSecureUrl and then appendMessageParams.
     */
    public static DingContentVO toDingVo(Message message) {
        MessageContent content = message.messageContent();
        switch (content.type()) {
            case 1:
                String text;
                // For a message with at-mentions, the text comes from MessageCipher.getPlainBody
                // instead of the raw content. The looked-up service is used directly, so
                // MessageCipher must be registered for such messages.
                if (hasAtOpenIds(message)) {
                    MessageCipher cipherService = ServiceLocator2.get(MessageCipher.class);
                    text = cipherService.getPlainBody(message);
                } else {
                    text = ((MessageContent.TextContent) content).text();
                }
                return new TextDing(text);
            case 3:
                /**
                 * 语音
                 */
                MessageContent.AudioContent audioContent = (MessageContent.AudioContent) content;
                long duration = audioContent.duration();
                String voiceUrl = audioContent.url();
                // The order matters: appendMessageParams receives the result of toSecureUrl, not
                // the raw content URL.
                voiceUrl = toSecureUrl(voiceUrl);
                voiceUrl = appendMessageParams(voiceUrl, message);

                return new AudioDing(voiceUrl, duration);
            case 2:
                /**
                 * 图片
                 */
                MessageContent.ImageContent imageContent = (MessageContent.ImageContent) content;
                String imageUrl = imageContent.url();

                // Content dimensions win. A zero value is replaced by the image_width or
                // image_height extension, which becomes 0 when it is absent or not a number. For
                // example, a content width of 0 and an image_width extension of "640" give a width
                // of 640.
                int width = imageContent.getWidth();
                int height = imageContent.getHeight();
                // extension 里面会有字段
                String heightExt = message.extension("image_height");
                int heightExtInt = parseIntOr(heightExt, 0);
                String widthExt = message.extension("image_width");
                int widthExtInt = parseIntOr(widthExt, 0);
                if (width == 0) {
                    width = widthExtInt;
                }
                if (height == 0) {
                    height = heightExtInt;
                }

                imageUrl = toSecureUrl(imageUrl);
                imageUrl = appendMessageParams(imageUrl, message);
                ImageDing imgDingVo = new ImageDing(imageUrl, width, height);
                // The source message is kept on the image ding itself.
                imgDingVo.message = message;
                return imgDingVo;
            case 102:
                String linkUrl = ((MessageContent.LinkedContent) content).url();
                return new TextDing(linkUrl);
            case 6000:
                // Only a CustomFileDo payload becomes a FileDing. Its URL is derived from mMediaId
                // through the same two-step rewrite used for other media.
                Object payload = DingMessageHelper.getPayload(message);
                if (payload instanceof CustomFileDo) {
                    CustomFileDo dentryDo = (CustomFileDo) payload;
                    String url = toSecureUrl(dentryDo.mMediaId);
                    url = appendMessageParams(url,message);

                    String fileName = dentryDo.mFileName;
                    long fileSize = parseLongOrZero(dentryDo.mFileSize);

                    return new FileDing(url, fileName, fileSize);
                }
                // 不是 CustomFileDo 时继续按视频消息处理
            case 103:
            case 202:
                /**
                 * 视频
                 */
                MessageContent.VideoContent videoContent = (MessageContent.VideoContent) content;
                String picUrl = videoContent.picUrl();
                String videoUrl = videoContent.url();

                // The preview size prefers the picture dimensions and falls back to the video's
                // own width or height when they are 0.
                int picWidth = videoContent.getPicWidth();
                if (picWidth == 0) {
                    picWidth = videoContent.getWidth();
                }
                int picHeight = videoContent.getPicHeight();

                if (picHeight == 0) {
                    picHeight = videoContent.getHeight();
                }
                picUrl = toSecureUrl(picUrl);
                picUrl = appendMessageParams(picUrl, message);
                videoUrl = toSecureUrl(videoUrl);
                videoUrl = appendMessageParams(videoUrl, message);
                // The content duration is multiplied by 1000 before it is stored; for example, 12
                // becomes 12000.
                return new VideoDing(picUrl, videoUrl, picWidth, picHeight, 1000L * videoContent.duration(), videoContent.size());
            case 1205:
                // The reply text is formatted together with its at-list. The list is read from the
                // atListJson extension and parsed by AtListHelper before AtMentionFormatter builds the
                // display text.
                MessageContent.ReplyMessageContent replyContent = (MessageContent.ReplyMessageContent) content;
                String atListJson = replyContent.extension().get("atListJson");
                String replyText = replyContent.getReplyText();
                String replyDisplayText = AtMentionFormatter.format(replyText, AtListHelper.parseAtList(atListJson));
                return new TextDing(replyDisplayText);
            case 6001:
                // Returns an empty URLDing when MessageCipher is missing or gives no group
                // announcement. Otherwise the ding is filled from the announcement, with an
                // extension JSON that carries the conversation id as cid and the announcement id.
                URLDing urlDing = new URLDing();
                MessageCipher announcementService = ServiceLocator2.get(MessageCipher.class);
                if (announcementService != null) {
                    GroupAnnouncement announcement = announcementService.getGroupAnnouncement(message);
                    if (announcement != null) {
                        urlDing.bizType = "groupAnnouncement";
                        urlDing.url = announcement.getUrl();
                        urlDing.text = announcement.getText();
                        urlDing.iconMediaId = announcement.getIconMediaId();
                        JSONObject extension = new JSONObject();
                        extension.put("cid", message.conversation().conversationId());
                        extension.put("groupAnnouncementId", announcement.getId());
                        urlDing.extension = extension.toJSONString();
                    }
                }
                return urlDing;
            case 6003:
                // A SpaceFileDo keeps its dentryId as the URL unless it has a mediaId, which is
                // then rewritten like other media URLs. The size goes through parseLongOrZero, so
                // a missing or bad size becomes 0. A payload of any other type falls through into
                // the 6007 branch below.
                Object payload2 = DingMessageHelper.getPayload(message);
                if (payload2 instanceof SpaceFileDo) {
                    SpaceFileDo dentryDo = (SpaceFileDo) payload2;
                    String url = dentryDo.dentryId;
                    if (!TextUtils.isEmpty(dentryDo.mediaId)) {
                        url = toSecureUrl(dentryDo.mediaId);
                        url = appendMessageParams(url, message);
                    }
                    String fileName = dentryDo.fileName;
                    long fileSize = parseLongOrZero(dentryDo.fileSize);

                    FileDing fileDing = new FileDing(url, fileName, fileSize);
                    // dentryId and spaceId travel with the ding; previewSpaceFile takes the same
                    // pair.
                    fileDing.dentryId = dentryDo.dentryId;
                    fileDing.spaceId = dentryDo.spaceId;
                    return fileDing;
                }
            case 6007:
                MessageContent msgContent = message.messageContent();
                if (msgContent instanceof MessageContent.CustomMessageContent) {

                    String bizContent = null;
                    // biz_content from localExtras takes priority. The bizContent extension of the
                    // custom content is read only when the local value is null or empty.
                    if (message.localExtras() != null) {
                        bizContent = message.localExtras().get("biz_content");
                    }
                    if (TextUtils.isEmpty(bizContent)) {
                        MessageContent.CustomMessageContent custom = (MessageContent.CustomMessageContent) msgContent;
                        bizContent = custom.extension().get("bizContent");
                    }

                    if (!TextUtils.isEmpty(bizContent)) {
                        // JSON that cannot be parsed yields an empty AttachmentDing instead of an
                        // exception, and so do missing content and a non-custom message.
                        try {
                            return JSONObject.parseObject(bizContent, AttachmentDing.class);
                        } catch (Exception e) {
                            // 未知类型
                            return new AttachmentDing();
                        }
                    }

                }
                // 未知类型
                return new AttachmentDing();
            default:
                throw new IllegalArgumentException("Does not support the messageType:" + content.type() + " now!");
        }
    }

    /**
     * True only for a non-null message with at least one entry in atOpenIds.
     */
    public static boolean hasAtOpenIds(Message message) {
        return message != null && message.atOpenIds() != null && message.atOpenIds().size() > 0;
    }

    /**
     * True when the current login uid, converted with ConversationIdUtil.toLong, is a key of the
     * at map, or when the message is at-all. A null message or a null map returns false before
     * isAtAll is checked.
     */
    public static boolean isAtCurrentUser(Message message) {
        if (message == null) {
            return false;
        }

        Map<Long, String> atMap = message.atOpenIds();
        if (atMap == null) {
            return false;
        }

        return atMap.containsKey(ConversationIdUtil.toLong(LoginManager.getInstance().getUid())) || message.isAtAll();
    }

    public static boolean isAtAll(Message message) {
        if (message == null) {
            return false;
        }

        return message.isAtAll();
    }

    /**
     * Membership test against a fixed list. The comparison is case-sensitive, and a null type
     * gives false.
     */
    public static boolean isSupportedType(String type) {
        String[] types = new String[]{"text", "voice", "file", "picture", "spaceFile", "video"};
        for (int i = 0; i < types.length; i++) {
            if (types[i].equals(type)){
                return true;
            }
        }

        return false;
    }

    /**
     * Fills a SpaceFileDo from the arguments, with the size turned into its decimal string, and
     * opens it in preview through CDocumentsInterfaceManager.
     */
    public static void previewSpaceFile(String dentryId, String spaceId, String fileName, long fileSize) {
        SpaceFileDo fileDo = new SpaceFileDo();
        fileDo.dentryId = dentryId;
        fileDo.spaceId = spaceId;
        fileDo.fileName = fileName;
        fileDo.fileSize = fileSize + "";
        CDocumentsInterfaceManager.openPreview(PreviewModel.create(fileDo, "preview", "dingfile"));
    }

    /**
     * 根据会话id和消息id获取消息
     */
    public static void getMessageById(String conversationId, long dingId, final ResultCallback<Message> cb) {
        // When MessageCipher is not registered, nothing happens and cb is never called;
        // getMessageByIdSync then waits out its full timeout.
        MessageCipher messageCipher = ServiceLocator2.get(MessageCipher.class);
        if (messageCipher != null) {
            messageCipher.getMessage(conversationId, dingId, new ResultCallbackAdapter() {
                @Override
                public void onSuccess(Object o) {
                    // The success result is cast to Message, and onMessage hands it to cb.
                    Message msg = (Message)o;
                    onMessage(msg);
                }

                public void onMessage(Message message) {
                    cb.onSuccess(message);
                }

                @Override
                public void onErrorMessage(String errorCode, String errorMessage) {
                    // A failure is logged and then forwarded to cb as an ErrorInfo built from the
                    // same code and message.
                    super.onErrorMessage(errorCode, errorMessage);
                    TaurusLogger3.error(TAG, "getMessageById failed:"+errorCode+", "+errorMessage);
                    cb.onError(new ErrorInfo(errorCode, errorMessage));
                }
            });
        }
    }

    /**
     * Blocks the calling thread for up to 1000 ms while the asynchronous lookup runs, then returns
     * the message, or null on error, timeout or interruption. The one-element array lets the
     * anonymous callback pass its result back to this frame.
     */
    public static Message getMessageByIdSync(String conversationId,long dingId){
        final Message[] result = new Message[1];
        final CountDownLatch latch = new CountDownLatch(1);
        getMessageById(conversationId, dingId, new ResultCallback<Message>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                latch.countDown();
            }

            @Override
            public void onSuccess(Message message) {
                result[0] = message;
                latch.countDown();
            }
        });

        try {
            // The boolean that await returns is ignored; a timeout simply leaves result[0] null.
            latch.await(1000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            TaurusLogger3.logError(TAG,"getMessageById failed:",e);
        }

        return result[0];
    }

    /**
     * Classifies an at string: -1 for null or empty, 1 if it contains a colon, 2 if it contains @
     * but no colon, and 0 otherwise. For example, "a:b@c" gives 1 because the colon check runs
     * first.
     */
    public static int getAtType(String extraAt) {
        if (TextUtils.isEmpty(extraAt)) {
            return -1;
        }
        if (extraAt.contains(":")) {
            return 1;
        } else if (extraAt.contains("@")) {
            return 2;
        }
        return 0;
    }

    /**
     * 根据item里面的请求参数，进行参数拼接
     */
    public static String appendItemParams(String url, DingListItemVO item) {
        // Passes the URL, the item's sourceId and ext.msgId to MessageCipher.encryptBody and
        // returns the result, so item and item.ext must be non-null when the service exists.
        // Without the service, the URL is logged and returned unchanged.
        MessageCipher messageService = ServiceLocator2.get(MessageCipher.class);
        if (messageService != null) {
            return messageService.encryptBody(url, item.sourceId, item.ext.msgId);
        } else {
            TaurusLogger3.error(TAG, "appendRequestParams: messageService(url,item) is null");
        }

        return url;
    }

    /**
     * Returns ConversationHelper.getTitle for the argument, or an empty string when the helper is
     * not registered.
     */
    public static String encodeUrl(String url) {
        ConversationHelper conversationService = ServiceLocator2.get(ConversationHelper.class);
        if (conversationService != null) {
            return conversationService.getTitle(url);
        }
        return "";
    }

    /**
     * A null message, or one without a conversation, returns the URL unchanged. Otherwise the
     * method returns MessageCipher.decryptBody, and falls back to the input again when that
     * service is missing.
     */
    public static String appendMessageParams(String url, Message message) {
        if (message == null || message.conversation() == null) {
            return url;
        }

        MessageCipher messageService = ServiceLocator2.get(MessageCipher.class);
        if (messageService != null) {
            return messageService.decryptBody(url, message);
        } else {
            TaurusLogger3.error(TAG, "appendRequestParams: messageService is null");
        }

        return url;
    }

    /**
     * Returns ConversationHelper.getNameById for the URL. The fallback is an empty string, not the
     * input, so a chain such as toDingVo's passes an empty string on to appendMessageParams when
     * the helper is absent.
     */
    public static String toSecureUrl(String url) {
        ConversationHelper conversationService = ServiceLocator2.get(ConversationHelper.class);
        if (conversationService != null) {
            return conversationService.getNameById(url);
        }
        return "";
    }

    /**
     * Same lookup and empty-string fallback as toSecureUrl, using ConversationHelper.formatMessage
     * with the message.
     */
    public static String toSecureMessageUrl(String url, Message message) {
        ConversationHelper conversationService = ServiceLocator2.get(ConversationHelper.class);
        if (conversationService != null) {
            return conversationService.formatMessage(url, message);
        }
        return "";
    }

    /**
     * Returns defVal for null, empty or unparseable input. For example, "12" gives 12, while
     * "12px" prints a stack trace and gives defVal.
     */
    public static int parseIntOr(String intValue, int defVal) {
        if (TextUtils.isEmpty(intValue)) {
            return defVal;
        }

        int result = 0;
        try {
            result = Integer.parseInt(intValue);
        } catch (Exception e) {
            e.printStackTrace();
            result = defVal;
        }
        return result;
    }

    /**
     * Shortcut for parseLongOr with a default of 0.
     */
    public static long parseLongOrZero(String longValue) {
        return parseLongOr(longValue, 0l);
    }

    /**
     * Same rules as parseIntOr, but for long values; "9999999999" parses here even though it
     * exceeds the int range.
     */
    public static long parseLongOr(String longValue, long defVal) {
        if (TextUtils.isEmpty(longValue)) {
            return defVal;
        }

        long result = 0;
        try {
            result = Long.parseLong(longValue);
        } catch (Exception e) {
            e.printStackTrace();
            result = defVal;
        }
        return result;
    }

    /**
     * Resolves the icon resource id for the file name and turns it into a string through
     * IconUrlBuilder.build.
     */
    public static String getFileIcon(String fileName) {
        int resId = getFileIconRes(fileName);
        return IconUrlBuilder.build(resId);
    }

    public static int getFileIconRes(String fileName) {
        return getFileIconResId(fileName);
    }

    /**
     * Takes the text after the last dot; for example, report.final.pdf gives pdf. A null or empty
     * name, a name with no dot, and a name with a trailing dot such as "a." all give "unknow", the
     * last because split drops trailing empty strings.
     */
    public static String getFileExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "unknow";
        }

        String fileType = "unknow";

        String[] arr = fileName.split("\\.");
        if (arr.length > 1) {
            fileType = arr[arr.length - 1];
        }

        return fileType;
    }

    /**
     * Tries FileTypeHelper.lookupIconRes first. When that gives 0 or the generic unknown icon, the extension
     * from FileExtensionParser is looked up in FileIconLookup. If that also gives 0, the unknown
     * icon is used, so the method never returns 0.
     */
    public static int getFileIconResId(String fileName) {
        int iconResId = FileTypeHelper.INSTANCE.lookupIconRes(fileName, "");

        if (iconResId == 0 || iconResId == ResourceIds6.drawable.space_file_icon_unknown) {
            String ext = FileExtensionParser.parse(fileName);
            iconResId = FileIconLookup.getIconRes(ext);
        }

        if (iconResId == 0) {
            iconResId = ResourceIds6.drawable.space_file_icon_unknown;
        }

        return iconResId;
    }

    /**
     * Two calls to isRapidClick less than 900 ms apart count as rapid.
     */
    private static final int debounceWindowMs = 900;
    private static long lastClickTime = 0;
    /**
     * Every call moves lastClickTime to now, whether or not it was rapid, so taps 500 ms apart
     * stay rapid after the first one. The first call returns false because lastClickTime starts at
     * 0, and this state is shared by every caller in the process.
     */
    public static boolean isRapidClick() {
        long curTime = System.currentTimeMillis();

        boolean rapidClick = curTime - lastClickTime < debounceWindowMs;

        lastClickTime = curTime;

        return rapidClick;
    }

    /**
     * Reads the tenant's ding_type config as a JSON array of type names. When it is empty, the
     * list is app, plus sms and vms if their feature flags are on. When parsing fails or yields
     * null, the list is just app. When ConfigService is not registered, the result is empty.
     */
    public static ArrayList<String> getDingTypes() {
        ArrayList<String> result = new ArrayList<String>();
        ConfigService configService = ServiceLocator2.get(ConfigService.class);
        if (configService != null) {
            String dingType = configService.getStringForKey("tenant_config", "ding_type", (String) null);
            TaurusLogger3.warn(TAG, "ding native type:" + dingType);
            if (TextUtils.isEmpty(dingType)) {
                // 默认只支持面内
                result.add("app");
                // 判断配置开关
                boolean dingSmsEnabled = ConfigResolver.getBoolean(ResourceIds6.string.ding_feature_sms_enabled, false);
                if (dingSmsEnabled) {
                    result.add("sms");
                }
                boolean dingVmsEnabled = ConfigResolver.getBoolean(ResourceIds6.string.ding_feature_vms_enabled, false);
                if (dingVmsEnabled) {
                    result.add("vms");
                }
            } else {
                try {
                    List<String> types = JSON.parseArray(dingType, String.class);
                    if (types != null) {
                        result.addAll(types);
                    } else {
                        result.add("app");
                    }
                } catch (Exception e) {
                    result.add("app");
                    TaurusLogger3.error(TAG, "ding native type error:" + e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * Uses the same sources as getDingTypes but in vertical order: either the order configured
     * under verticalOrderKey or, by default, vms, sms and then app. The list is then filtered to
     * the types that getDingTypes also returns, keeping the vertical order.
     */
    public static ArrayList<String> getVerticalDingTypes() {
        ArrayList<String> result = new ArrayList<String>();
        ConfigService configService = ServiceLocator2.get(ConfigService.class);
        if (configService != null) {
            String dingType = configService.getStringForKey("tenant_config", verticalOrderKey, (String) null);
            TaurusLogger3.warn(TAG, "ding native vertical type:" + dingType);
            if (TextUtils.isEmpty(dingType)) {
                // 默认顺序 vms，sms，app
                boolean dingVmsEnabled = ConfigResolver.getBoolean(ResourceIds6.string.ding_feature_vms_enabled, false);
                if (dingVmsEnabled) {
                    result.add("vms");
                }
                boolean dingSmsEnabled = ConfigResolver.getBoolean(ResourceIds6.string.ding_feature_sms_enabled, false);
                if (dingSmsEnabled) {
                    result.add("sms");
                }
                result.add("app");
            } else {
                try {
                    List<String> types = JSON.parseArray(dingType, String.class);
                    if (types != null) {
                        result.addAll(types);
                    } else {
                        result.add("app");
                    }
                } catch (Exception e) {
                    result.add("app");
                    TaurusLogger3.error(TAG, "ding native type error:" + e.getMessage());
                }
            }

            ArrayList<String> horizontalDingTypes = getDingTypes();
            // Removing an element shifts the later ones left, so i is decremented to check the
            // same index again. For example, [vms, sms, app] filtered against [app, sms] becomes
            // [sms, app].
            for (int i = 0; i < result.size(); i++) {
                String currDingType = result.get(i);
                if (!horizontalDingTypes.contains(currDingType)) {
                    result.remove(i);
                    i--;
                }
            }
        }
        return result;
    }

    /**
     * Takes the vertical list only for the exact key ding_type_vertical; any other key, including
     * null, takes getDingTypes. Each type becomes a DingType with a key and a label formatted with
     * the ding alias.
     */
    public static List<DingType> buildDingTypeItems(String key) {
        List<String> allTypes = new ArrayList<>();
        List<DingType> dingTypes = new ArrayList<>();

        if ("ding_type_vertical".equals(key)) {
            allTypes = getVerticalDingTypes();
        } else {
            allTypes = getDingTypes();
        }

        for (String type : allTypes) {
            DingType item = new DingType();
            switch (type) {
                case "app":
                    item.key = "app";
                    item.label = formatDingAlias(AppContext2.getContext().getString(ResourceIds6.string.app_ding_type_name));
                    break;
                case "sms":
                    item.key = "sms";
                    item.label = formatDingAlias(AppContext2.getContext().getString(ResourceIds6.string.sms_ding_type_name));
                    break;
                case "vms":
                    item.key = "vms";
                    item.label = formatDingAlias(AppContext2.getContext().getString(ResourceIds6.string.phone_call_ding_type_name));
                    break;
                // shan_sms keeps its own label but gets the key app.
                case "shan_sms":
                    item.key = "app";
                    item.label = formatDingAlias(AppContext2.getContext().getString(ResourceIds6.string.flash_sms_ding_type_name));
                    break;
            }
            dingTypes.add(item);
        }

        return dingTypes;
    }

    /**
     * Asks DingService to check the receivers and passes back the ids whose check has canOperation
     * false; a null or empty result gives an empty list. If DingService is not registered, the
     * callback is never invoked.
     */
    public static void checkReceivers(List<String> receivers, final ResultCallback<List<String>> callback) {
        DingService dingService = ServiceLocator2.get(DingService.class);
        if (dingService != null) {
            dingService.checkDingReceivers(receivers, new ResultCallback<List<DingReceiverCheckModel>>() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    callback.onError(errorInfo);
                }

                @Override
                public void onSuccess(List<DingReceiverCheckModel> result) {
                    List<String> filteredReceiverIds = new ArrayList<>();
                    if (!DingUtils2.isEmpty(result)) {
                        for (DingReceiverCheckModel model : result) {
                            if (!model.canOperation) {
                                filteredReceiverIds.add(model.receiverId);
                            }
                        }
                    }
                    callback.onSuccess(filteredReceiverIds);
                }
            });
        }
    }

    /**
     * Reports the word to AuditService under the emm_sensitive_word_blocking event with a
     * localized description, and silently skips the report when the service is absent.
     */
    public static void reportSensitiveWord(String word) {
        AuditService auditService = ServiceLocator2.get(AuditService.class);
        if (auditService != null) {
            Map<String, String> record = new java.util.HashMap<>();
            record.put("operatorObject", word);
            record.put("operatorLog", AppContext2.getContext().getString(ResourceIds6.string.im_check_sensitive_word));
            auditService.report("emm_sensitive_word_blocking", record, null);
        }
    }

    /**
     * Applies the same classification as getAtType: -1 for null or empty, 1 when a colon is
     * present, 2 for @ without a colon, and 0 otherwise.
     */
    public static int getAtKind(String extraAt) {
        if (TextUtils.isEmpty(extraAt)) {
            return -1;
        }
        if (extraAt.contains(":")) {
            return 1;
        } else if (extraAt.contains("@")) {
            return 2;
        }
        return 0;
    }
}
