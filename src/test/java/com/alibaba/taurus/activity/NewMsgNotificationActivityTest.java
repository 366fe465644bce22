/*
 * Message notification settings: with system notifications on, the page shows the push setting
 * rows that the built-in extension table lists for "msg_setting_container". The IM switch takes its
 * state from the server (over the IM RPC), and turning it off, once confirmed, sends the new state
 * to the server, unchecks the switch and hides the per-type rows that follow it. On a device with
 * the vendor's private notification permission, the enhanced-notification row turned on is shown
 * as on when the page opens again.
 */
package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.dinggov.ui.components.SettingItemView;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.taurus.android.permission.PrivatePermissionKitActivator;
import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition;
import com.alibaba.taurus.im.settings.msg.notification.models.NotificationSetResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import taurus.AccountManager;
import taurus.AppContext2;
import taurus.ConfigManager3;
import taurus.EnhanceNotificationSettingItem;
import taurus.ExtensionDescriptorRegistry;
import taurus.ImNotificationSettingItem;
import taurus.NormalMessageSettingItem;
import taurus.PluginDefinition;
import taurus.PluginManager2;
import taurus.PreferenceAccountManager;
import taurus.R;
import taurus.RpcCallback2;
import taurus.RpcClient;
import taurus.RpcTypedCallback;
import taurus.ServiceFactory2;
import taurus.ServiceLocator2;
import taurus.SettingItemGroup;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class NewMsgNotificationActivityTest {

    /** Stands in for the IM long link's RPC: the server holds the switch as 1 (on) or 0 (off). */
    static class FakeServer implements RpcClient {
        volatile int sign = 1;
        final List<String> paths = new ArrayList<>();

        @Override
        public void setHeaders(HashMap<String, String> headers) {
        }

        @Override
        public <T> void invoke(RpcRequestCondition condition, Class<T> clazz, RpcTypedCallback<T> callback) {
            throw new UnsupportedOperationException();
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> void invoke(RpcRequestCondition condition, Class<T> clazz, RpcCallback2<T> callback) {
            paths.add(condition.getPath());
            if (condition.getPath().endsWith("/setTextNotificationSign")) {
                sign = (Integer) ((Object[]) condition.getRequestBody())[1];
                callback.onSuccess((T) new NotificationSetResultModel());
            } else {
                callback.onSuccess((T) Integer.valueOf(sign));
            }
        }
    }

    private static PluginDefinition plugin(String name, ServiceFactory2<?> factory) {
        return new PluginDefinition(factory, name, PluginCacheType.NO_CACHE, new String[0], false, null);
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static String title(View row) {
        List<View> texts = new ArrayList<>();
        collect(row, TextView.class, texts);
        for (View text : texts) {
            if (text.getVisibility() == View.VISIBLE) {
                return ((TextView) text).getText().toString();
            }
        }
        return null;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void imSwitchFollowsTheServerAndTurningItOffIsSentAndHidesTheTypeRows() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        ServiceLocator2.registerService(AccountManager.class, new PreferenceAccountManager(RuntimeEnvironment.getApplication()));
        FakeServer server = new FakeServer();
        ServiceLocator2.registerService(RpcClient.class, server);
        new ConfigManager3(new ExtensionDescriptorRegistry().getRawConfigs()).load();
        HashMap<String, PluginDefinition> plugins = new HashMap<>();
        plugins.put("setting_item_group", plugin("setting_item_group", SettingItemGroup::new));
        plugins.put("im_notification_setting_item", plugin("im_notification_setting_item", ImNotificationSettingItem::new));
        plugins.put("normal_msg_setting_item", plugin("normal_msg_setting_item", NormalMessageSettingItem::new));
        new PluginManager2(new HashMap<>(), plugins);

        NewMsgNotificationActivity activity = Robolectric.buildActivity(NewMsgNotificationActivity.class).setup().get();
        View opened = activity.findViewById(R.id.ll_notification_opened);
        assertEquals(View.VISIBLE, opened.getVisibility());
        List<View> rows = new ArrayList<>();
        collect(opened, SettingItemView.class, rows);
        assertEquals(2, rows.size());
        assertEquals(activity.getString(R.string.notification_item_im), title(rows.get(0)));
        assertEquals(activity.getString(R.string.common_message), title(rows.get(1)));
        List<View> switches = new ArrayList<>();
        collect(rows.get(0), CompoundButton.class, switches);
        CompoundButton imSwitch = (CompoundButton) switches.get(0);
        await(imSwitch::isChecked);
        assertTrue(imSwitch.isChecked());
        assertEquals(View.VISIBLE, rows.get(1).getVisibility());

        imSwitch.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> server.sign == 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, server.sign);
        assertTrue(server.paths.contains("/r/IDLUserDevice/setTextNotificationSign"));
        assertFalse(imSwitch.isChecked());
        assertEquals(View.GONE, rows.get(1).getVisibility());
    }

    @Test
    public void enhancedNotificationsTurnedOnShowAsOnWhenThePageOpensAgain() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        ServiceLocator2.registerService(AccountManager.class, new PreferenceAccountManager(RuntimeEnvironment.getApplication()));
        // A device with the vendor's private notification permission (as an Honor device is found).
        RuntimeEnvironment.getApplication().getSharedPreferences("private_permission", Context.MODE_PRIVATE)
                .edit().putBoolean("supported", true).commit();
        new PrivatePermissionKitActivator().start(null);
        new ConfigManager3(new ExtensionDescriptorRegistry().getRawConfigs()).load();
        HashMap<String, PluginDefinition> plugins = new HashMap<>();
        plugins.put("setting_item_group", plugin("setting_item_group", SettingItemGroup::new));
        plugins.put("im_enhance_notification_setting_item", plugin("im_enhance_notification_setting_item", EnhanceNotificationSettingItem::new));
        new PluginManager2(new HashMap<>(), plugins);

        NewMsgNotificationActivity first = Robolectric.buildActivity(NewMsgNotificationActivity.class).setup().get();
        List<View> switches = new ArrayList<>();
        collect(first.findViewById(R.id.ll_notification_opened), CompoundButton.class, switches);
        assertFalse(((CompoundButton) switches.get(0)).isChecked());
        switches.get(0).performClick();

        NewMsgNotificationActivity again = Robolectric.buildActivity(NewMsgNotificationActivity.class).setup().get();
        List<View> rows = new ArrayList<>();
        collect(again.findViewById(R.id.ll_notification_opened), SettingItemView.class, rows);
        switches.clear();
        collect(rows.get(0), CompoundButton.class, switches);
        assertEquals(again.getString(R.string.notification_item_enhance), title(rows.get(0)));
        assertEquals(View.VISIBLE, rows.get(0).getVisibility());
        assertTrue(((CompoundButton) switches.get(0)).isChecked());
    }
}
