/*
 * Builds and shows the call-option menus of a conference screen: a plain item list or an action
 * list in an alert dialog, a single-choice menu dialog, and a code input dialog, all built on one
 * Activity held weakly. Factory methods produce MenuWrapper entries, which callers collect and
 * pass to showCallMenu, showContactMenu or showMenu; each of these packs a CallActionParams that
 * showMenu either hands to a panel or renders in the cached MenuDialog. The three dialogs are
 * cached in fields and reused across calls. updateActivity must run when the host Activity changes
 * so that most show methods rebuild their dialog, and dismissAll drops every cache.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.tools.DingtalkMenuAdapter;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.teleconf.widget.InputCodeDialog;
import com.alibaba.android.teleconf.widget.MenuDialog;
import com.alibaba.android.teleconf.widget.MenuDialog.MenuWrapper;
import com.alibaba.android.teleconf.widget.MenuDialog.MenuWrapper.MenuType;
import com.alibaba.dingtalk.telebase.models.TelQuickStartSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeleConfMenuManager {

    private static final String TAG = "TeleConfMenuManager";
    /**
     * Builder shared by showItemDialog and showActionList; set back to null by dismissAll, by a
     * changed Activity in either of them, and on dismiss when clearOnDismissed is passed.
     */
    private DDAppCompatAlertDialog.Builder alertBuilder = null;
    private MenuDialog menuDialog;
    private InputCodeDialog inputCodeDialog;
    /**
     * Held weakly so the manager does not keep the Activity alive; every show method returns
     * without showing anything once get() yields null.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Set by updateActivity when a different Activity arrives, after which showItemDialog,
     * showActionList, showMenu and showInputCodeDialog discard their cached dialog. Only
     * updateActivity with the same Activity clears it, so after one change every later show
     * rebuilds until then.
     */
    private boolean activityChanged;
    /**
     * Passed to MenuDialog when it is created, and read by the item listener of showItemDialog and
     * the cancel listener of showMenu; may be null, and a clearOnDismiss dismissal nulls it.
     */
    private MenuCallback menuCallback;
    /**
     * sessionId and sourceId are only stored and returned by this class.
     */
    private String sessionId;
    private String sourceId;

    /**
     * construct with an Activity context
     *
     * @param activity Activity context
     */
    public TeleConfMenuManager(Activity activity) {
        // activityChanged starts false, so the first show builds its dialogs because the caches
        // are null, not because of the flag.
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * construct with an Activity context
     *
     * @param activity     Activity context
     * @param menuCallback menu callback
     */
    public TeleConfMenuManager(Activity activity, MenuCallback menuCallback) {
        this.activityRef = new WeakReference<>(activity);
        this.menuCallback = menuCallback;
    }

    /**
     * update activity reference
     *
     * @param activity activity context
     */
    public void updateActivity(Activity activity) {
        // Compares by identity: the same instance only clears the flag, while another instance
        // replaces the reference and sets it. Example: updateActivity(a), then updateActivity(b)
        // sets the flag, and a second updateActivity(b) clears it.
        if (this.activityRef != null && activity == this.activityRef.get()) {
            this.activityChanged = false;
        } else {
            this.activityRef = new WeakReference<>(activity);
            this.activityChanged = true;
        }
    }

    public void setCallback(MenuCallback menuCallback) {
        this.menuCallback = menuCallback;
    }

    /**
     * Listens to a menu as the VoIP screen's audio-route menu does: onMenuClick gets the chosen
     * position, onMenuItemSelected the items and the position. A MenuDialog row reports its
     * position through onMenuCancel, which a cancel sends as -1. Set before the menu is first shown.
     */
    public void setMenuListener(final OnMenuListener listener) {
        setCallback(listener == null ? null : new MenuCallback() {
            @Override
            public void onMenuItemSelected(CharSequence[] items, int index) {
                listener.onMenuClick(index);
                listener.onMenuItemSelected(items, index);
            }

            @Override
            public void onMenuCancel(int index) {
                if (index >= 0) {
                    listener.onMenuClick(index);
                }
            }
        });
    }

    /**
     * show a dialog with array items
     *
     * @param title title text
     * @param items item text arrays without icon
     */
    public void showItemDialog(String title, final CharSequence[] items) {
        // Returns silently when there are no items, no reference, or the Activity is collected or
        // no longer alive, so callers get no signal that nothing was shown.
        if (items == null || items.length <= 0 || this.activityRef == null) {
            return;
        }
        Activity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        // A changed Activity forces a new builder, so the dialog is built with the current
        // Activity.
        if (this.activityChanged) {
            this.alertBuilder = null;
        }
        if (this.alertBuilder == null) {
            this.alertBuilder = new DDAppCompatAlertDialog.Builder(activity);
        }
        // An empty title leaves the builder's title untouched, so a title from an earlier call on
        // the same builder stays.
        if (!TextUtils.isEmpty(title)) {
            this.alertBuilder.setTitle(title);
        }
        this.alertBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The whole array and the position are reported, so the callback can read the
                // chosen label; positions outside the array are ignored.
                if (which >= 0 && which < items.length && menuCallback != null) {
                    menuCallback.onMenuItemSelected(items, which);
                }
            }
        });
        this.alertBuilder.create().setCanceledOnTouchOutside(true);
        // A dialog already on screen is not shown a second time.
        if (!this.alertBuilder.isDialogShowing()) {    // show only if not already showing
            this.alertBuilder.show();
        }
    }

    /**
     * show a dialog with structed items
     *
     * @param items structured data
     */
    public void showActionList(List<ConfDialogOptions.DialogItem> items) {
        showActionList(items, false);
    }

    /**
     * show a dialog with structed items
     *
     * @param items            structured data
     * @param clearOnDismissed clear the cached builder when the dialog is dismissed
     */
    public void showActionList(final List<ConfDialogOptions.DialogItem> items, boolean clearOnDismissed) {
        if (items == null || items.isEmpty() || this.activityRef == null) {
            return;
        }
        Activity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        // Null entries and entries without a MenuAction are left out of the adapter, and clicks
        // are looked up by position in the list of kept entries, so the two stay aligned.
        List<MenuAction> actions = new ArrayList<>();
        final List<ConfDialogOptions.DialogItem> shownItems = new ArrayList<>();
        for (ConfDialogOptions.DialogItem item : items) {
            if (item != null && item.getItem() != null) {
                actions.add(item.getItem());
                shownItems.add(item);
            }
        }
        if (actions.isEmpty()) {
            return;
        }
        DingtalkMenuAdapter adapter = new DingtalkMenuAdapter(activity);
        adapter.setMenuItems(actions);
        // A changed Activity forces a new builder, so the dialog is built with the current
        // Activity.
        if (this.activityChanged) {
            this.alertBuilder = null;
        }
        if (this.alertBuilder == null) {
            this.alertBuilder = new DDAppCompatAlertDialog.Builder(activity);
        }
        this.alertBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which >= 0 && which < shownItems.size()) {
                    ConfDialogOptions.DialogItem item = shownItems.get(which);
                    if (item != null && item.getClickListener() != null) {
                        item.getClickListener().onClick(dialog, which);
                    }
                }
            }

        });
        // With clearOnDismissed the builder is dropped on dismiss, so the next call builds a fresh
        // one.
        if (clearOnDismissed) {
            this.alertBuilder.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    alertBuilder = null;
                }
            });
        }
        if (!this.alertBuilder.isDialogShowing()) {
            this.alertBuilder.show();
        }
    }

    /**
     * Dismisses whichever dialogs exist, then nulls all three caches so the next show of any kind
     * builds anew; menuCallback and the Activity reference are kept.
     */
    public void dismissAll() {
        if (this.alertBuilder != null) {
            this.alertBuilder.dismissDialog();
        }
        if (this.menuDialog != null) {
            this.menuDialog.dismiss();
        }
        if (this.inputCodeDialog != null) {
            this.inputCodeDialog.dismiss();
        }
        this.alertBuilder = null;
        this.menuDialog = null;
        this.inputCodeDialog = null;
    }

    /**
     * Receives a selection from showItemDialog and a cancel from showMenu; this class only calls
     * onMenuCancel with -1.
     */
    public static interface MenuCallback {

        public void onMenuItemSelected(CharSequence[] items, int index);

        public void onMenuCancel(int index);

    }

    /** The listener setMenuListener takes. */
    public interface OnMenuListener {
        void onMenuClick(int which);

        void onMenuItemSelected(CharSequence[] menus, int which);
    }

    /**
     * Empty implementation for callers that need a non-null callback but ignore its events.
     */
    public static class NoOpMenuCallback implements MenuCallback {

        @Override
        public void onMenuItemSelected(CharSequence[] items, int index) {
        }

        @Override
        public void onMenuCancel(int index) {
        }

    }

    /**
     * create BizCall Item with onClickListener
     *
     * @param onClickListener the listener for the item
     * @return BizCall Item
     */
    public MenuWrapper createBizCallItem(DialogInterface.OnClickListener onClickListener) {
        // Always checked, with a fixed subtitle read through the application context; nothing here
        // depends on the user.
        MenuWrapper wrapper = new MenuWrapper(AppResources9.string.icon_workphone, AppResources9.string.dt_conference_bizcall_name);
        wrapper.setChecked(true);
        Context context = AppContextHolder.getInstance().getContext();
        wrapper.setSubtitle(context.getString(AppResources9.string.dt_conference_bizcall_employee_free));
        wrapper.setClickListener(onClickListener);
        return wrapper;
    }

    /**
     * 普通电话item
     */
    public MenuWrapper createSingleCallItem(UserIdentityObject user, DialogInterface.OnClickListener onClickListener) {
        // No extra action, so its text and listener are null.
        return createSingleCallItemFull(user, onClickListener, false, null, null);
    }

    public MenuWrapper createSingleCallItemWithShortNumber(UserIdentityObject user, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener shortNumberOnClickListener) {
        Context context = AppContextHolder.getInstance().getContext();
        // The short-number label becomes the text of the extra action, which gets its own
        // listener.
        String shortNumber = context.getString(AppResources9.string.dt_conf_call_list_short_number_title);
        return createSingleCallItemFull(user, onClickListener, true, shortNumber, shortNumberOnClickListener);
    }

    public MenuWrapper createSingleCallItemFull(UserIdentityObject user,
                                                DialogInterface.OnClickListener onClickListener,
                                                boolean addExtraLayout,
                                                String extraLayoutMessage,
                                                DialogInterface.OnClickListener extraLayoutListener) {
        // The item is checked and gets the free-call subtitle only when both the target user and
        // the current user's profile report isDingSimCard; otherwise it stays unchecked with no
        // subtitle.
        MenuWrapper wrapper = new MenuWrapper(AppResources9.string.icon_mobilephone, AppResources9.string.dt_conference_single_normalcall);
        wrapper.setClickListener(onClickListener);
        if (user != null && user.isDingSimCard) {
            UserProfileExtensionObject userProfileExtensionObject = ContactUtils.getCurrentUserProfileExtension();
            if (userProfileExtensionObject != null && userProfileExtensionObject.isDingSimCard()) {
                wrapper.setChecked(true);
                Context context = AppContextHolder.getInstance().getContext();
                wrapper.setSubtitle(context.getString(AppResources9.string.dt_conference_call_each_other_free));
            }
        }
        wrapper.setHasExtraAction(addExtraLayout);
        // The extra action is added disabled with the given text and listener; with addExtraLayout
        // false the message and listener arguments are ignored.
        if (addExtraLayout) {
            wrapper.setExtraActionText(extraLayoutMessage);
            wrapper.setExtraActionEnabled(false);
            wrapper.setExtraClickListener(extraLayoutListener);
        }
        return wrapper;
    }

    /**
     * create encrypted call item with onClickListener
     *
     * @param onClickListener the listener for the item
     * @return voip Item
     */
    public MenuWrapper createEncryptedCallItem(DialogInterface.OnClickListener onClickListener, boolean needLimit) {
        // disableVoIP becomes true only when needLimit is set and a profile exists without
        // isDingSimCard; a missing profile leaves it false.
        boolean disableVoIP = false;
        if (needLimit) {
            UserProfileExtensionObject userProfileExtensionObject = ContactUtils.getCurrentUserProfileExtension();
            if (userProfileExtensionObject != null && !userProfileExtensionObject.isDingSimCard()) {
                disableVoIP = true;
            }
        }
        // voipConf is false here, so the item comes back checked with the free subtitle.
        return createMuteCallItem(onClickListener, disableVoIP, false);
    }

    // the free tag is only added when the item is not a VoIP conference
    public MenuWrapper createMuteCallItem(DialogInterface.OnClickListener onClickListener, boolean disableVoIP, boolean voipConf) {
        int titleRes = voipConf ? TeleConfHelper.getVoipConfTitleRes(false) : TeleConfHelper.getVoipStartTitleRes(false);
        MenuWrapper wrapper = new MenuWrapper(AppResources9.string.XDS_Mute2, titleRes);
        wrapper.setClickListener(onClickListener);
        Context context = AppContextHolder.getInstance().getContext();
        // The encryption subtitle is the default; for a non-conference item it is overwritten just
        // below, so only voipConf true keeps it.
        wrapper.setSubtitle(context.getString(AppResources9.string.dt_conf_call_actionsheet_encryption_subtitle));
        if (!voipConf) {
            wrapper.setChecked(true);
            wrapper.setSubtitle(context.getString(AppResources9.string.dt_conf_voip_free));
        }
        return wrapper;
    }

    /**
     * create VoIP item with onClickListener
     *
     * @param onClickListener the listener for the item
     * @return voip Item
     */
    public MenuWrapper createCallItem(DialogInterface.OnClickListener onClickListener) {
        // needLimit false skips the profile lookup entirely.
        return createEncryptedCallItem(onClickListener, false);
    }

    /**
     * create more item with onClickListener
     *
     * @param onClickListener the listener for the item
     * @return more item
     */
    public MenuWrapper createMoreCallItem(DialogInterface.OnClickListener onClickListener) {
        MenuWrapper wrapper = new MenuWrapper(AppResources9.string.icon_eapp_more, AppResources9.string.dt_tele_more_call_method);
        wrapper.setClickListener(onClickListener);
        return wrapper;
    }

    /**
     * create meeting item with onClickListener
     *
     * @param onClickListener the listener for the item
     * @return meeting Item
     */
    public MenuWrapper createMeetingItem(DialogInterface.OnClickListener onClickListener) {
        // Carries the encryption subtitle and a title resource chosen by TeleConfHelper.
        MenuWrapper wrapper = new MenuWrapper(AppResources9.string.TL_meeting_new_dingtalk_48, TeleConfHelper.getVideoCallTitleRes(false));
        Context context = AppContextHolder.getInstance().getContext();
        wrapper.setSubtitle(context.getString(AppResources9.string.dt_conf_call_actionsheet_encryption_subtitle));
        wrapper.setClickListener(onClickListener);
        return wrapper;
    }

    /**
     * create international call item with onClickListener
     *
     * @param onClickListener the listener for the item
     * @return Item
     */
    public MenuWrapper createInternationalCallItem(DialogInterface.OnClickListener onClickListener) {
        // No subtitle and not checked; it shares its icon with the meeting items.
        MenuWrapper wrapper = new MenuWrapper(AppResources9.string.TL_meeting_new_dingtalk_48, AppResources9.string.dt_conference_international_call_name);
        wrapper.setClickListener(onClickListener);
        return wrapper;
    }

    /**
     * voip拨打电话
     */
    public MenuWrapper createVoipToPhoneItem(final DialogInterface.OnClickListener clickListener) {
        MenuWrapper wrapper = new MenuWrapper(AppResources9.string.icon_voice_out, AppResources9.string.voip_to_phone_call);
        // The subtitle comes from StringResolver instead of the application context.
        wrapper.setSubtitle(StringResolver.getString(AppResources9.string.dt_voip_to_phone_call_tips));
        wrapper.setClickListener(clickListener);
        return wrapper;
    }

    /**
     * VoIP电话会议创建
     */
    public MenuWrapper createVoipConfItem(final DialogInterface.OnClickListener clickListener) {
        // Plain item with no subtitle and not checked.
        MenuWrapper wrapper = new MenuWrapper(AppResources9.string.icon_workphone, AppResources9.string.dt_conference_start_btntitle_voipconf);
        wrapper.setClickListener(clickListener);
        return wrapper;
    }

    public MenuWrapper createDingMeetingItem(final DialogInterface.OnClickListener clickListener) {
        // Same shape as createMeetingItem, but the title comes from getVideoConfTitleRes.
        MenuWrapper wrapper = new MenuWrapper(AppResources9.string.TL_meeting_new_dingtalk_48, TeleConfHelper.getVideoConfTitleRes(false));
        Context context = AppContextHolder.getInstance().getContext();
        wrapper.setSubtitle(context.getString(AppResources9.string.dt_conf_call_actionsheet_encryption_subtitle));
        wrapper.setClickListener(clickListener);
        return wrapper;
    }

    /**
     * 选项列表项
     */
    public MenuWrapper createListItem(String selectedId, String title) {
        // Returns null for an empty id or title, so callers must skip null before building the
        // list. Here the title goes into the subtitle, whereas createTitledListItem passes it as
        // the first constructor argument.
        if (TextUtils.isEmpty(selectedId) || TextUtils.isEmpty(title)) {
            return null;
        }
        MenuWrapper menuWrapper = new MenuWrapper(null, selectedId);
        menuWrapper.setSubtitle(title);
        menuWrapper.setType(MenuType.MENU_TYPE_LIST);
        return menuWrapper;
    }

    /**
     * 带标题的选项列表
     */
    public MenuWrapper createTitledListItem(String id, String title) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(title)) {
            return null;
        }
        // Typed as a list entry, like createListItem, but with no subtitle.
        MenuWrapper menuWrapper = new MenuWrapper(title, id);
        menuWrapper.setType(MenuType.MENU_TYPE_LIST);
        return menuWrapper;
    }

    /**
     * 单选菜单
     */
    public void showCallMenu(String title, String content, List<MenuWrapper> menuItems, boolean needButton, boolean cancelable, String selectedId, String source) {
        // needButton becomes clearOnDismiss, selectedId becomes scene and source becomes trackId;
        // a non-empty source is what can send the menu to the panel in showMenu.
        CallActionParams params = new CallActionParams();
        params.title = title;
        params.footer = content;
        params.items = menuItems;
        params.clearOnDismiss = needButton;
        params.cancelable = cancelable;
        params.scene = selectedId;
        params.trackId = source;
        showMenu(params);
    }

    public void showCallMenu(String title, String content, List<MenuWrapper> menuItems, boolean needButton, boolean cancelable) {
        // scene and trackId are null, so this overload always takes the MenuDialog path.
        showCallMenu(title, content, menuItems, needButton, cancelable, null, null);
    }

    public void showMenu(CallActionParams params) {
        if (params == null) {
            return;
        }
        if (params.items == null || params.items.isEmpty() || this.activityRef == null) {
            return;
        }
        Activity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        // With a non-empty trackId and the feature flag on, the params go to the panel and none of
        // the dialog setup below runs, so cancelable, clearOnDismiss and the checked-item rule are
        // not applied.
        if (!StringUtils2.isEmpty(params.trackId) && ConferenceFeatureFlags.isCallActionListActivityEnabled()) {
            Logger6.log(TAG, "callActionListActivity");
            TeleMainInterfaceProxy.getInstance().showPanel(activity, params);
            return;
        }
        // A changed Activity drops the cached dialog so a new one is built with the current
        // Activity.
        if (this.activityChanged) {
            this.menuDialog = null;
        }
        if (this.menuDialog == null) {
            // The callback is handed over only at construction; a later setCallback does not reach
            // a dialog that already exists.
            if (this.menuCallback != null) {
                this.menuDialog = new MenuDialog(activity, this.menuCallback);
            } else {
                this.menuDialog = new MenuDialog(activity);
            }
        }
        // Registered again on every call; it reads menuCallback when the cancel happens, so it
        // uses whichever callback is current at that moment.
        this.menuDialog.setCancelCallback(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (menuCallback != null) {
                    menuCallback.onMenuCancel(-1);
                }
            }
        });
        // Dropping both the dialog and the callback on dismiss means a later show builds a dialog
        // without a callback unless setCallback runs first.
        if (params.clearOnDismiss) {
            this.menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    menuDialog = null;
                    menuCallback = null;
                }
            });
        }
        // The cancelable flag turns on single selection in the dialog.
        if (params.cancelable) {
            this.menuDialog.setSingleSelect(true);
        }
        if (params.header != null) {
            this.menuDialog.setItemProvider(params.header);
        }
        // keep only the first checked item checked
        boolean needUpdate = false;
        // Example: checked flags [false, true, true] become [false, true, false]. The caller's
        // wrappers are changed in place, and null entries are skipped.
        for (MenuWrapper menuWrapper : params.items) {
            if (menuWrapper != null && menuWrapper.isChecked()) {
                if (needUpdate) {
                    menuWrapper.setChecked(false);
                }
                needUpdate = true;
            }
        }
        if (TextUtils.isEmpty(params.title)) {
            this.menuDialog.setItems(params.items);
        } else {
            this.menuDialog.setTitle(params.title).setItems(params.items);
        }
        // The footer is shown as the dialog's content text, and only when it is non-empty.
        if (!TextUtils.isEmpty(params.footer)) {
            this.menuDialog.setContent(params.footer);
        }
        // A dialog already on screen is not shown again; it keeps the title and items set above.
        if (!this.menuDialog.isShowing()) {
            this.menuDialog.show();
        }
    }

    /**
     * 选项菜单
     *
     * @param title     title text
     * @param menuItems menu items
     */
    public void showMenuList(String title, List<MenuWrapper> menuItems) {
        showMenuList(title, menuItems, false);
    }

    public void showMenuList(String title, List<MenuWrapper> menuItems, boolean clearOnDismiss) {
        // No footer and not cancelable, so single selection stays off.
        showCallMenu(title, null, menuItems, clearOnDismiss, false);
    }

    public void showMenuListWithSource(String title, List<MenuWrapper> menuItems, TelQuickStartSource source) {
        // Logs a click event whose type is source.valueOf() as a string, then shows the menu; a
        // null source skips only the tracking.
        if (source != null) {
            Map<String, String> args = new HashMap<>();
            args.put("type", String.valueOf(source.valueOf()));
            Tracker2.getInstance().ctrlClicked("phone_calllist_click", args);
        }
        showMenuList(title, menuItems, false);
    }

    public void showMenuWithSource(CallActionParams params, TelQuickStartSource source) {
        if (source != null) {
            Map<String, String> args = new HashMap<>();
            args.put("type", String.valueOf(source.valueOf()));
            Tracker2.getInstance().ctrlClicked("phone_calllist_click", args);
        }
        showMenu(params);
    }

    public void showContactMenuWithSource(final UserIdentityObject user, List<MenuWrapper> menuItems, TelQuickStartSource source) {
        if (source != null) {
            Map<String, String> args = new HashMap<>();
            args.put("type", String.valueOf(source.valueOf()));
            Tracker2.getInstance().ctrlClicked("phone_calllist_click", args);
        }
        showContactMenu(user, menuItems);
    }

    /**
     * 联系人电话列表
     *
     * @param user      contact
     * @param menuItems menu items
     */
    public void showContactMenu(final UserIdentityObject user, List<MenuWrapper> menuItems) {
        showContactMenu(user, menuItems, false);
    }

    /**
     * 联系人电话列表
     *
     * @param user       contact
     * @param menuItems  menu items
     * @param needButton clear the menu dialog and callback when dismissed
     */
    public void showContactMenu(final UserIdentityObject user, List<MenuWrapper> menuItems, boolean needButton) {
        // Needs a non-null user to build the title, unlike the other show methods.
        if (user == null
                || menuItems == null || menuItems.isEmpty() || this.activityRef == null) {
            return;
        }
        Activity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        // The name falls back from displayName to nick.
        String displayName = "";
        if (!TextUtils.isEmpty(user.displayName)) {
            displayName = user.displayName;
        } else {
            displayName = user.nick;
        }
        // A phone number replaces the name when the name is empty and user.source is 1, or when
        // PhoneNumberFormatter.matchesMaskedNumber accepts nick against mobile; workMobile is
        // preferred over mobile, and stripCountryCode is applied to it.
        if ((TextUtils.isEmpty(displayName) && user.source == 1) || PhoneNumberFormatter.matchesMaskedNumber(user.nick, user.mobile)) {
            String number = TextUtils.isEmpty(user.workMobile) ? user.mobile : user.workMobile;
            displayName = PhoneNumberFormatter.stripCountryCode(number);
        }
        // Covers a null nick or number, so the title gets an empty name.
        if (TextUtils.isEmpty(displayName)) {
            displayName = "";
        }
        Context context = AppContextHolder.getInstance().getContext();
        String title = StringUtils2.concat(new String[]{context.getString(AppResources9.string.dt_conf_callselect_btn_make_call), " ", displayName});
        CallActionParams params = new CallActionParams();
        params.title = title;
        params.items = menuItems;
        params.clearOnDismiss = needButton;
        // A fixed scene and a non-empty trackId, so contact menus take the panel path whenever the
        // feature flag is on.
        params.scene = "Call_ActionSheet";
        params.trackId = "a21hs.b61652198";
        showMenu(params);
    }

    /**
     * 常驻电话菜单
     *
     * @param title     title text
     * @param menuItems menu items
     */
    public void showPersistentMenu(String title, List<MenuWrapper> menuItems) {
        // Both clearOnDismiss and single selection are on.
        showCallMenu(title, null, menuItems, true, true);
    }

    /**
     * Does nothing until a menu dialog is cached; the index is read by MenuDialog.
     */
    public void setMenuItemChecked(int index, boolean checked) {
        if (this.menuDialog != null) {
            this.menuDialog.setItemChecked(index, checked);
        }
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void showInputCodeDialog(String content, String dialogTitle, InputCodeDialog.InputCallback callback) {
        showInputCodeDialog(content, dialogTitle, callback, false);
    }

    public void showInputCodeDialog(String content, String dialogTitle, InputCodeDialog.InputCallback callback, boolean needButton) {
        // Shown only when content is empty or all digits and the title is non-empty; any other
        // input returns silently.
        if (TextUtils.isEmpty(content) || TextUtils.isDigitsOnly(content)) {
            if (!TextUtils.isEmpty(dialogTitle)) {
                if (activityRef == null) {
                    return;
                }
                Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                if (!ActivityUtils.isActivityAlive(activity)) {
                    return;
                }
                // A changed Activity drops the cached dialog so a new one is built with the
                // current Activity.
                if (activityChanged) {
                    this.inputCodeDialog = null;
                }
                if (this.inputCodeDialog == null) {
                    this.inputCodeDialog = new InputCodeDialog(activity);
                }
                if (needButton) {
                    this.inputCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            inputCodeDialog = null;
                        }
                    });
                }
                // A reused dialog gets the new content, title and callback before it is shown.
                this.inputCodeDialog.bind(content, dialogTitle)
                        .setCallback(callback);
                if (!inputCodeDialog.isShowing()) {
                    this.inputCodeDialog.show();
                }
            }
        }
    }

    public void updateMenuItem(MenuWrapper menuWrapper) {
        // Adds only when no item with the same key is present, so repeated calls do not duplicate
        // it; nothing happens before a menu dialog exists.
        if (this.menuDialog != null && !this.menuDialog.hasItem(menuWrapper.getKey())) {
            this.menuDialog.addItem(menuWrapper);
        }
    }

    /**
     * The hint is passed to refreshItem of the cached dialog; without one it is dropped.
     */
    public void setMenuHint(String hint) {
        if (this.menuDialog != null) {
            this.menuDialog.refreshItem(hint);
        }
    }

    /**
     * Options for showMenu as public fields that default to null and false, so an unset trackId
     * keeps the dialog path and an unset header leaves the item provider as it is.
     */
    public static class CallActionParams {
        public String title;
        /**
         * 二级标题
         */
        public String footer;
        public List<MenuWrapper> items;
        public boolean clearOnDismiss;
        public boolean cancelable;
        /**
         * scene and trackId travel with the params to the panel; showMenu itself only checks
         * whether trackId is empty.
         */
        public String scene;
        public String trackId;
        public TeleConfHeaderLoader header;

        public CallActionParams() {
        }
    }

}
