/*
 * Handles taps on the meeting entries in the header menu and keeps the badge on the all-video item
 * in step with an unread-count broadcast. Creating the plugin registers a local broadcast receiver
 * once. Each broadcast reads the unread count, updates the menu badge through ImChatService, logs
 * the count and posts an UnreadCountEvent2. A tap on an item of type 2 opens the conference home
 * page on tab 2; any other type opens the create-video-conference screen when the context is an
 * Activity.
 */
package taurus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.taurus.im.base.plugin.HeaderMenuItem;

import java.util.Iterator;

public class DtMeetingMenuPlugin implements HeaderMenuItem.OnMenuClickListener {

    private static final String TAG = "DTMeetingMenuPlugin";
    public static final String ADD_VIDEO_BUTTON_CLICK = "Button_clk_video_add";
    public static final String ALL_VIDEO_BUTTON_CLICK = "Button_clk_video_all";
    /**
     * Held so that the null check in registerUnreadReceiver registers at most one receiver per
     * plugin instance.
     */
    private BroadcastReceiver unreadReceiver;


    public DtMeetingMenuPlugin () {
        registerUnreadReceiver();
    }

    @Override public void onMenuClick(Context context, HeaderMenuItem menuItem) {
        if (null == menuItem) {
            MeetingLog.error(TAG, "onMenuClick menuItem is null");
            return ;
        }
        // Type 2 goes to the conference home page with k_conf_home_tab_id set to 2; every other
        // type is treated as create-conference.
        if ( menuItem.type == 2 ) {
            Bundle bundle = new Bundle();
            bundle.putInt("k_conf_home_tab_id", 2);
            TelConfInterface.getInterfaceImpl().navToConfHomePage(context, bundle);
        } else {
            // The create screen needs an Activity; with any other Context the tap has no effect.
            if (context instanceof Activity) {
                Bundle bundle = new Bundle();
                TelConfInterface.getInterfaceImpl().navToCreateMoziVideoConf((Activity) context, bundle);
            }
        }
    }

    private void registerUnreadReceiver() {
        if (null == unreadReceiver) {
            unreadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (null == intent) {
                        MeetingLog.error(TAG, "initTeleConfBroadcast intent is null");
                        return ;
                    }

                    // A missing extra reads as 0, which turns the badge off.
                    int unread = intent.getIntExtra("unread_count", 0);
                    Logger3.log("tele_conf", TAG, StringUtils2.concat(new Object[]{"receive TeleUnreadCountBroadcast: unread=", unread, ", redCount="}));
                    updateHomeHeaderMenuCount(unread);
                    MeetingLog.info(TAG, "initTeleConfBroadcast postUnreadMessage = " + unread);
                    ServiceLocator2.post(new UnreadCountEvent2(unread));
                }
            };
            IntentFilter genBuddyFilter = new IntentFilter("com.alibaba.dingtalk.telebase.action.UNREAD_COUNT_CHANGED");
            // Only broadcasts sent through LocalBroadcastManager inside this process, with this
            // exact action string, reach the receiver.
            LocalBroadcastManager.getInstance(AppContext2.getContext()).registerReceiver(unreadReceiver, genBuddyFilter);
        }
    }

    /**
     * Scans all header menu configs and keeps the last one whose item key matches
     * ALL_VIDEO_BUTTON_CLICK (compared with ==). It sets that item's badge and hands the holder
     * back to the service. Example: unread 3 gives showBadge true and badgeText "3"; unread 0
     * gives showBadge false and badgeText "0".
     */
    private void updateHomeHeaderMenuCount(int unreadCount) {
        MenuConfigHolder allVideoConfigHolder = null;
        for (Iterator iterator = ServiceLocator2.get(ImChatService.class).getMenuConfigs(HeaderMenuItem.class).iterator(); iterator.hasNext();) {
            MenuConfigHolder menuConfigHolder = (MenuConfigHolder) iterator.next();
            if (ALL_VIDEO_BUTTON_CLICK == ((HeaderMenuItem) menuConfigHolder.getItem()).key) {
                allVideoConfigHolder = menuConfigHolder;
            }
        }
        ((HeaderMenuItem) allVideoConfigHolder.getItem()).showBadge = (unreadCount > 0);
        ((HeaderMenuItem) allVideoConfigHolder.getItem()).badgeText = String.valueOf(unreadCount);
        MeetingLog.info(TAG, "updateHomeHeaderMenuCount = " + unreadCount);
        // The badge fields were changed in place on the item; this call passes the changed holder
        // back so the service can apply it.
        ServiceLocator2.get(ImChatService.class).updateMenuConfig(HeaderMenuItem.class, allVideoConfigHolder);
    }
}
