/*
 * User profile, avatar: on the avatar page, restoring the default avatar asks first, naming
 * the user; once confirmed, the signed-in staff record is written with an empty avatar.
 */
package com.alibaba.taurus.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.bundle.contact.model.StaffUpdate;
import com.alibaba.taurus.user.interfaze.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.ContactService;
import taurus.ResultCallback;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.UserLookupService;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PreviewAvatarActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void restoringTheDefaultAvatarWritesAnEmptyAvatar() {
        User user = new User();
        user.accountId = "u1";
        user.name = "Li Lei";
        user.avatar = "m1";
        Staff staff = new Staff();
        staff.accountId = "u1";
        staff.tenantId = "t1";
        staff.code = "E1";
        staff.name = "Li Lei";
        List<StaffUpdate> updates = new ArrayList<>();
        ServiceLocator2.register(UserLookupService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{UserLookupService.class}, (proxy, method, args) -> {
                    if ("loadUserList".equals(method.getName())) {
                        ((ResultCallback<Object>) args[1]).onSuccess(Collections.singletonList(user));
                    }
                    return null;
                }));
        ServiceLocator2.register(ContactService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ContactService.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getCachedStaff":
                            return staff;
                        case "getCurrentStaffDetail":
                            ((ResultCallback<Object>) args[2]).onSuccess(staff);
                            return null;
                        case "updateStaff":
                            updates.add((StaffUpdate) args[0]);
                            ((ResultCallback<Object>) args[1]).onSuccess(Boolean.TRUE);
                            return null;
                        default:
                            return null;
                    }
                }));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewAvatarActivity.class)
                .putExtra("staffId", "u1");
        PreviewAvatarActivity activity = Robolectric.buildActivity(PreviewAvatarActivity.class, intent).setup().get();

        activity.confirmDefaultAvatar();
        ShadowLooper.idleMainLooper();
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("IsResumeDefaultAvatarDialog");
        AlertDialog dialog = (AlertDialog) ask.getDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("Li Lei"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, updates.size());
        assertEquals("", updates.get(0).getAvatar());
        assertEquals("u1", updates.get(0).getAccountId());
    }
}
