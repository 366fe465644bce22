/*
 * Account & profile services from the main window, with the session's token refresh: the user opens
 * the Me tab, whose staff query first meets an expired access token (1207), so the app gets new tokens from the
 * account server with its refresh token and asks again. The card's "二维码" then opens the business card page,
 * which draws the personal QR code the server hands out. On 账号与安全 -> 修改密码 the account server refuses a
 * wrong old password, shown on the page, and changes it with the right one, and the page closes. On 新消息通知
 * a message type's row opens its page, whose vibration switch turned off is still off when the page opens again;
 * with the app's notifications off, the page's button into the system settings reads 去设置.
 * The card's avatar opens its page, whose 更换头像 opens the picture picker. The VPN bundle's row opens its
 * connect page in the web container.
 */
package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.taurus.activity.AccountSecurityActivity;
import com.alibaba.taurus.activity.ChangePasswordActivity;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.activity.NewMsgNotificationActivity;
import com.alibaba.taurus.activity.PicturePickerActivity;
import com.alibaba.taurus.component.PreviewAvatarActivity;
import com.alibaba.taurus.home.navigator.itemview.NavigatorFixedItemView;
import com.alibaba.taurus.im.settings.msg.notification.CommonMessageSettingActivity;
import com.alibaba.taurus.user.kit.activity.BusinessCardActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpExchange;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import taurus.LoginManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplicationTest.AgreedLauncherApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTabAccountTest {

    @After
    public void signOut() throws InterruptedException {
        SignedInStart.stop();
    }

    @Test
    public void meTabRefreshesTheTokenShowsThePersonalQrCodeAndChangesThePassword() throws Exception {
        HomeActivity home = SignedInStart.start().get();
        String expired = LoginManager.getInstance().getToken();
        AtomicInteger staffQueries = new AtomicInteger();
        SignedInStart.serve("/rpc/fusion/getGovEmployeeAccountByAccountId", exchange -> answer(exchange,
                staffQueries.incrementAndGet() == 1 ? "{\"success\":false,\"errorCode\":\"1207\",\"errorMsg\":\"expired\"}"
                        : "{\"success\":true,\"content\":{\"accountId\":10002,\"name\":\"李四\"}}"));
        SignedInStart.serve("/rpc/oauth2/connect/get_my_personal_qrcode.json", exchange -> answer(exchange,
                "{\"success\":true,\"content\":{\"code\":\"https://qr.example/u/10002\"}}"));

        tap(find(home.findViewById(R.id.navigator), "我的"));
        LauncherApplicationTest.await(() -> staffQueries.get() == 2);
        assertNotEquals(expired, LoginManager.getInstance().getToken());

        View content = home.findViewById(R.id.content);
        click(find(home.findViewById(R.id.businessCardView), "二维码"));
        BusinessCardActivity card = Robolectric.buildActivity(BusinessCardActivity.class,
                LauncherApplicationTest.awaitStarted(home)).setup().get();
        ImageView qrCode = card.findViewById(R.id.iv_card_qr_code);
        LauncherApplicationTest.await(() -> qrCode.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) qrCode.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        assertEquals("https://qr.example/u/10002", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());

        click(find(content, "账号与安全"));
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class,
                LauncherApplicationTest.awaitStarted(home)).setup().get();
        security.findViewById(R.id.change_password).performClick();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(security).getNextStartedActivity()).setup().get();
        LauncherApplicationTest.type(change, R.id.account_form_second, "Init5678");
        LauncherApplicationTest.type(change, R.id.account_form_third, "Ls-2025");
        change.findViewById(R.id.account_form_submit).performClick();
        TextView message = change.findViewById(R.id.account_form_message);
        LauncherApplicationTest.await(() -> message.length() > 0);
        assertEquals("操作失败: 账号或原密码错误", message.getText().toString());

        LauncherApplicationTest.type(change, R.id.account_form_second, "Ls-2024");
        change.findViewById(R.id.account_form_submit).performClick();
        LauncherApplicationTest.await(change::isFinishing);
        assertTrue(change.isFinishing());
    }

    @Test
    public void aNotificationRowOpensItsPageWhoseSwitchIsKept() throws Exception {
        HomeActivity home = SignedInStart.start().get();
        tap(find(home.findViewById(R.id.navigator), "我的"));
        click(find(home.findViewById(R.id.content), "新消息通知"));
        NewMsgNotificationActivity notifications = Robolectric.buildActivity(NewMsgNotificationActivity.class,
                LauncherApplicationTest.awaitStarted(home)).setup().get();
        View row = find(notifications.findViewById(R.id.ll_notification_opened), "普通消息");
        LauncherApplicationTest.await(() -> row.isShown());
        // Notifications are on: the switch of the off state is hidden with its row.
        assertFalse(notifications.findViewById(R.id.item_accept_new_msg_switch).isShown());
        click(row);
        Intent page = LauncherApplicationTest.awaitStarted(notifications);
        assertEquals(CommonMessageSettingActivity.class.getName(), page.getComponent().getClassName());
        Switch vibrate = Robolectric.buildActivity(CommonMessageSettingActivity.class, page).setup().get()
                .findViewById(R.id.sw_message_vibrate);
        assertTrue(vibrate.isChecked());
        vibrate.performClick();

        Switch again = Robolectric.buildActivity(CommonMessageSettingActivity.class, page).setup().get()
                .findViewById(R.id.sw_message_vibrate);
        assertFalse(again.isChecked());
    }

    /** With the app's notifications off in the system, the page's button into the settings says so. */
    @Test
    public void withNotificationsOffThePageOffersToGoToTheSettings() throws Exception {
        HomeActivity home = SignedInStart.start().get();
        shadowOf(home.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        tap(find(home.findViewById(R.id.navigator), "我的"));
        click(find(home.findViewById(R.id.content), "新消息通知"));
        NewMsgNotificationActivity notifications = Robolectric.buildActivity(NewMsgNotificationActivity.class,
                LauncherApplicationTest.awaitStarted(home)).setup().get();
        TextView settings = notifications.findViewById(R.id.btn_go_notification);
        assertTrue(settings.isShown());
        assertEquals("去设置", settings.getText().toString());
    }

    /** The card's avatar opens its page, whose 更换头像 opens the picture picker for a result. */
    @Test
    public void changeAvatarOpensThePicturePicker() throws Exception {
        HomeActivity home = SignedInStart.start().get();
        AtomicInteger staffQueries = new AtomicInteger();
        SignedInStart.serve("/rpc/fusion/getGovEmployeeAccountByAccountId", exchange -> {
            answer(exchange, "{\"success\":true,\"content\":{\"accountId\":10002,\"name\":\"李四\"}}");
            staffQueries.incrementAndGet();
        });
        tap(find(home.findViewById(R.id.navigator), "我的"));
        LauncherApplicationTest.await(() -> staffQueries.get() > 0);
        // The card's avatar opens its page once the staff record the query answers has reached the page.
        View card = find(home.findViewById(R.id.businessCardView), "李");
        LauncherApplicationTest.await(() -> {
            click(card);
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        PreviewAvatarActivity avatar = Robolectric.buildActivity(PreviewAvatarActivity.class,
                LauncherApplicationTest.awaitStarted(home)).setup().get();
        find(avatar.findViewById(R.id.container), "更换头像").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(PicturePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(PicturePickerActivity.pickRequestCode, pick.requestCode);
    }

    /** The VPN bundle's row: its connect page (no VPN server here, authUrl is empty) opens in the web container. */
    @Test
    public void vpnRowOpensTheConnectPage() throws Exception {
        HomeActivity home = SignedInStart.start().get();
        tap(find(home.findViewById(R.id.navigator), "我的"));
        click(find(home.findViewById(R.id.content), "VPN"));
        Intent web = LauncherApplicationTest.awaitStarted(home);
        assertEquals(CommonWebViewActivity.class.getName(), web.resolveActivity(home.getPackageManager()).getClassName());
        assertEquals("/portal/connect.html", web.getStringExtra("url"));
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A tap on the view or the first of its parents that takes clicks. */
    private static void click(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** A finger's tap on a navigator item, which the item takes once no second tap follows. */
    private static void tap(View view) {
        while (!(view instanceof NavigatorFixedItemView)) {
            view = (View) view.getParent();
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
