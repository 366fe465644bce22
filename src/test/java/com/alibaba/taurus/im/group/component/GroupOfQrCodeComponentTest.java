/*
 * Group QR code page: the group QR code address opens the group QR code page; opened with a
 * group's id, name and size, its QR code component acquires the group's code through the IM group
 * service and shows it with the group's name; the reset button trades the code in use for a new one.
 */
package com.alibaba.taurus.im.group.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.im.base.IMGroupService;
import com.alibaba.taurus.im.base.model.group.GroupQrCode;
import com.alibaba.taurus.im.group.GroupQrCodeActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import taurus.ConversationNavigator;
import taurus.GroupServiceImpl;
import taurus.NetworkClient;
import taurus.ResultCallback;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GroupOfQrCodeComponentTest {

    @Test
    @SuppressWarnings("unchecked")
    public void showsTheGroupCodeAndResetsIt() {
        List<NetworkRequest> sent = new ArrayList<>();
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if ("sendAsync".equals(method.getName())) {
                        sent.add((NetworkRequest) args[0]);
                        String json = "{\"value\":\"qr-" + sent.size() + "\",\"bornTime\":0,\"expireMills\":604800000}";
                        ((ResultCallback<Object>) args[2]).onSuccess(new Gson().fromJson(json, GroupQrCode.class));
                    }
                    return null;
                }));
        ServiceLocator2.register(IMGroupService.class, new GroupServiceImpl());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ConversationNavigator.GROUP_QRCODE_URL))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("groupId", "cid$9")
                .putExtra("groupName", "Team")
                .putExtra("groupPersonCount", 12);
        ResolveInfo page = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(GroupQrCodeActivity.class.getName(), page.activityInfo.name);

        Activity activity = Robolectric.buildActivity(GroupQrCodeActivity.class, intent).setup().get();

        assertEquals("/qr/acquireQrCode", sent.get(0).getPath());
        assertEquals("cid$9", sent.get(0).getParams().get("bizId"));
        LinearLayout root = (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Team", ((TextView) root.getChildAt(0)).getText().toString());
        assertNotNull(((ImageView) root.getChildAt(2)).getDrawable());

        ((Button) root.getChildAt(root.getChildCount() - 1)).performClick();
        assertEquals("/qr/refreshQrCode", sent.get(1).getPath());
        assertEquals("qr-1", sent.get(1).getParams().get("token"));
    }
}
