/*
 * Shows a bottom-sheet panel of targets for sharing a conference, or falls back to the in-app
 * message-forward page when the panel can't be shown. The three public entry points each wrap
 * their input in a ShareData and meet at showDialog, which hands it to ShareDialogFragment. The
 * fragment fills two grids, app targets and system targets, from either config-driven providers or
 * fixed lists, keeping only targets whose isAvailable is true. Each grid cell is a ShareItemHolder
 * bound to one ShareFunction. A tap calls that function's share with the same ShareData and then
 * dismisses the panel.
 */
package com.alibaba.android.teleconf.mozi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkui.dialog.DtBottomDialogFragment;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.dingtalk.dingtalkframework.api.condition.ConditionFunction;
import com.alibaba.dingtalk.dingtalkframework.api.condition.ConditionFunctionNotFoundException;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.laiwang.tide.share.business.BaseShareUnit;
import com.alibaba.laiwang.tide.share.business.ShareInfo;
import com.alibaba.wukong.Callback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.ClipboardHelper;
import taurus.StringUtils2;
import taurus.StringResolver;
import taurus.ShareInfoService;
import taurus.Callback3;
import taurus.CallResult;
import taurus.ConfigUtils;
import taurus.IMUtils;
import taurus.ShareBridge2;
import taurus.ShareDialogProviderV3;
import taurus.BottomSheetUtils;
import taurus.ToastProvider;
import taurus.ConferenceFeatureFlags;
import taurus.CSpaceContext;
import taurus.ConditionEvaluator;
import taurus.RawConfig;
import taurus.ConfigManager3;
import taurus.RawConfigAware;
import taurus.ConfigReader;
import taurus.ConditionArgs;
import taurus.ConversationInfo;
import taurus.InviteRequest2;
import taurus.AppResources9;
import taurus.ResourceKt;
import taurus.CollectionUtils5;

public class ShareConfSelectDialogV3 {
    private static final String TAG = "ShareConfSelectDialog";

    /**
     * The feature-flag check runs before the activity and session checks, so with the flag off the
     * code goes straight to the forward page, and launchConversation does its own usability check.
     * The activity must be an AppCompatActivity because showDialog needs its support fragment
     * manager.
     */
    public static void showShareDialog(final Activity activity, final IConfSession session) {
        if (!ConferenceFeatureFlags.isMoziPstnShareEnabled()) {
            launchConversation(activity, new ShareConfSelectDialog.SessionShareData(session, null));
            return;
        }
        if (!(ActivityUtils.isAlive(activity) && (activity instanceof AppCompatActivity))) {
            return;
        }
        if (session == null) {
            return;
        }
        // A session with no share-info component can't fill the panel, so the user gets the
        // forward page with only the conference id.
        final ShareInfoService service = session.getComponent(ShareInfoService.class);
        if (service == null) {
            launchConversation(activity, new ShareConfSelectDialog.SessionShareData(session, null));
            return;
        }
        // The result arrives asynchronously, so the activity may be gone by then. showDialog and
        // launchConversation each re-check the activity before using it.
        service.getShareInfo(new Callback3<ShareInfoService.ShareInfo2>() {
            @Override
            public void onSuccess3(ShareInfoService.ShareInfo2 shareInfo) {
                ShareConfSelectDialog.ShareData shareData = new ShareConfSelectDialog.SessionShareData(session, shareInfo);
                showDialog((AppCompatActivity)activity, shareData);
            }

            @Override
            public void onFailure(CallResult callResult) {
                // On failure the error is logged and the user still gets a way to share, through
                // the forward page, instead of nothing.
                DDLog.b(TAG, "get PSTN share info failed " + CallResult.toText(callResult));
                ShareConfSelectDialog.ShareData shareData = new ShareConfSelectDialog.SessionShareData(session, null);
                launchConversation(activity, shareData);
            }
        });
    }

    /**
     * Builds request-type share data from the conversation and callback and shows the same panel.
     * Nothing is logged or shown for a null conversationInfo, because only the activity is checked
     * here.
     */
    public static void showRequestShareDialog(Activity activity, ConversationInfo conversationInfo, Callback<InviteRequest2> callback) {
        if (!ActivityUtils.isAlive(activity) || !(activity instanceof AppCompatActivity)) {
            DDLog.c(TAG, "show failed");
            return;
        }
        ShareConfSelectDialog.ShareData shareData = new ShareConfSelectDialog.RequestShareData(conversationInfo, callback);
        showDialog((AppCompatActivity)activity, shareData);
    }

    /**
     * Skips the async share-info fetch for callers that already hold a SessionShareData.
     */
    public static void showShareDialogWithData(final Activity activity, ShareConfSelectDialog.SessionShareData shareData) {
        if (!ActivityUtils.isAlive(activity) || !(activity instanceof AppCompatActivity)) {
            DDLog.c(TAG, "show failed");
            return;
        }
        showDialog((AppCompatActivity)activity, shareData);
    }

    /**
     * Shared end point of every panel path. The data is set before show() because
     * createContentView reads shareData without a null check, so a fragment shown without it would
     * fail while building its view.
     */
    private static void showDialog(AppCompatActivity activity, ShareConfSelectDialog.ShareData shareData) {
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }
        if (shareData == null) {
            return;
        }

        ShareDialogFragment dialogFragment = new ShareDialogFragment();
        dialogFragment.setShareData(shareData);
        dialogFragment.show(activity.getSupportFragmentManager(), "share_dialog");
    }

    /**
     * Null lists and null functions are ignored. The filter is isAvailable, which
     * AbstractShareFunction maps to isInstalled, so targets whose app is missing never reach the
     * grid on this path.
     */
    private static void addIfAvailable(List<ShareFunction> list, ShareFunction shareFunction) {
        if (list == null) {
            return;
        }
        if (shareFunction == null) {
            return;
        }
        if (shareFunction.isAvailable()) {
            list.add(shareFunction);
        }
    }

    /**
     * Fallback list used when the config framework is off. Insertion order is grid order, so with
     * five columns the card, WeChat, WhatsApp, Messenger and LINE targets fill the first row when
     * all are installed.
     */
    private static List<ShareFunction> createAppShareItems(Context context) {
        List<ShareFunction> items = new ArrayList<ShareFunction>();
        addIfAvailable(items, new ShareFunctionCard(context));
        addIfAvailable(items, new ShareFunctionWeixin(context));
        addIfAvailable(items, new ShareFunctionWhatsApp(context));
        addIfAvailable(items, new ShareFunctionMessenger(context));
        addIfAvailable(items, new ShareFunctionLine(context));
        return items;
    }

    /**
     * Copy needs no external app and is always kept, so the system grid has at least one cell. SMS
     * appears only if its share unit reports installed.
     */
    private static List<ShareFunction> createSystemShareItems(Context context) {
        List<ShareFunction> items = new ArrayList<ShareFunction>();
        addIfAvailable(items, new ShareFunctionCopy(context));
        addIfAvailable(items, new ShareFunctionSms(context));
        return items;
    }

    /**
     * Only the conference id and a fixed share action go to the forward page, so the title, link
     * and content in shareData are not passed on.
     */
    private static void launchConversation(Activity activity, ShareConfSelectDialog.ShareData shareData) {
        if (shareData == null) {
            return;
        }
        if (!ActivityUtils.isUsable(activity)) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("conferenceId", shareData.getConfId());
        extras.putString("k_conf_action", "conf_action_share");

        IMUtils.navToMsgForwardPage(activity, extras, "intent_action_from_tele_conf", null);
    }

    /**
     * The field initializer runs after super(context) has set activity, so the share unit is
     * always created with the activity in place.
     */
    static class ShareFunctionLine extends AbstractShareFunction {
        private BaseShareUnit shareUnit = ShareBridge2.createLineFriendShareUnit(activity);
        public ShareFunctionLine(Context context) {
            super(context);
        }

        @Override
        public String getTitle() {
            // Title and icon are read from the unit on every call. A unit with no info yields an
            // empty title and icon 0.
            return shareUnit.getmShareUnitInfo() == null ? "" : shareUnit.getmShareUnitInfo().getTitle();
        }

        @Override
        public Integer getIconRes() {
            return shareUnit.getmShareUnitInfo() == null ? 0 : shareUnit.getmShareUnitInfo().getIcon();
        }

        @Override
        public Integer getIconFontRes() {
            return null;
        }

        @Override
        public boolean isInstalled() {
            // Availability comes from the share bridge's installed check, so LINE is listed only
            // when that check passes.
            return ShareBridge2.isShareUnitInstalled2(shareUnit);
        }

        @Override
        public void share(ShareConfSelectDialog.ShareData shareData) {
            if (!ActivityUtils.isUsable(activity)) {
                return;
            }
            if (shareData == null) {
                return;
            }
            // Only the plain content text is sent. Title and link are not set separately.
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setContent(shareData.getContent());
            ShareBridge2.doShare2(activity, shareUnit,shareInfo);
        }
    }

    /**
     * Same pattern as the LINE target, with a unit from the WhatsApp factory. The content string
     * is the whole message.
     */
    static class ShareFunctionWhatsApp extends AbstractShareFunction {
        private BaseShareUnit shareUnit = ShareBridge2.createWhatsAppFriendShareUnit(activity);
        public ShareFunctionWhatsApp(Context context) {
            super(context);
        }

        @Override
        public String getTitle() {
            return shareUnit.getmShareUnitInfo() == null ? "" : shareUnit.getmShareUnitInfo().getTitle();
        }

        @Override
        public Integer getIconRes() {
            return shareUnit.getmShareUnitInfo() == null ? 0 : shareUnit.getmShareUnitInfo().getIcon();
        }

        @Override
        public Integer getIconFontRes() {
            return null;
        }

        @Override
        public boolean isInstalled() {
            return ShareBridge2.isShareUnitInstalled2(shareUnit);
        }

        @Override
        public void share(ShareConfSelectDialog.ShareData shareData) {
            if (!ActivityUtils.isUsable(activity)) {
                return;
            }
            if (shareData == null) {
                return;
            }
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setContent(shareData.getContent());
            ShareBridge2.doShare2(activity, shareUnit, shareInfo);
        }
    }

    /**
     * Same pattern again, with the Messenger unit. Its title and icon come from the unit's info,
     * with an empty title and icon 0 when that info is missing.
     */
    static class ShareFunctionMessenger extends AbstractShareFunction {
        private BaseShareUnit shareUnit = ShareBridge2.createMessengerFriendShareUnit(activity);
        public ShareFunctionMessenger(Context context) {
            super(context);
        }

        @Override
        public String getTitle() {
            return shareUnit.getmShareUnitInfo() == null ? "" : shareUnit.getmShareUnitInfo().getTitle();
        }

        @Override
        public Integer getIconRes() {
            return shareUnit.getmShareUnitInfo() == null ? 0 : shareUnit.getmShareUnitInfo().getIcon();
        }

        @Override
        public Integer getIconFontRes() {
            return null;
        }

        @Override
        public boolean isInstalled() {
            return ShareBridge2.isShareUnitInstalled2(shareUnit);
        }

        @Override
        public void share(ShareConfSelectDialog.ShareData shareData) {
            if (!ActivityUtils.isUsable(activity)) {
                return;
            }
            if (shareData == null) {
                return;
            }
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setContent(shareData.getContent());
            ShareBridge2.doShare2(activity, shareUnit, shareInfo);
        }
    }

    /**
     * Same lazy title and icon lookup as the other unit-backed targets. Only the share call
     * differs.
     */
    static class ShareFunctionSms extends AbstractShareFunction {
        private BaseShareUnit shareUnit = ShareBridge2.createSmsShareUnit(activity);
        public ShareFunctionSms(Context context) {
            super(context);
        }

        @Override
        public String getTitle() {
            return shareUnit.getmShareUnitInfo() == null ? "" : shareUnit.getmShareUnitInfo().getTitle();
        }

        @Override
        public Integer getIconRes() {
            return shareUnit.getmShareUnitInfo() == null ? 0 : shareUnit.getmShareUnitInfo().getIcon();
        }

        @Override
        public Integer getIconFontRes() {
            return null;
        }

        @Override
        public boolean isInstalled() {
            return ShareBridge2.isShareUnitInstalled2(shareUnit);
        }

        @Override
        public void share(ShareConfSelectDialog.ShareData shareData) {
            if (!ActivityUtils.isUsable(activity)) {
                return;
            }
            if (shareData == null) {
                return;
            }
            // Unlike the other units, the text goes in the extension map under "sms_content", not
            // in setContent, and the share type is set to 1.
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setShareType(1);
            Map<String, String> extension = new HashMap<String, String>();
            extension.put("sms_content", shareData.getContent());
            shareInfo.setExtention(extension);
            ShareBridge2.doShare2(activity, shareUnit, shareInfo);
        }
    }

    /**
     * In-app target. It borrows only the icon from the friend share unit, read once at
     * construction. iconRes stays 0 when the unit or its info is missing. It always reports
     * installed, so it is always listed.
     */
    static class ShareFunctionCard extends AbstractShareFunction {
        private int iconRes;
        public ShareFunctionCard(Context context) {
            super(context);
            BaseShareUnit shareUnit = ShareBridge2.createDingDingFriendShareUnit(activity);
            if (shareUnit != null && shareUnit.getmShareUnitInfo() != null) {
                iconRes = shareUnit.getmShareUnitInfo().getIcon();
            }
        }

        @Override
        public String getTitle() {
            return StringResolver.getString(AppResources9.string.dt_conf_share_conf_to_card);
        }

        @Override
        public Integer getIconRes() {
            return iconRes;
        }

        @Override
        public Integer getIconFontRes() {
            return null;
        }

        @Override
        public boolean isInstalled() {
            return true;
        }

        @Override
        public void share(ShareConfSelectDialog.ShareData shareData) {
            // Sharing to a card opens the same forward page as the fallback path, with
            // launchConversation's own null and usability checks.
            launchConversation(activity, shareData);
        }
    }

    /**
     * Always available. It copies the share content to the clipboard instead of starting another
     * app.
     */
    static class ShareFunctionCopy extends AbstractShareFunction {
        public ShareFunctionCopy(Context context) {
            super(context);
        }

        @Override
        public String getTitle() {
            return StringResolver.getString(AppResources9.string.dt_conf_share_conf_to_copy);
        }

        @Override
        public Integer getIconRes() {
            return AppResources9.UiDrawables.conf_share_copy_icon;
        }

        @Override
        public Integer getIconFontRes() {
            return null;
        }

        @Override
        public boolean isInstalled() {
            return true;
        }

        @Override
        public void share(ShareConfSelectDialog.ShareData shareData) {
            // This target checks isActive, where the others check isUsable.
            if (!ActivityUtils.isActive(activity)) {
                return;
            }
            if (shareData == null) {
                return;
            }
            // Copies shareData.getContent(). The toast confirms the copy, since nothing else
            // changes on screen.
            ClipboardHelper.copyText(activity, shareData.getContent(), null);
            ToastProvider.getProvider().showToast(AppResources9.string.dt_conf_share_conf_to_copy_toast);
        }
    }

    /**
     * The unit is final and null-checked once in the constructor, where only its icon is cached.
     * The title comes from a local string resource.
     */
    static class ShareFunctionWeixin extends AbstractShareFunction {
        private final BaseShareUnit shareUnit = ShareBridge2.createWeixinFriendShareUnit(activity);
        private int iconRes;
        ShareFunctionWeixin(Context context) {
            super(context);
            if (shareUnit != null && shareUnit.getmShareUnitInfo() != null) {
                this.iconRes = shareUnit.getmShareUnitInfo().getIcon();
            }
        }

        @Override
        public String getTitle() {
            return StringResolver.getString(AppResources9.string.dt_conf_share_conf_to_weixin);
        }

        @Override
        public Integer getIconRes() {
            return iconRes;
        }

        @Override
        public Integer getIconFontRes() {
            return null;
        }

        @Override
        public boolean isInstalled() {
            // Both conditions must hold. The bridge must report WeChat sharing supported, and the
            // unit must report installed. Either false keeps WeChat out of both the fallback and
            // the provider-built lists.
            return ShareBridge2.isWechatShareSupported2() && ShareBridge2.isShareUnitInstalled2(shareUnit);
        }

        @Override
        public void share(ShareConfSelectDialog.ShareData shareData) {
            if (!ActivityUtils.isUsable(activity)) {
                return;
            }
            if (shareData == null) {
                return;
            }
            // Uses the bridge's text-to-WeChat call directly instead of building a ShareInfo like
            // the other targets.
            ShareBridge2.shareTextToWeiXin(activity, null, shareData.getContent(), false);
        }
    }

    /**
     * Base for all targets. The context passed in must be an Activity, because the constructor
     * casts it and subclasses use the field to create and run shares. The no-arg constructor
     * leaves activity null.
     */
    public abstract static class AbstractShareFunction implements ShareFunction {
        protected Activity activity;

        public AbstractShareFunction(Context context) {
            activity = (Activity)context;
        }

        public AbstractShareFunction() {
        }

        @Override
        public boolean isAvailable() {
            // Availability is installation by default. A subclass that overrides neither
            // isInstalled nor isEnabled reports false and is never listed.
            return isInstalled();
        }

        @Override
        public boolean isInstalled() {
            return isEnabled();
        }

        /** The share targets of the teleplugin package report installation under this name. */
        public boolean isEnabled() {
            return false;
        }
    }

    /**
     * Icon getters return nullable Integers. ShareItemHolder.bind shows the image for a non-null
     * resource id and the icon font for a non-null string id, and the font wins if both are set.
     */
    public interface ShareFunction {
        String getTitle();

        Integer getIconRes();

        Integer getIconFontRes();

        boolean isInstalled();

        boolean isAvailable();

        void share(ShareConfSelectDialog.ShareData shareData);
    }

    /**
     * A click uses the function from the last bind call, so a recycled holder always acts on the
     * item now displayed.
     */
    static class ShareItemHolder extends RecyclerView.ViewHolder {

        private ShareFunction function;
        /**
         * These initializers run after the super constructor has inflated itemView, so
         * findViewById already has a view to search.
         */
        private TextView titleText = (TextView)itemView.findViewById(AppResources9.Id.conf_share_item_text);
        private ImageView iconImage = (ImageView)itemView.findViewById(AppResources9.Id.conf_share_item_icon_image);
        private IconFontTextView iconFont = (IconFontTextView)itemView.findViewById(AppResources9.Id.conf_share_item_icon_font);

        /**
         * Installation is checked again at tap time, since an app may be removed while the panel
         * is open. onItemClicked runs after either branch, so the panel also closes after the
         * not-installed toast.
         */
        public ShareItemHolder(final Activity activity, ViewGroup parent, final ShareConfSelectDialog.ShareData shareData) {
            super(LayoutInflater.from(activity).inflate(AppResources9.Layout2.layout_conf_share_item, parent, false));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (function == null || !function.isInstalled()) {
                        ToastProvider.getProvider()
                                .showToastText(ResourceKt.getString3(AppResources9.string.dt_share_app_not_installed));
                    } else {
                        function.share(shareData);
                    }
                    onItemClicked();
                }
            });
        }

        /**
         * A null function is ignored and the holder keeps its previous binding.
         */
        void bind(ShareFunction function) {
            if (function == null) {
                return;
            }
            this.function = function;

            // title
            titleText.setText(function.getTitle());
            // icon
            Integer iconRes = function.getIconRes();
            // Example: a function returning icon 0 and font null passes this null check, so the
            // image view is shown with resource 0 and the font view is hidden. When both are null,
            // visibility stays as the layout left it.
            if (iconRes != null) {
                iconImage.setImageResource(iconRes);
                iconImage.setVisibility(View.VISIBLE);
                iconFont.setVisibility(View.GONE);
            }
            Integer fontRes = function.getIconFontRes();
            // Applied after the image branch, so a function with both resources ends with only the
            // font visible.
            if (fontRes != null) {
                iconFont.setText(StringResolver.getString(fontRes));
                iconFont.setVisibility(View.VISIBLE);
                iconImage.setVisibility(View.GONE);
            }
        }

        /**
         * Empty hook. The fragment's holders override it to dismiss the panel after each tap.
         */
        public void onItemClicked() {

        }
    }

    /**
     * The container name matches the config key loaded below, tying the panel's slots to the
     * "and_lite_tele_share_panel" raw config.
     */
    @RegisterContainer("and_lite_tele_share_panel")
    public static class ShareDialogFragment extends DtBottomDialogFragment implements ConditionEvaluator, RawConfigAware {
        // 每行5个item.
        private static final int GRID_SPAN_COUNT = 5;
        /**
         * Must be set through setShareData before the view is built, because createContentView and
         * isEnvMatch dereference it.
         */
        private ShareConfSelectDialog.ShareData shareData;
        private BottomSheetBehavior behavior;
        private RawConfig rawConfig;
        {
            // Loads the panel config when the instance is created. setRawConfig may replace it
            // later, and a missing config manager leaves it null.
            rawConfig = (ConfigManager3.getInstance() == null ? null : ConfigManager3.getInstance().getRawConfig("and_lite_tele_share_panel"));
        }

        @Override
        public void setRawConfig(RawConfig rawConfig) {
            this.rawConfig = rawConfig;
        }

        @Override
        public RawConfig getRawConfig() {
            return rawConfig;
        }

        /**
         * Passes this fragment, which implements ConditionEvaluator, so conditions attached to
         * config entries are judged by evaluateCondition below.
         */
        @Slot(value = "appShareItems", description = "", defaultValue = SlotDefaultValue.EMPTY)
        List getAppShareItems() {
            return ConfigReader.readList(rawConfig, "appShareItems", this, "", ShareDialogProviderV3.class);
        }

        /**
         * Same lookup as the app slot under the "systemShareItems" key. The result goes through
         * toShareFunctions, which drops unavailable entries.
         */
        @Slot(value = "systemShareItems", description = "", defaultValue = SlotDefaultValue.EMPTY)
        List getSystemShareItems() {
            return ConfigReader.readList(rawConfig, "systemShareItems", this, "", ShareDialogProviderV3.class);
        }

        /**
         * Only "checkEnv" is handled here, using its first argument. Every other condition goes to
         * the global evaluator, which may throw ConditionFunctionNotFoundException.
         */
        @Override
        public boolean evaluateCondition(String conditionName, String[] conditionArgs) throws ConditionFunctionNotFoundException {
            if ("checkEnv".equals(conditionName)) {
                return isEnvMatch(ConditionArgs.getArgument(conditionArgs, 0));
            }
            return CSpaceContext.getInstance().getConditionEvaluator().evaluateCondition(conditionName, conditionArgs);
        }

        @ConditionFunction("checkEnv")
        public boolean isEnvMatch(String envName) {
            return !TextUtils.isEmpty(envName) && envName.equals(shareData.getSource());
        }

        public void setShareData(ShareConfSelectDialog.ShareData shareData) {
            this.shareData = shareData;
        }

        @Override
        public View createContentView(Context context, Dialog dialog) {
            final View root = LayoutInflater.from(context).inflate(AppResources9.Layout2.layout_conf_share_dialog_v3, null);
            // 标题
            final TextView titleText = (TextView)root.findViewById(AppResources9.Id.txt_conf_share_conf_title);
            // An empty title leaves the layout's own title text in place.
            String shareInfoTitle = shareData.getTitle();
            if (!StringUtils2.isEmpty(shareInfoTitle)) {
                titleText.setText(shareInfoTitle);
            }
            final TextView roomCodeText = (TextView)root.findViewById(AppResources9.Id.txt_conf_share_conf_code);
            // The share link shows after a localized label, joined with one space. With no link
            // the whole line is hidden.
            String roomCode = shareData.getShareLink();
            if (StringUtils2.isEmpty(roomCode)) {
                roomCodeText.setVisibility(View.GONE);
            } else {
                String roomCodeStr = StringResolver.getString(AppResources9.string.dt_calendar_room_code_invite);
                String text = StringUtils2.join(roomCodeStr, " ", roomCode);
                roomCodeText.setText(text);
                roomCodeText.setVisibility(View.VISIBLE);
            }

            // 取消
            root.findViewById(AppResources9.Id.conf_share_cancel)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });

            // The config flag picks the item source. The config path may return null for an empty
            // slot, and CollectionUtils5.isEmpty covers both null and empty.
            final List<ShareFunction> appItems;
            if (ConfigUtils.isMobanFrameworkEnabled()) {
                appItems = toShareFunctions(getAppShareItems());
            } else {
                appItems = createAppShareItems(context);
            }
            // An empty list leaves the app grid without an adapter or layout manager, so it shows
            // no cells.
            if (!CollectionUtils5.isEmpty(appItems)) {
                RecyclerView appShareList = (RecyclerView)root.findViewById(AppResources9.Id.conf_app_share_list);
                // Five columns: for example, seven items lay out as one row of five and one row of
                // two.
                appShareList.setLayoutManager(new GridLayoutManager(getActivity(), GRID_SPAN_COUNT));
                appShareList.setAdapter(new RecyclerView.Adapter() {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        return createHolder(parent, viewType);
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                        bindHolder((ShareItemHolder)holder, position);
                    }

                    public ShareItemHolder createHolder(ViewGroup parent, int viewType) {
                        // The anonymous subclass closes the panel after any tap, whether the share
                        // ran or the not-installed toast appeared.
                        return new ShareItemHolder(getActivity(), parent, shareData) {
                            @Override
                            public void onItemClicked() {
                                super.onItemClicked();
                                dismiss();
                            }
                        };
                    }

                    public void bindHolder(ShareItemHolder holder, int position) {
                        // appItems is captured final, so the adapter's count and positions stay
                        // fixed while the panel is open.
                        holder.bind(appItems.get(position));
                    }

                    @Override
                    public int getItemCount() {
                        return appItems.size();
                    }
                });
            }

            final List<ShareFunction> systemItems;
            if (ConfigUtils.isMobanFrameworkEnabled()) {
                systemItems = toShareFunctions(getSystemShareItems());
            } else {
                // The fallback system list is built with getActivity(), and the fallback app list
                // with the context argument. The targets cast either one to Activity.
                systemItems = createSystemShareItems(getActivity());
            }
            // Same guard as the app grid. Each grid is filled on its own, so either can be empty
            // while the other shows items.
            if (!CollectionUtils5.isEmpty(systemItems)) {
                RecyclerView systemShareList = (RecyclerView)root.findViewById(AppResources9.Id.conf_system_share_list);
                systemShareList.setLayoutManager(new GridLayoutManager(getActivity(), GRID_SPAN_COUNT));
                systemShareList.setAdapter(new RecyclerView.Adapter() {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        return createHolder(parent, viewType);
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                        bindHolder((ShareItemHolder)holder, position);
                    }

                    public ShareItemHolder createHolder(ViewGroup parent, int viewType) {
                        return new ShareItemHolder(getActivity(), parent, shareData) {
                            @Override
                            public void onItemClicked() {
                                super.onItemClicked();
                                dismiss();
                            }
                        };
                    }

                    public void bindHolder(ShareItemHolder holder, int position) {
                        holder.bind(systemItems.get(position));
                    }

                    @Override
                    public int getItemCount() {
                        return systemItems.size();
                    }
                });
            }

            // The expand is posted so it runs after the root view is attached and laid out inside
            // the bottom sheet.
            if (dialog instanceof BottomSheetDialog) {
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        BottomSheetUtils.expandBottomSheetFragment(ShareDialogFragment.this, root);
                    }
                });
            }

            return root;
        }

        /**
         * Returns null, not an empty list, for empty input. The callers' isEmpty checks rely on
         * handling that.
         */
        List<ShareFunction> toShareFunctions(List<ShareDialogProviderV3> list) {
            if (CollectionUtils5.isEmpty(list)) {
                return null;
            }
            List<ShareFunction> result = new ArrayList<ShareFunction>();
            for (ShareDialogProviderV3 shareDialogProvider : list) {
                // Each provider builds its target against the fragment's activity. Null results
                // and targets reporting unavailable are dropped, and the rest keep config order.
                ShareFunction shareFunction = shareDialogProvider.createDialog(getActivity());
                if (shareFunction != null && shareFunction.isAvailable()) {
                    result.add(shareFunction);
                }
            }
            return result;
        }
    }

}
