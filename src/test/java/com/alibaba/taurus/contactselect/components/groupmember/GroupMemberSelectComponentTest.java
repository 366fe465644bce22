/*
 * Contact picker, members of a group: the group member list shows the group's members in
 * letter order; in multi-select mode a tap adds the member to the shared selection and the row is
 * checked from it; the caller's disabled member cannot be chosen.
 */
package com.alibaba.taurus.contactselect.components.groupmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.taurus.contactselect.ContactSelectBaseActivity;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectModeMultiViewModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;
import com.alibaba.taurus.contactselect.widget.ContactStaffSelectItemView;
import com.alibaba.taurus.im.base.IMGroupService;
import com.alibaba.taurus.im.base.model.group.GroupMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import taurus.AppContext2;
import taurus.ContactSelectDataStore;
import taurus.ResultCallbackAdapter;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GroupMemberSelectComponentTest {

    private static GroupMember member(long id, String name) {
        GroupMember member = new GroupMember();
        member.accountId = id;
        member.accountName = name;
        return member;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void membersArePickedIntoTheSharedSelection() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        List<String> asked = new ArrayList<>();
        ServiceLocator2.register(IMGroupService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IMGroupService.class}, (proxy, method, args) -> {
                    if ("listGroupMembers".equals(method.getName())) {
                        asked.add((String) args[0]);
                        ((ResultCallbackAdapter<List<GroupMember>>) args[1]).onSuccess(new ArrayList<>(Arrays.asList(
                                member(3, "Wang"), member(1, "Bai"), member(2, "Ma"))));
                    }
                    return null;
                }));
        ContactSelectExternalParams params = new ContactSelectExternalParams();
        params.conversationId = "cid$7";
        params.disableStaffList.add("3");
        ContactSelectViewModel selection = new ContactSelectViewModel();
        ContactSelectModeMultiViewModel mode = new ContactSelectModeMultiViewModel();
        mode.getMultiMode().setValue(true);
        ContactSelectDataStore.getInstance().putViewModel("gv", selection);
        ContactSelectDataStore.getInstance().putMultiViewModel("gm", mode);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactSelectBaseActivity.class)
                .putExtra("contactSelectExternalParams", params)
                .putExtra("contactSelectViewModel", "gv")
                .putExtra("selectSupportMultiViewModel", "gm");
        ContactSelectBaseActivity activity = Robolectric.buildActivity(ContactSelectBaseActivity.class, intent).setup().get();

        GroupMemberSelectComponent component = new GroupMemberSelectComponent(activity);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        container.addView(component.getView().getContentView());
        component.onComponentMounted(activity, intent.getExtras());

        assertEquals(Arrays.asList("cid$7"), asked);
        RecyclerView list = (RecyclerView) component.getView().getContentView();
        layout(list);
        assertEquals(3, list.getChildCount());
        ContactStaffSelectItemView bai = (ContactStaffSelectItemView) list.getChildAt(0);
        bai.performClick();
        ShadowLooper.idleMainLooper();
        layout(list);

        assertEquals("1", selection.getContactSelectData().getValue().get(0).getContactSelectObject().getUserId());
        assertTrue(((CheckBox) ((ContactStaffSelectItemView) list.getChildAt(0)).getChildAt(0)).isChecked());
        // Wang (id 3) is disabled by the caller: tapping him chooses nobody.
        list.getChildAt(2).performClick();
        assertEquals(1, selection.getContactSelectData().getValue().size());
        assertFalse(((CheckBox) ((ContactStaffSelectItemView) list.getChildAt(2)).getChildAt(0)).isChecked());
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
