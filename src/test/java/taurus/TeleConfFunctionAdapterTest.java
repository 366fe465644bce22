/*
 * Call home's manage cards: a card's title button carries the server's red dot until the user
 * taps it once; the tap stores the dot's key as read, and the card drawn again shows no dot.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.teleconf.data.TeleConfFunctionObject;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageAlertModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageBtnModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardTopModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageRedPolicyTypeEnum;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageReddotModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleConfFunctionAdapterTest {

    @Test
    public void aTappedRedDotStaysGoneWhenTheCardIsDrawnAgain() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        TeleConfFunctionObject.setRedPolicyType(CallManageRedPolicyTypeEnum.TYPE_SHOW_ALL);
        CallManageCardModel card = new CallManageCardModel();
        card.topModel = new CallManageCardTopModel();
        card.topModel.title = "Business calls";
        card.topModel.btnModel = new CallManageBtnModel();
        card.topModel.btnModel.btnTitle = "Open";
        card.topModel.btnModel.alertModel = new CallManageAlertModel();
        card.topModel.btnModel.alertModel.alertTitle = "New";
        card.topModel.btnModel.reddotModel = new CallManageReddotModel();
        card.topModel.btnModel.reddotModel.showReddot = true;
        card.topModel.btnModel.reddotModel.reddotKey = "call_manage_dot_1";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TeleConfFunctionAdapter adapter = new TeleConfFunctionAdapter(activity, null);
        adapter.setItems(Collections.singletonList(new TeleConfFunctionObject(card)));
        FrameLayout parent = new FrameLayout(activity);

        View row = adapter.getView(0, null, parent);
        assertEquals(View.VISIBLE, row.findViewById(ResourceIds4.IdRes.function_title_action_red).getVisibility());
        row.findViewById(ResourceIds4.IdRes.function_title_action).performClick();

        View again = adapter.getView(0, null, parent);
        assertEquals(View.GONE, again.findViewById(ResourceIds4.IdRes.function_title_action_red).getVisibility());
    }

    @Test
    public void handingTheAdapterItsOwnListKeepsTheCards() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        CallManageCardModel card = new CallManageCardModel();
        card.topModel = new CallManageCardTopModel();
        card.topModel.title = "Business calls";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TeleConfFunctionAdapter adapter = new TeleConfFunctionAdapter(activity, null);
        adapter.setItems(Collections.singletonList(new TeleConfFunctionObject(card)));

        adapter.setItems(adapter.getItems());

        assertEquals(1, adapter.getCount());
    }
}
