/*
 * Static factories for the conference call screens' choice lists. MenuItems pairs each call or
 * copy action type with its label resource, and DialogItem binds one such action to a click
 * listener. The remaining methods build arrays of localized labels for member, caller and delete
 * dialogs. Labels are resolved from the application context on each call, so they follow the
 * current configuration. Every multi-choice array ends with the cancel label.
 */
package taurus;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

public class ConfDialogOptions {
    /**
     * Reads the title-show flag of the TeleConfManager singleton; getMenuItems consults it before
     * rebuilding the business-call item.
     */
    private static boolean isBizCallAllowed() {
        return TeleConfManager.getInstance().isTitleShowVersion();
    }

    /**
     * Type codes 0 to 6 are distinct and identify each action independently of its position in a
     * list.
     */
    public static final class MenuItems {
        public static final int TYPE_HQ_VOIP = 0;

        public static final int TYPE_BUSINESS_CALL = 1;

        public static final int TYPE_BIZ_CALL = 2;

        public static final int TYPE_SINGLE_CALL = 3;

        public static final int TYPE_ICB_CALL = 4;

        public static final int TYPE_MORE_CALL = 5;

        public static final int TYPE_COPY = 6;

        public static final MenuAction HQ_VOIP_ITEM = new MenuAction(TYPE_HQ_VOIP,
                AppResources9.string.conf_record_hq_voip_call);

        /**
         * Left non-final because getMenuItems replaces it with a fresh instance on every call.
         */
        public static MenuAction BUSINESS_CALL_ITEM = new MenuAction(TYPE_BUSINESS_CALL,
                AppResources9.string.dt_conference_business_call);

        public static final MenuAction BIZ_CALL_ITEM = new MenuAction(TYPE_BIZ_CALL,
                AppResources9.string.dt_conference_bizcall_name);

        public static final MenuAction SINGLE_CALL_ITEM = new MenuAction(TYPE_SINGLE_CALL,
                AppResources9.string.dt_conference_single_normalcall);

        /**
         * The label resource is chosen once, when MenuItems is first loaded, by
         * getVoipStartTitleRes(true).
         */
        public static final MenuAction ICB_CALL_ITEM = new MenuAction(TYPE_ICB_CALL,
                TeleConfHelper.getVoipStartTitleRes(true));

        public static final MenuAction MORE_CALL_ITEM = new MenuAction(TYPE_MORE_CALL,
                AppResources9.string.dt_tele_more_call_method);

        public static final MenuAction COPY_ITEM = new MenuAction(TYPE_COPY,
                AppResources9.string.and_copy_to_clipboard);
    }

    /**
     * Pairs a menu action with an OnClickListener; the listener stays null until setClickListener
     * is called.
     */
    public static class DialogItem {
        public DialogItem(MenuAction item) {
            this.item = item;
        }

        private MenuAction item;

        private DialogInterface.OnClickListener clickListener;

        public MenuAction getItem() {
            return item;
        }

        public DialogInterface.OnClickListener getClickListener() {
            return clickListener;
        }

        public void setClickListener(DialogInterface.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }

    /**
     * Returns a new list each time with exactly two entries, HQ VoIP first and business call
     * second, so adding or removing entries does not affect later calls.
     */
    public static List<MenuAction> getMenuItems() {
        List<MenuAction> menuItems = new ArrayList<MenuAction>();

        if (isBizCallAllowed()) {
            MenuItems.BUSINESS_CALL_ITEM = new MenuAction(MenuItems.TYPE_BUSINESS_CALL,
                    AppResources9.string.dt_conference_business_call);
        } else {
            MenuItems.BUSINESS_CALL_ITEM = new MenuAction(MenuItems.TYPE_BUSINESS_CALL,
                    AppResources9.string.dt_conference_business_call);
        }
        menuItems.add(MenuItems.HQ_VOIP_ITEM);
        menuItems.add(MenuItems.BUSINESS_CALL_ITEM);

        return menuItems;
    }

    /**
     * Two labels. The first depends on role: a caller gets the mute label when isMuted is true and
     * the cancel-mute label otherwise, and anyone else gets the kick-off label. Cancel is always
     * second.
     */
    public static CharSequence[] getMemberOptions(boolean isCaller, boolean isMuted) {
        CharSequence[] items = new CharSequence[2];
        if (isCaller) {
            if (isMuted) {
                items[0] = AppContextHolder.getInstance().getApplication().getString(
                        AppResources9.string.conf_txt_mute_her);
            } else {
                items[0] = AppContextHolder.getInstance().getApplication().getString(
                        AppResources9.string.conf_txt_cancel_mute);
            }
        } else {
            items[0] = AppContextHolder.getInstance().getApplication().getString(
                    AppResources9.string.and_conf_video_conference_kickoff_txt);
        }
        items[1] = AppContextHolder.getInstance().getApplication().getString(
                AppResources9.string.cancel);
        return items;
    }

    /**
     * Three labels. When isMuted is true, isMuting chooses the first label and the second is the
     * indicate-me label. Otherwise recall and kick-off fill the first two slots. Cancel is third.
     */
    public static CharSequence[] getCallerOptions(boolean isMuted, boolean isMuting) {
        CharSequence[] items = new CharSequence[3];

        if (isMuted) {
            if (isMuting) {
                items[0] = AppContextHolder.getInstance().getApplication().getString(
                        AppResources9.string.conf_txt_mute_her);
            } else {
                items[0] = AppContextHolder.getInstance().getApplication().getString(
                        AppResources9.string.conf_txt_cancel_mute);
            }
            items[1] = AppContextHolder.getInstance().getApplication().getString(
                    AppResources9.string.and_conf_video_conference_indicate_me_txt);
        } else {
            items[0] = AppContextHolder.getInstance().getApplication().getString(
                    AppResources9.string.and_conf_video_conference_recall_txt);
            items[1] = AppContextHolder.getInstance().getApplication().getString(
                    AppResources9.string.and_conf_video_conference_kickoff_txt);
        }
        items[2] = AppContextHolder.getInstance().getApplication().getString(
                AppResources9.string.cancel);
        return items;
    }

    /**
     * Four labels in fixed order: the mute choice picked by isMuted, then indicate, kick-off and
     * cancel.
     */
    public static CharSequence[] getMemberVideoOptions(boolean isMuted) {
        CharSequence[] items = new CharSequence[4];
        if (isMuted) {
            items[0] = AppContextHolder.getInstance().getApplication().getString(
                    AppResources9.string.conf_txt_mute_her);
        } else {
            items[0] = AppContextHolder.getInstance().getApplication().getString(
                    AppResources9.string.conf_txt_cancel_mute);
        }
        items[1] = AppContextHolder.getInstance().getApplication().getString(
                AppResources9.string.and_conf_video_conference_indicate_txt);
        items[2] = AppContextHolder.getInstance().getApplication().getString(
                AppResources9.string.and_conf_video_conference_kickoff_txt);
        items[3] = AppContextHolder.getInstance().getApplication().getString(
                AppResources9.string.cancel);
        return items;
    }

    /**
     * Five labels: the same order as getMemberVideoOptions with the check-video label inserted at
     * index 1, so indicate and kick-off move to indexes 2 and 3.
     */
    public static CharSequence[] getCallerVideoOptions(boolean isMuted) {
        CharSequence[] items = new CharSequence[5];
        if (isMuted) {
            items[0] = AppContextHolder.getInstance().getApplication().getString(
                    AppResources9.string.conf_txt_mute_her);
        } else {
            items[0] = AppContextHolder.getInstance().getApplication().getString(
                    AppResources9.string.conf_txt_cancel_mute);
        }
        items[1] = AppContextHolder.getInstance().getApplication().getString(
                AppResources9.string.and_conf_video_conference_check_video_txt);
        items[2] = AppContextHolder.getInstance().getApplication().getString(
                AppResources9.string.and_conf_video_conference_indicate_txt);
        items[3] = AppContextHolder.getInstance().getApplication().getString(
                AppResources9.string.and_conf_video_conference_kickoff_txt);
        items[4] = AppContextHolder.getInstance().getApplication().getString(
                AppResources9.string.cancel);
        return items;
    }

    /**
     * A one-element array holding only the delete label, with no cancel entry.
     */
    public static CharSequence[] getDeleteOption() {
        CharSequence[] items = new CharSequence[1];
        items[0] = AppContextHolder.getInstance().getApplication().getString(
                AppResources9.string.dt_common_delete);
        return items;
    }
}
