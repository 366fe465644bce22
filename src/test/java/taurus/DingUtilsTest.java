/*
 * Ding pages opened from other modules (meeting pages, tele-conf records): DingUtils hands on to the
 * DingInterface that the plugin registry builds for "module_ding", which opens this app's ding
 * detail page with the ding id, and the create page with the chosen members and text as its draft.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.taurus.android.ding.activity.DingCreateActivity;
import com.alibaba.taurus.android.ding.activity.DingDetailActivity;
import com.alibaba.taurus.ding.model.jsapi.JsApiDingModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DingUtilsTest {

    private Activity activity;

    @Before
    public void setUp() {
        ServiceLocator2.register(DingInterface.class, new ServiceRegistry3.DingInterfaceProvider().createDingInterface());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void detailPageOpensWithTheDingId() {
        DingUtils.navToDingDetailPage(activity, "d42");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DingDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("d42", started.getStringExtra(DingConstants2.KEY_IM_DING_ID));
    }

    @Test
    public void dingPageOpensTheDraftWithTheChosenMember() {
        UserIdentityObject member = new UserIdentityObject();
        member.uid = 7L;
        Bundle bundle = new Bundle();
        bundle.putInt("ding_choose_remind_type", DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.CALL.getValue());
        bundle.putParcelableArrayList("seleced_members", new ArrayList<>(Collections.singletonList(member)));
        bundle.putString("ding_text_content", "Call me back");

        DingUtils.navToDingPage(activity, bundle);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DingCreateActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("JsApi", started.getStringExtra(DingConstants2.KEY_DING_SOURCE_TYPE));
        JsApiDingModel draft = (JsApiDingModel) started.getSerializableExtra(DingConstants2.JS_API_DING_MODEL);
        assertEquals(Collections.singletonList("7"), draft.getUsers());
        assertEquals("Call me back", draft.getText());
        assertEquals("vms", draft.getDingType());
    }
}
