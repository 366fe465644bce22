/*
 * Scan codes and the scan JS API: the scan JS API starts the scanner screen that the
 * manifest declares for UrlRouter2.ACTION_SCAN (QrcodeActivity with QrcodeFragment), and the code
 * that the page finds comes back to the page that asked, under the result key that the API reads;
 * opened from the scan menu (UrlRouter2.open, no result key) the page hands the code to the router,
 * which opens the link.
 */
package com.alibaba.taurus.scan.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.im.base.model.group.GroupInfo;
import com.alipay.mobile.mascanengine.MaScanResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import taurus.ActivityResultCallback;
import taurus.ApiRequest2;
import taurus.GroupQrCodeInterceptor;
import taurus.NetworkClient;
import taurus.ResultCallback;
import taurus.ServiceLocator2;
import taurus.JsApiCallback2;
import taurus.ScanApi;
import taurus.ServiceLocator;
import taurus.TaurusWebContainer;
import taurus.TestApplication;
import taurus.UrlRouter2;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class QrcodeActivityTest {

    @Test
    public void codeFoundByTheScanPageGoesBackToTheAskingPage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final List<ActivityResultCallback> listeners = new ArrayList<>();
        ServiceLocator.register(TaurusWebContainer.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TaurusWebContainer.class}, (proxy, method, args) -> {
                    if ("registerResultListener".equals(method.getName())) {
                        listeners.add((ActivityResultCallback) args[0]);
                    }
                    return null;
                }));
        final List<String> answers = new ArrayList<>();
        ApiRequest2 request = new ApiRequest2.Builder().setActivity(page)
                .setParams(JSONObject.parseObject("{\"type\":\"qrCode\"}")).build();
        assertTrue(new ScanApi().process("scan", request, new JsApiCallback2() {
            @Override
            public void sendJsonResult(JSONObject result) {
                answers.add(result.getString("text"));
            }

            @Override
            public void sendError(String errorCode, String errorMessage) {
                answers.add("fail " + errorCode);
            }
        }));
        assertEquals("[]", answers.toString());
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(QrcodeActivity.class.getName(),
                started.intent.resolveActivity(page.getPackageManager()).getClassName());

        QrcodeActivity scanner = Robolectric.buildActivity(QrcodeActivity.class, started.intent).setup().get();
        QrcodeFragment fragment = (QrcodeFragment) scanner.getSupportFragmentManager().getFragments().get(0);
        MaScanResult code = new MaScanResult();
        code.text = "https://gov.example.test/join?g=1";
        fragment.onScanResults(new MaScanResult[]{code});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
        ShadowActivity scannerShadow = shadowOf(scanner);
        listeners.get(0).onGetResult(started.requestCode, scannerShadow.getResultCode(), scannerShadow.getResultIntent());

        assertEquals("[https://gov.example.test/join?g=1]", answers.toString());
    }

    @Test
    public void codeFoundAfterTheScanMenuGoesThroughTheRouter() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> opened = new ArrayList<>();
        ServiceLocator.register(TaurusWebContainer.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TaurusWebContainer.class}, (proxy, method, args) -> {
                    if ("presentPageFromContext".equals(method.getName())) {
                        opened.add((String) args[1]);
                    }
                    return null;
                }));
        UrlRouter2.INSTANCE.open(page, true);
        Intent started = shadowOf(page).getNextStartedActivity();

        QrcodeActivity scanner = Robolectric.buildActivity(QrcodeActivity.class, started).setup().get();
        QrcodeFragment fragment = (QrcodeFragment) scanner.getSupportFragmentManager().getFragments().get(0);
        MaScanResult code = new MaScanResult();
        code.text = "https://gov.example.test/scan-menu/page.htm";
        fragment.onScanResults(new MaScanResult[]{code});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[https://gov.example.test/scan-menu/page.htm]", opened.toString());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void groupCodeFoundAfterTheScanMenuOpensTheGroupsJoinPage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> opened = new ArrayList<>();
        ServiceLocator.register(TaurusWebContainer.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TaurusWebContainer.class}, (proxy, method, args) -> {
                    if ("presentPageFromContext".equals(method.getName())) {
                        opened.add((String) args[1]);
                    }
                    return null;
                }));
        // The server knows the group of the code's token.
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if ("sendAsync".equals(method.getName())) {
                        GroupInfo group = new GroupInfo();
                        group.groupId = "g1";
                        group.name = "Team";
                        ((ResultCallback<GroupInfo>) args[2]).onSuccess(group);
                    }
                    return null;
                }));
        UrlRouter2.router.register(new GroupQrCodeInterceptor());
        UrlRouter2.INSTANCE.open(page, true);
        QrcodeActivity scanner = Robolectric.buildActivity(QrcodeActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        MaScanResult code = new MaScanResult();
        code.text = "https://gov.example.test/common/qrcode.htm?t=abc";

        ((QrcodeFragment) scanner.getSupportFragmentManager().getFragments().get(0)).onScanResults(new MaScanResult[]{code});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, opened.size());
        assertTrue(opened.get(0).startsWith("https://gov.example.test/group/join_group_apply.html?t=abc&groupId=g1"));
        assertTrue(scanner.isFinishing());
    }
}
