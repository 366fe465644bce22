/*
 * Builds and shows a bottom-sheet panel for sending meeting details through several channels. The
 * details come either from a live conference session or from an external invite request. Each
 * entry point wraps its source in a ShareData subclass, and showShareFragment hands that object to
 * ShareDialogFragment, which lays ShareOption items out in a three-column grid. The options come
 * from configured ShareDialogProvider slots or from the built-in list. A tap shares through the
 * option when the data allows that channel, reports the channel through onShared and closes the
 * panel; cancel or back reports null instead. When the session path cannot show the panel, it
 * opens the message-forward page.
 */
package com.alibaba.android.teleconf.mozi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkui.dialog.DtBottomDialogFragment;
import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.template.UiTemplate;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.dingtalk.telebase.models.ConfInviteType;
import com.alibaba.laiwang.tide.share.business.BaseShareUnit;
import com.alibaba.laiwang.tide.share.business.ShareInfo;
import com.alibaba.wukong.Callback;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.AppResources9;
import taurus.Callback3;
import taurus.CallResult;
import taurus.ClickReporter;
import taurus.ClipboardHelper;
import taurus.CollectionUtils2;
import taurus.CollectionUtils5;
import taurus.ConferenceFeatureFlags;
import taurus.ConfigManager3;
import taurus.ConfigReader;
import taurus.ConfigUtils;
import taurus.ConfSettings2;
import taurus.ConversationInfo;
import taurus.InviteRequest2;
import taurus.IMUtils;
import taurus.RawConfig;
import taurus.RawConfigAware;
import taurus.ShareBridge2;
import taurus.ShareDialogProvider;
import taurus.ShareInfoService;
import taurus.StringResolver;
import taurus.StringUtils2;
import taurus.BottomSheetUtils;
import taurus.ToastProvider;

/**
 * 分享对话框
 *
 */
public class ShareConfSelectDialog {
    /**
     * Column count of the grid set up in createContentView.
     */
    public static final int GRID_SPAN_COUNT = 3;
    private static final String TAG = "ShareConfSelectDialog";

    /**
     * 展示分享对话框
     *
     * @param activity 当前Activity
     * @param session  当前会议会话
     */
    public static void showShareDialog(final Activity activity, final IConfSession session) {
        // With this flag off the panel is never used: the forward page opens at once, before the
        // activity and session checks below.
        if (!ConferenceFeatureFlags.isMoziPstnShareEnabled()) {
            shareConfIdFallback(activity, session);
            return;
        }
        // The fragment needs an AppCompatActivity for its fragment manager. A dead activity,
        // another activity type or a null session ends here without the fallback.
        if (!ActivityUtils.isActivityAlive(activity) || !(activity instanceof AppCompatActivity) || session == null) {
            return;
        }
        // Without a ShareInfoService component the session cannot supply share text, so the
        // forward page is used instead.
        final ShareInfoService shareInfoService = session.getComponent(ShareInfoService.class);
        if (shareInfoService == null) {
            shareConfIdFallback(activity, session);
            return;
        }
        // The share info arrives through a callback. By the time onSuccess3 runs the activity may
        // have finished, which showShareFragment checks again.
        shareInfoService.getShareInfo(new Callback3<ShareInfoService.ShareInfo2>() {
            @Override
            public void onSuccess3(ShareInfoService.ShareInfo2 shareInfo) {
                SessionShareData data = new SessionShareData(session, shareInfo);
                showShareFragment((AppCompatActivity) activity, data);
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.warn(TAG, "get PSTN share info failed " + CallResult.toText(result));
                // A failed lookup falls back to the forward page rather than showing a panel
                // without content.
                shareConfIdFallback(activity, session);
            }
        });
    }

    /**
     * Entry point for an external invite request. Whatever channel the user taps, or null on
     * cancel or back, reaches callback as an InviteRequest2 through RequestShareData.onShared.
     */
    public static void showRequestShareDialog(Activity activity, ConversationInfo request, Callback<InviteRequest2> callback) {
        if (!ActivityUtils.isActivityAlive(activity) || !(activity instanceof FragmentActivity)) {
            DDLog.error(TAG, "show failed");
            return;
        }
        RequestShareData data = new RequestShareData(request, callback);
        showShareFragment((FragmentActivity) activity, data);
    }

    private static void showShareFragment(FragmentActivity activity, ShareData data) {
        // Both entry points pass through here. The session path arrives from an asynchronous
        // callback, so the activity is checked again.
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        // Showing a fragment after the manager has saved its state throws IllegalStateException,
        // so the panel is dropped in that case.
        if (data == null
                || activity.getSupportFragmentManager() == null
                || activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setShareData(data);
        // Each call adds a new fragment under this tag. A second call shows a second panel rather
        // than replacing the first.
        fragment.show(activity.getSupportFragmentManager(), "share_dialog");
    }

    /**
     * Built-in order is card first, then the two external text channels only while
     * ConfSettings2.isConfInterShareEnabled() is false, then copy and SMS. For example, with
     * inter-share enabled the grid shows three items instead of five.
     */
    private static List<ShareOption> buildShareItems(Activity activity) {
        List<ShareOption> items = new LinkedList<>();
        items.add(new DingTalkShareItem(activity));
        if (!ConfSettings2.isConfInterShareEnabled()) {
            items.add(new WeChatShareItem(activity));
            items.add(new QqShareItem(activity));
        }
        items.add(new CopyShareItem(activity));
        items.add(new SmsShareItem(activity));

        return items;
    }

    // 无法展示分享面板时，改为以会议卡片形式转发
    private static void shareConfIdFallback(Activity activity, IConfSession session) {
        // Needs both a session and a valid activity; without either, nothing is shown at all.
        if (session == null || !ActivityUtils.isActivityValid(activity)) {
            return;
        }
        launchShareIntent(activity, session.getLocalUserId());
    }

    private static void launchShareIntent(final Activity activity, String confId) {
        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }
        // The id and the share action travel to the forward page in this bundle under these keys.
        Bundle bundle = new Bundle();
        bundle.putString("conferenceId", confId);
        bundle.putString("k_conf_action", "conf_action_share");
        IMUtils.navToMsgForwardPage(activity, bundle, "intent_action_from_tele_conf", null);
    }

    /**
     * One channel in the grid. Its invite type is checked against ShareData.isAvailable and
     * reported through onShared. getLabel and getIconRes supply the cell's text and image.
     */
    public interface ShareOption {
        ConfInviteType getInviteType();

        void share(ShareData data);

        String getLabel();

        int getIconRes();
    }

    /**
     * One grid cell. The ShareData is fixed when the cell is created, while the option changes on
     * every bind, so a recycled cell acts for whichever option it was last bound to.
     */
    static class ShareItemViewHolder extends RecyclerView.ViewHolder {

        private TextView labelView;
        private ImageView iconView;

        private ShareOption option;

        public ShareItemViewHolder(Activity activity, ViewGroup parent, final ShareData shareData) {
            super(LayoutInflater.from(activity).inflate(

                    AppResources9.Layout2.layout_conf_share_item, parent, false));

            labelView = (TextView) (itemView.findViewById(AppResources9.Id.conf_share_item_text));
            iconView = (ImageView) (itemView.findViewById(AppResources9.Id.conf_share_item_icon_image));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before the first bind the option is null, so a tap only runs onItemSelected.
                    if (option != null && shareData != null) {
                        ConfInviteType type = option.getInviteType();
                        // A channel the data excludes does not share, yet onShared still receives
                        // its type. A RequestShareData callback therefore hears about the tap
                        // either way.
                        if (shareData.isAvailable(type)) {
                            option.share(shareData);
                        }
                        shareData.onShared(type);
                    }

                    // Runs even when nothing was shared. The fragment's subclass overrides this
                    // hook to close the panel.
                    onItemSelected();
                }
            });

        }

        /**
         * A null option leaves the previous option, label and icon in place.
         */
        void bind(final ShareOption option) {
            if (option != null) {
                this.option = option;
                labelView.setText(option.getLabel());
                iconView.setImageResource(option.getIconRes());
            }
        }

        public void onItemSelected() {
        }
    }

    /**
     * Holds an option's activity and invite type and guards every share. doShare runs only while
     * the activity is valid and the data is non-null, so subclasses never need to null-check data.
     */
    public static abstract class BaseShareItem implements ShareOption {

        protected Activity activity;
        protected ConfInviteType inviteType;

        public BaseShareItem(Activity activity, ConfInviteType inviteType) {
            this.activity = activity;
            this.inviteType = inviteType;
        }

        protected abstract void doShare(Activity activity, ShareData data);

        @Override
        public ConfInviteType getInviteType() {
            return inviteType;
        }

        @Override
        public void share(ShareData data) {
            if (ActivityUtils.isActivityValid(activity) && data != null) {
                doShare(activity, data);
            }
        }
    }

    /**
     * Card channel. It forwards the conference id through the same forward page used by the
     * fallback path.
     */
    static class DingTalkShareItem extends BaseShareItem {
        private int iconResId;

        public DingTalkShareItem(Activity activity) {
            super(activity, ConfInviteType.DINGTALK);

            BaseShareUnit shareUnit = ShareBridge2.createDingDingFriendShareUnit(activity);
            // If the share unit or its info is missing, the icon id keeps its default of 0.
            if (shareUnit != null && shareUnit.getmShareUnitInfo() != null) {
                iconResId = shareUnit.getmShareUnitInfo().getIcon();
            }
        }

        @Override
        protected void doShare(final Activity activity, ShareData data) {
            String confId = data.getConfId();
            // RequestShareData always returns a null id, so for invite requests this channel only
            // logs.
            if (TextUtils.isEmpty(confId)) {
                DDLog.error(TAG, "shareCard failed, confId is null");
            } else {
                ClickReporter.reportClick("conf_share_dingtalk");
                launchShareIntent(activity, confId);
            }
        }

        @Override
        public String getLabel() {
            return StringResolver.getString(AppResources9.string.dt_conf_share_conf_to_card);
        }

        @Override
        public int getIconRes() {
            return iconResId;
        }
    }

    static class WeChatShareItem extends BaseShareItem {
        private int iconResId;

        WeChatShareItem(Activity activity) {
            super(activity, ConfInviteType.WEIXIN);

            BaseShareUnit shareUnit = ShareBridge2.createWeixinFriendShareUnit(activity);
            if (shareUnit != null && shareUnit.getmShareUnitInfo() != null) {
                iconResId = shareUnit.getmShareUnitInfo().getIcon();
            }
        }

        @Override
        protected void doShare(Activity activity, ShareData data) {
            // Missing or empty content only logs. The click is reported only on the branch that
            // actually shares.
            if (StringUtils2.isEmpty(data.getContent())) {
                DDLog.error(TAG, "share by weixin failed, msg is null");
            } else {
                ClickReporter.reportClick("conf_share_weixin");
                ShareBridge2.shareTextToWeiXin(activity, null, data.getContent(), false);
            }
        }

        @Override
        public String getLabel() {
            return StringResolver.getString(AppResources9.string.dt_conf_share_conf_to_weixin);
        }

        @Override
        public int getIconRes() {
            return iconResId;
        }
    }

    static class QqShareItem extends BaseShareItem {

        private BaseShareUnit shareUnit;

        public QqShareItem(Activity activity) {
            super(activity, ConfInviteType.QQ);

            // The unit is created once here and reused for the icon and for every share.
            shareUnit = ShareBridge2.createQQFriendShareUnit(activity);
        }

        @Override
        protected void doShare(Activity activity, ShareData data) {
            if (StringUtils2.isEmpty(data.getContent())) {
                DDLog.error(TAG, "share by qq failed, msg is null");
            } else {
                ClickReporter.reportClick("conf_share_qq");
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setShareType(1);
                shareInfo.setContent(data.getContent());
                ShareBridge2.doShare2(activity, shareUnit, shareInfo);
            }
        }

        @Override
        public String getLabel() {
            return StringResolver.getString(AppResources9.string.dt_conf_share_conf_to_qq);
        }

        @Override
        public int getIconRes() {
            // The icon is read from the unit on each call and is 0 when the unit has no info.
            return shareUnit.getmShareUnitInfo() == null ? 0 : shareUnit.getmShareUnitInfo().getIcon();
        }
    }

    static class SmsShareItem extends BaseShareItem {

        private BaseShareUnit shareUnit;

        public SmsShareItem(Activity activity) {
            super(activity, ConfInviteType.SMS);

            shareUnit = ShareBridge2.createSmsShareUnit(activity);
        }

        @Override
        protected void doShare(Activity activity, ShareData data) {
            if (StringUtils2.isEmpty(data.getContent())) {
                DDLog.error(TAG, "share by sms failed, msg is null");
            } else {
                ClickReporter.reportClick("conf_share_sms");
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setShareType(1);
                // For SMS the message goes into the extension map under sms_content rather than
                // into the content field that QqShareItem sets.
                Map<String, String> ext = new HashMap<>();
                ext.put("sms_content", data.getContent());
                shareInfo.setExtention(ext);
                ShareBridge2.doShare2(activity, shareUnit, shareInfo);
            }
        }

        @Override
        public String getLabel() {
            return StringResolver.getString(AppResources9.string.dt_conf_share_conf_to_sms);
        }

        @Override
        public int getIconRes() {
            return shareUnit.getmShareUnitInfo() == null ? 0 : shareUnit.getmShareUnitInfo().getIcon();
        }
    }

    static class CopyShareItem extends BaseShareItem {
        /**
         * Needs no share unit, so its icon is a fixed drawable.
         */
        public CopyShareItem(Activity activity) {
            super(activity, ConfInviteType.COPY);
        }

        @Override
        protected void doShare(Activity activity, ShareData data) {
            if (StringUtils2.isEmpty(data.getContent())) {
                DDLog.error(TAG, "share by copy failed, msg is null");
            } else {
                ClickReporter.reportClick("conf_share_copy");
                ClipboardHelper.copyText(activity, data.getContent(), null);
                ToastProvider.getProvider().showToast(AppResources9.string.dt_conf_share_conf_to_copy_toast);
            }
        }

        @Override
        public String getLabel() {
            return StringResolver.getString(AppResources9.string.dt_conf_share_conf_to_copy);
        }

        @Override
        public int getIconRes() {
            return AppResources9.UiDrawables.conf_share_copy_icon;
        }
    }

    /**
     * Registered under the same key that it reads its config from. rawConfig starts from
     * ConfigManager3 and may be replaced through setRawConfig.
     */
    @RegisterContainer("and_tele_share_panel")
    public static class ShareDialogFragment extends DtBottomDialogFragment implements RawConfigAware {

        private ShareData shareData;
        /**
         * Resolved once when the fragment instance is created; it is null when ConfigManager3 has
         * no instance.
         */
        private RawConfig rawConfig = ConfigManager3.getInstance() == null ? null : ConfigManager3.getInstance().getConfig("and_tele_share_panel");

        @Override
        public void setRawConfig(RawConfig rawConfig) {
            this.rawConfig = rawConfig;
        }

        @Override
        public RawConfig getRawConfig() {
            return rawConfig;
        }

        @Slot(value = "shareItems", defaultValue = SlotDefaultValue.EMPTY, description = "")
        List loadShareItems() {
            // Reads the shareItems slot from rawConfig as ShareDialogProvider objects.
            // toShareOptions then turns them into grid options.
            return ConfigReader.readSlot(rawConfig, "shareItems", this, "", ShareDialogProvider.class);
        }

        /**
         * Must be called before createContentView, which reads this field. A fragment recreated by
         * the system starts with null data, so its title is hidden and its taps share nothing.
         */
        public void setShareData(ShareData shareData) {
            this.shareData = shareData;
        }

        @Override
        public View createContentView(Context context, Dialog dialog) {
            View view = LayoutInflater.from(context).inflate(AppResources9.Layout2.layout_conf_share_dialog, null);

            TextView titleView = view.findViewById(AppResources9.Id.txt_conf_share_conf_title);
            String title = null;
            if (shareData != null) {
                title = shareData.getTitle();
                titleView.setText(title);
            }
            // The title row is hidden both when there is no data and when the data's title is
            // empty.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            }

            View msgLayout = view.findViewById(AppResources9.Id.conf_share_msg_layout);
            TextView msgView = view.findViewById(AppResources9.Id.conf_share_msg);
            // The message row is always hidden here, though its text is still filled in below.
            msgLayout.setVisibility(View.GONE);
            if (shareData != null) {
                msgView.setText(shareData.getContent());
            }

            view.findViewById(AppResources9.Id.conf_share_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss does not go through onCancel, so the null report below happens once
                    // for this button.
                    dismiss();
                    if (shareData != null) {
                        shareData.onShared(null);
                    }
                }
            });

            final List<ShareOption> optionList;
            RecyclerView listView = view.findViewById(AppResources9.Id.conf_share_list);
            // When the framework flag is on, config-driven options replace the built-in list.
            if (ConfigUtils.isMobanFrameworkEnabled()) {
                optionList = toShareOptions(loadShareItems());
            } else {
                optionList = buildShareItems(getActivity());
            }

            // Three columns: for example, five built-in items fill one row of three and a second
            // row of two.
            listView.setLayoutManager(new GridLayoutManager(getActivity(), GRID_SPAN_COUNT));
            listView.setAdapter(new RecyclerView.Adapter() {
                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    bindItem((ShareItemViewHolder) holder, position);
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return createItemView(parent, viewType);
                }

                public ShareItemViewHolder createItemView(ViewGroup parent, int viewType) {
                    // Each cell overrides onItemSelected to close the panel after its click
                    // handler has shared and reported.
                    return new ShareItemViewHolder(getActivity(), parent, shareData) {
                        @Override
                        public void onItemSelected() {
                            super.onItemSelected();
                            dismiss();
                        }
                    };
                }

                public void bindItem(ShareItemViewHolder holder, int position) {
                    holder.bind(optionList.get(position));
                }

                @Override
                public int getItemCount() {
                    return optionList == null ? 0 : optionList.size();
                }
            });

            // Posted so the sheet is expanded only after the view has been attached and laid out.
            if (dialog instanceof BottomSheetDialog) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        BottomSheetUtils.expandBottomSheetFragment(ShareDialogFragment.this, view);
                    }
                });
            }
            return view;
        }

        /**
         * Asks each provider for an option using the current activity and skips null results. A
         * null or empty input returns null, not an empty list.
         */
        List<ShareOption> toShareOptions(List<ShareDialogProvider> list) {
            List<ShareOption> options = null;
            if (!CollectionUtils5.isEmpty(list)) {
                options = new ArrayList<>();
                for (ShareDialogProvider provider : list) {
                    ShareOption option = provider.createDialog(getActivity());
                    if (option != null) {
                        options.add(option);
                    }
                }
            }
            return options;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (shareData != null) {
                shareData.onShared(null);
            }
        }
    }

    /**
     * Source-neutral description of what is shared. The panel uses the title and content,
     * isAvailable and onShared gate and report each tap, and the remaining getters describe the
     * meeting.
     */
    static abstract public class ShareData {
        public abstract String getTitle();

        public abstract String getContent();

        public abstract boolean isAvailable(ConfInviteType inviteType);

        public abstract void onShared(ConfInviteType inviteType);

        public abstract String getTopic();

        public abstract long getStartTime();

        public abstract long getEndTime();

        public abstract int getMeetingType();

        public abstract String getDialInfo();

        public abstract String getSource();

        public abstract String getSubtitle();

        public abstract String getPassword();

        public abstract String getConfId();

        public abstract String getShareLink();
    }

    /**
     * Backed by a live session plus the share info fetched from it. Every channel is available
     * here, and taps are not reported anywhere.
     */
    public static class SessionShareData extends ShareData {
        IConfSession session;
        ShareInfoService.ShareInfo2 info;
        String subtitle;

        public SessionShareData(IConfSession session, ShareInfoService.ShareInfo2 info) {
            this.session = session;
            this.info = info;
        }

        public SessionShareData(IConfSession session, ShareInfoService.ShareInfo2 info, String subtitle) {
            this.session = session;
            this.info = info;
            this.subtitle = subtitle;
        }

        @Override
        public String getTitle() {
            // The title text depends on the UI template chosen for the session.
            UiTemplate template = UiTemplate.fromSession(session);
            return template.getString(UiTemplate.UiTemplateKey.STRING_CONF_SHARE_CONF_TITLE);
        }

        @Override
        public String getContent() {
            if (info != null) {
                return info.shareMessage;
            }
            return null;
        }

        @Override
        public void onShared(ConfInviteType inviteType) {
        }

        @Override
        public boolean isAvailable(ConfInviteType inviteType) {
            return true;
        }

        @Override
        public String getTopic() {
            ConfInfo confInfo = getConfInfo();
            if (confInfo != null) {
                return confInfo.getMeetingNo();
            }
            return null;
        }

        @Override
        public long getStartTime() {
            ConfInfo confInfo = getConfInfo();
            if (confInfo != null) {
                return confInfo.getLastModified();
            }
            // Without conference info the start falls back to the current time, while getEndTime
            // returns 0.
            return System.currentTimeMillis();
        }

        @Override
        public long getEndTime() {
            ConfInfo confInfo = getConfInfo();
            if (confInfo != null) {
                // The end is one hour after the value getStartTime returns: 60 * 60 * 1000 =
                // 3,600,000 ms are added.
                return confInfo.getLastModified() + 60 * 60 * 1000L;
            }
            return 0L;
        }

        @Override
        public int getMeetingType() {
            return 0;
        }

        @Override
        public String getDialInfo() {
            return null;
        }

        @Override
        public String getSource() {
            return "meeting";
        }

        @Override
        public String getSubtitle() {
            return subtitle;
        }

        @Override
        public String getPassword() {
            if (info != null) {
                return info.link;
            }
            return null;
        }

        @Override
        public String getConfId() {
            if (session != null) {
                return session.getLocalUserId();
            }
            return null;

        }

        @Override
        public String getShareLink() {
            if (info != null) {
                return info.roomCode;
            }
            return null;
        }

        private ConfInfo getConfInfo() {
            if (session != null) {
                return session.getConfInfo();
            }
            return null;
        }
    }

    /**
     * Backed by an external invite request. Text comes from the request, meeting details come from
     * its schedule, and each tap or cancel is passed to callback.
     */
    public static class RequestShareData extends ShareData {
        ConversationInfo request;
        Callback<InviteRequest2> callback;

        public RequestShareData(ConversationInfo request, Callback<InviteRequest2> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public String getTitle() {
            if (request != null) {
                return request.getId();
            }
            return null;
        }

        @Override
        public String getContent() {
            if (request != null) {
                return request.getTitle();
            }
            return null;
        }

        @Override
        public void onShared(ConfInviteType inviteType) {
            if (callback != null) {
                // A null type, from cancel or back, yields an InviteRequest2 carrying null. The
                // callback only ever receives onSuccess, never a failure.
                InviteRequest2 request = new InviteRequest2(inviteType);
                callback.onSuccess(request);
            }
        }

        @Override
        public boolean isAvailable(ConfInviteType inviteType) {
            // 请求中列出的分享方式不可用
            if (request != null && inviteType != null) {
                List<String> disabledTypes = request.getExtras().excludedTypes;
                // Matching is done by the type's string value. If the list holds COPY.typeValue(),
                // tapping the copy cell shares nothing but still reports COPY.
                if (!CollectionUtils2.isEmpty(disabledTypes) && disabledTypes.contains(inviteType.typeValue())) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public String getTopic() {
            if (request != null) {
                return request.getSummary();
            }
            return null;
        }

        @Override
        public long getStartTime() {
            if (request != null) {
                // Schedule fields are read straight from the request. Without a request, the start
                // is the current time and the end and meeting type are 0.
                return request.getSchedule().startTime;
            }
            return System.currentTimeMillis();

        }

        @Override
        public long getEndTime() {
            if (request != null) {
                return request.getSchedule().endTime;
            }
            return 0;

        }

        @Override
        public int getMeetingType() {
            if (request != null) {
                return request.getSchedule().meetingType;
            }
            return 0;

        }

        @Override
        public String getDialInfo() {
            if (request != null) {
                return request.getSchedule().dialInfo;
            }
            return null;
        }

        @Override
        public String getSource() {
            return "H5";
        }

        @Override
        public String getSubtitle() {
            return null;
        }

        @Override
        public String getPassword() {
            return null;
        }

        @Override
        public String getConfId() {
            return null;
        }

        @Override
        public String getShareLink() {
            return null;
        }
    }
}
