/*
 * Builds the chat menu entries offered in education group conversations. Each getChatEntries call
 * creates a new EduGroupEntryProvider. The provider gathers fixed entries, then custom and remote
 * ones, and filters every entry through its own shouldShow. shouldShow lets an entry through only
 * if its key or app id is in the shared entryTypeIds table. The classroom tools are also dropped
 * unless the current user has class info for the conversation. EduGroupEntry fills ${classId},
 * ${swfrom} and ${lwfrom} into its URL template after super.resolveUrl, while ChatCheckinEntry
 * builds its own link from the conversation and corp ids.
 */
package taurus;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.plugin.annotation.Customized;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig.EntryType;
import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarItemObject;
import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarObject;
import com.alibaba.android.dingtalkim.imtools.EduGroupUtils;
import com.alibaba.android.dingtalkim.plugin.impl.education.util.EduClassInfoManager;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Customized(bizCode = "education")
@RegisterPlugin("im_education_chat_app_model_plugin")
public class EduChatAppPlugin implements ChatAppPlugin {

    /**
     * Shared by every provider and filled once in the static initializer; it acts as the
     * allow-list in shouldShow and is what getEntryTypeIds returns. Keys mix EntryType constants,
     * String entry keys and one Long, and each maps to a distinct number from 1 to 23.
     */
    private static final Map<Object, Integer> entryTypeIds;

    static {
        entryTypeIds = new HashMap<>();
        entryTypeIds.put(EntryType.Album, 1);
        entryTypeIds.put(EntryType.Camera, 2);
        entryTypeIds.put(EntryType.Video, 3);
        entryTypeIds.put("classRoom", 4);
        entryTypeIds.put(EntryType.Live, 5);
        entryTypeIds.put("homeWork", 6);
        entryTypeIds.put("clockIn", 7);
        entryTypeIds.put("notice", 8);
        entryTypeIds.put("achievement", 9);
        entryTypeIds.put(EntryType.DingSchedule, 10);
        entryTypeIds.put("awards", 11);
        entryTypeIds.put("classCircle", 12);
        entryTypeIds.put(EntryType.GroupBill, 13);
        entryTypeIds.put(EntryType.GroupNote, 14);
        entryTypeIds.put("form", 15);
        entryTypeIds.put(EntryType.Space, 16);
        entryTypeIds.put(EntryType.DingDoc, 17);
        entryTypeIds.put(EntryType.Doc, 18);
        entryTypeIds.put(EntryType.Favorite, 19);
        entryTypeIds.put(EntryType.Gis, 20);
        entryTypeIds.put(EntryType.RedPacket, 21);
        entryTypeIds.put(EntryType.VideoRedPacket, 22);
        // This key is boxed as a Long, so it equals only a Long -8; an Integer -8 is not equal
        // under HashMap lookup.
        entryTypeIds.put((long) -8, 23); //考勤
    }

    /**
     * Compared with the miniAppId query parameter of each toolbar action URL in findEduToolbarUrl;
     * a match decides between the bill entry and the check-in fallback.
     */
    static final String EDU_MINI_APP_ID = "YOUR_EDU_MINI_APP_ID";

    @Override
    public List<ChatMenuItem> getChatEntries(ActivityHost host, ChatContext chatContext) {
        // A fresh provider per call means isEduClassGroup and the toolbar lookup are computed from
        // the conversation and user at this moment.
        return new EduGroupEntryProvider(host.getActivity(), chatContext).buildMenuItems();
    }

    /**
     * Serves both as the entry source and, through register(this) in registerDefaults, as the
     * ChatEntryFilter whose shouldShow decides which built entries remain.
     */
    static class EduGroupEntryProvider extends AbstractChatPlugin implements ChatEntryFilter {

        EduGroupEntryProvider(Activity a, ChatContext ctx) {
            super(a, ctx);
            // Any non-null class info for this conversation and the current uid marks the chat as
            // a class group; shouldShow reads this flag to hide the six classroom tools otherwise.
            isEduClassGroup = EduClassInfoManager.getInstance().getClassInfo(ctx.getConversation(),
                    UserEngineInterface.getInterfaceImpl().getCurrentUid()) != null;
        }

        @Override
        protected void registerDefaults() {
            register(new ChatEntryRegistrar());
            register(this);
        }

        boolean isEduClassGroup;

        @Override
        protected List<BaseChatEntry> buildEntries() {
            List<BaseChatEntry> entries = new ArrayList<BaseChatEntry>();
            // Fixed entries come first, then custom entries and remote entries are appended, so
            // list order follows these three calls.
            entries.addAll(createEntries(activity, context));
            addCustomEntries(entries);
            addRemoteEntries(entries);
            return entries;
        }

        @Override
        protected BaseChatEntry createEntry(MicroAPPObject app) {
            // App id -8 becomes the check-in entry with its own click handling, and 15008 becomes
            // a class circle URL entry keyed "classCircle" with the class circle template; any
            // other app uses the base createEntry.
            if (app.appId == -8L) {
                return new ChatCheckinEntry(activity, context, app);
            } else if (app.appId == 15008) {
                return new EduGroupEntry(activity, context,
                        "classCircle",
                        classCircleIcon,
                        ResourceUtils.getString(R.string.dt_im_edu_group_circle),
                        classCircleUrl);
            }
            return super.createEntry(app);
        }

        /**
         * Returns the first toolbar action URL whose miniAppId query parameter equals
         * EDU_MINI_APP_ID. It returns null when there is no conversation, no toolbar, no items or
         * no match. Null items and empty URLs are skipped before parsing. Example: an item whose
         * URL carries miniAppId equal to EDU_MINI_APP_ID returns that URL as serialised by
         * Uri.toString().
         */
        private String findEduToolbarUrl() {
            Conversation conversation = context.getConversation();
            if (conversation == null) {
                return null;
            }
            String cid = conversation.conversationId();
            String corpId = ActivityHelper2.getCurrentCorpId();
            ToolbarObject toolbar = ToolbarManager.getInstance().getToolbar(cid, corpId);
            if (toolbar != null && toolbar.mItems != null) {
                for (ToolbarItemObject item : toolbar.mItems) {
                    if (item != null && !TextUtils.isEmpty(item.mActionUrl)) {
                        Uri uri = Uri.parse(item.mActionUrl);
                        String appId = uri.getQueryParameter("miniAppId");
                        if (TextUtils.equals(appId, EDU_MINI_APP_ID)) {
                            // The first match wins; later items are not examined.
                            return uri.toString();
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onConversationChanged(Conversation conversation) {
        }

        @Override
        protected Map<Object, Integer> getEntryTypeIds() {
            return entryTypeIds;
        }

        @Override
        public boolean shouldShow(Conversation conversation, BaseChatEntry entry) {
            // The lookup key depends on the entry kind: app entries use their app id, URL entries
            // use getEntryKey (or the entryKey field when that is null), and other entries use
            // entryKey. An app entry whose app object is null keeps a null key; the table has no
            // null key, so the entry is hidden.
            Object entryKeyOrAppId = null;
            if (entry instanceof MicroAppChatEntry) {
                MicroAPPObject app = ((MicroAppChatEntry) entry).getAppObject();
                if (app != null) {
                    entryKeyOrAppId = app.appId;
                }
            } else if (entry instanceof UrlChatEntry) {
                UrlChatEntry urlEntry = (UrlChatEntry) entry;
                Object entryKey = urlEntry.getEntryKey();
                // Outside a class group these six keys are rejected before the table lookup.
                // "form" and "classCircle" are not in this list, so they stay visible in any
                // education chat.
                if (!isEduClassGroup && ("classRoom".equals(entryKey) || "homeWork".equals(entryKey) || "clockIn".equals(entryKey) ||
                        "notice".equals(entryKey) || "achievement".equals(entryKey) || "awards".equals(entryKey))) {
                    return false;
                }
                entryKeyOrAppId = entryKey != null ? entryKey : entry.entryKey;
            } else {
                entryKeyOrAppId = entry.entryKey;
            }
            return entryTypeIds.containsKey(entryKeyOrAppId);
        }

        /**
         * Adds every fixed entry in display order, whatever the class-group status; hiding happens
         * later in shouldShow. Feature switches decide whether live is added and whether calendar
         * or doc is used. Group bill is added only for super or small class groups.
         */
        private List<BaseChatEntry> createEntries(Activity activity, ChatContext context) {
            List<BaseChatEntry> entries = new ArrayList<>();

            // 发信息
            entries.add(new MessageChatEntry(activity, context));

            // 发文件
            entries.add(new FileChatEntry(activity, context));

            // 图片视频
            entries.add(new ImageChatEntry(activity, context));
            entries.add(new VideoChatEntry(activity, context));

            // 视频直播
            if (FeatureSwitches.isLiveEntryEnabled()) {
                entries.add(new LiveChatEntry(activity, context));
            }

            // Exactly one of the calendar and doc entries is added, never both.
            if (FeatureSwitches.isCalendarEntryEnabled()) {
                entries.add(new CalendarChatEntry(activity, context));
            } else {
                entries.add(new DocChatEntry(activity, context));
            }

            // 群日程
            entries.add(new ScheduleChatEntry(activity, context));

            // 群笔记
            entries.add(new GroupNoteChatEntry(activity, context));

            // 红包
            entries.add(new RedPacketChatEntry(activity, context));

            if (EduGroupUtils.isSuperGroup(context.getConversation()) || EduGroupUtils.isSmallClassGroup(context.getConversation())) {
                entries.add(new GroupBillChatEntry(activity, context));
            }

            // 工具栏中配置了教育小程序时使用其地址
            String url = findEduToolbarUrl();
            // A matching toolbar URL makes the bill entry open that URL. Otherwise the check-in
            // fallback takes its place, so exactly one of the two is always added.
            if (!TextUtils.isEmpty(url)) {
                entries.add(new PayClassBillEntry(activity, context, url));
            } else {
                entries.add(new CheckinFallbackEntry(activity, context));
            }

            // 钉钉文档
            entries.add(new DocumentChatEntry(activity, context));

            // 班级课堂
            entries.add(new EduGroupEntry(activity, context,
                    "classRoom",
                    classRoomIcon,
                    ResourceUtils.getString(R.string.dt_im_edu_group_class_room),
                    "") {
                // The classroom entry has an empty URL template and instead navigates through
                // ClassRoomNavigator with only the corp id set.
                @Override
                public void onClick(View view) {
                    ClassRoomParams params = new ClassRoomParams();
                    params.setCorpId(context.getCorpId());
                    ClassRoomNavigator.getInstance().navigate(activity, params);
                }
            });

            // 大家作业
            entries.add(new EduGroupEntry(activity, context,
                    "homeWork",
                    homeWorkIcon,
                    ResourceUtils.getString(R.string.dt_im_edu_group_home_work),
                    homeWorkUrl));

            // 班级打卡
            entries.add(new EduGroupEntry(activity, context,
                    "clockIn",
                    clockInIcon,
                    ResourceUtils.getString(R.string.dt_im_edu_group_clock_in),
                    clockInUrl));

            // 班级通知
            entries.add(new EduGroupEntry(activity, context,
                    "notice",
                    noticeIcon,
                    ResourceUtils.getString(R.string.dt_im_edu_group_notice),
                    noticeUrl));

            // 学生成绩
            entries.add(new EduGroupEntry(activity, context,
                    "achievement",
                    achievementIcon,
                    ResourceUtils.getString(R.string.dt_im_edu_group_achievement),
                    achievementUrl));

            // 我要颁奖
            entries.add(new EduGroupEntry(activity, context,
                    "awards",
                    awardsIcon,
                    ResourceUtils.getString(R.string.dt_im_edu_group_awards),
                    awardsUrl));

            // 我要表单
            entries.add(new EduGroupEntry(activity, context,
                    "form",
                    formIcon,
                    ResourceUtils.getString(R.string.dt_im_edu_group_form),
                    formUrl));
            return entries;
        }

    }

    /**
     * URL entry that adds education placeholders on top of super.resolveUrl. The two constructors
     * differ only in whether the key is a String or an EntryType.
     */
    static class EduGroupEntry extends UrlChatEntry {

        public EduGroupEntry(Activity activity, ChatContext context, String entryKey,
                             String iconUrl, String name, String urlTemplate) {
            super(activity, context, entryKey, iconUrl, name, urlTemplate);
        }

        public EduGroupEntry(Activity activity, ChatContext context, EntryType entryType,
                             String iconUrl, String name, String urlTemplate) {
            super(activity, context, entryType, iconUrl, name, urlTemplate);
        }

        @Override
        protected String resolveUrl(String input) {
            // A null or empty template is returned as it is, skipping both the base resolution and
            // the replacements. This is how the classroom entry's empty template stays empty.
            if (TextUtils.isEmpty(input)) {
                return input;
            }
            String url = super.resolveUrl(input);
            Conversation conversation = getConversation();
            String swfrom = EduGroupUtils.getSwfrom(conversation);
            // String.replace throws on a null replacement, so a missing swfrom becomes empty and
            // ${swfrom} is simply removed.
            swfrom = (swfrom == null) ? "" : swfrom;
            String lwfrom = EDU_CLASS_GROUP_TAG;
            // Only ${classId}, ${swfrom} and ${lwfrom} are replaced here, always with ${lwfrom}
            // set to EDU_CLASS_GROUP_TAG. Other placeholders such as ${corpId} or ${cid} are left
            // as super.resolveUrl produced them. Values are inserted as plain text without URL
            // encoding.
            return url.replace("${classId}", String.valueOf(EduGroupUtils.getClassId(conversation)))
                    .replace("${swfrom}", swfrom)
                    .replace("${lwfrom}", lwfrom);
        }

    }

    /**
     * Group bill entry keyed by EntryType.GroupBill that opens the matched toolbar URL instead of
     * a template constant. It still passes through EduGroupEntry placeholder replacement.
     */
    static class PayClassBillEntry extends EduGroupEntry {

        public PayClassBillEntry(Activity activity, ChatContext context, String url) {
            super(activity, context, EntryType.GroupBill,
                    payBillIcon, ResourceUtils.getString(R.string.dt_pay_class_bill_pay), url);
        }

    }

    /**
     * Micro app entry whose click opens a link built from checkinUrl rather than from its app
     * object.
     */
    static class ChatCheckinEntry extends MicroAppChatEntry {

        ChatCheckinEntry(Activity activity, ChatContext context, MicroAPPObject app) {
            super(activity, context, app);
        }

        @Override
        public void onClick(View v) {
            // getConversation must be non-null here. A null cid or corp id becomes an empty
            // string, because String.replace rejects null replacements.
            Conversation conversation = getConversation();
            String cid = conversation.conversationId();
            String corpId = ConversationUtils.getCorpId(conversation);
            // String.replace substitutes every occurrence, and ${corpId} occurs twice in
            // checkinUrl.
            String url = checkinUrl.replace("${cid}", cid == null ? "" : cid)
                    .replace("${corpId}", corpId == null ? "" : corpId);
            MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activity, Uri.parse(url), null);
        }

    }

    /**
     * Public value that EduGroupEntry.resolveUrl substitutes for ${lwfrom} in every template.
     */
    public static final String EDU_CLASS_GROUP_TAG = "eduClassGroup";
    private static final String classRoomIcon = "https://img.cdn.example/tfs/TB1fwzPknM11u4jSZPxXXahcXXa-128-128.png";
    private static final String homeWorkIcon = "https://img.cdn.example/tfs/TB1e.wcgmslXu8jSZFuXXXg7FXa-128-128.png";
    /**
     * Placeholders sit inside URL-encoded query and page parameters. They are substituted as plain
     * text, so the inserted values are not encoded.
     */
    private static final String homeWorkUrl = "appclient://client.example/action/open_mini_app?miniAppId=YOUR_HOMEWORK_MINI_APP_ID" +
            "&query=corpId%3D${corpId}%26lwfrom%3D${lwfrom}" +
            "&page=pages%2Flist%2Findex";
    private static final String clockInIcon = "https://img.cdn.example/tfs/TB18G1zg7cx_u4jSZFlXXXnUFXa-128-128.png";
    private static final String clockInUrl = "appclient://client.example/action/open_mini_app?miniAppId=YOUR_CLOCK_IN_MINI_APP_ID" +
            "&mainTask=true" +
            "&query=corpId%3D${corpId}%26mainTask%3Dtrue%26lwfrom%3D${lwfrom}" +
            "&page=pages%2Fcard-add%2Ftemplate-list%2Findex%3FcardBizId%3D${classId}";
    private static final String noticeIcon = "https://img.cdn.example/tfs/TB14v1KT2b2gK0jSZK9XXaEgFXa-128-128.png";
    private static final String noticeUrl = "appclient://client.example/action/open_mini_app?miniAppId=YOUR_NOTICE_MINI_APP_ID" +
            "&query=corpId%3D${corpId}%26lwfrom%3D${lwfrom}" +
            "&page=pages%2Ftemplate-list%2Findex%3Ftype%3Dclass";
    private static final String achievementIcon = "https://img.cdn.example/tfs/TB14_qPTWL7gK0jSZFBXXXZZpXa-128-128.png";
    private static final String achievementUrl = "appclient://client.example/action/open_mini_app?miniAppId=YOUR_HOMEWORK_MINI_APP_ID" +
            "&query=corpId%3D${corpId}%26lwfrom%3D${lwfrom}" +
            "&page=pages%2Fscore-add%2Findex";
    private static final String awardsIcon = "https://img.cdn.example/tfs/TB1bnCNT1H2gK0jSZJnXXaT1FXa-134-128.png";
    private static final String awardsUrl = "appclient://client.example/action/open_mini_app?miniAppId=YOUR_AWARDS_MINI_APP_ID" +
            "&ddJoinNavi=1001&query=corpId%3D${corpId}%26lwfrom%3D${lwfrom}" +
            "&page=pages%2Fadd-type%2Fadd-type";
    private static final String formIcon = "https://img.cdn.example/tfs/TB1f2yJT.z1gK0jSZLeXXb9kVXa-128-128.png";
    /**
     * The only template that uses ${cid} and ${swfrom}, and a web URL rather than a mini app link.
     */
    private static final String formUrl = "https://form.service.example/index.htm#/index/${corpId}?bizType=1&cid=${cid}&swfrom=${swfrom}&source=grp_plugin";
    private static final String payBillIcon = "https://gw.cdn.example/tfs/TB1SmHFalv0gK0jSZKbXXbK2FXa-128-128.png";
    /**
     * Used only by ChatCheckinEntry.onClick, which fills ${cid} and ${corpId} itself without going
     * through resolveUrl.
     */
    private static final String checkinUrl = "appclient://client.example/action/open_mini_app?appId=123&ddMode=float&containerType=online&page=https%3a%2f%2fattendance.service.example%2f%2fattendance%2fmobile%2fpaasForm.html%3ffrom%3deducation%26corpid%3d${corpId}%23%2fchatCheckin%2f${corpId}%2f${cid}";
    private static final String classCircleIcon = "https://img.cdn.example/tfs/TB1wLW4TVP7gK0jSZFjXXc5aXXa-128-128.png";
    private static final String classCircleUrl = "appclient://client.example/action/open_mini_app?miniAppId=YOUR_CLASS_CIRCLE_MINI_APP_ID&mainTask=true" +
            "&query=corpId%3D${corpId}%26mainTask%3Dtrue%26lwfrom%3D${lwfrom}%26classId%3D${classId}" +
            "&page=pages%2FcircleEditor%2FcircleEditor";
}
