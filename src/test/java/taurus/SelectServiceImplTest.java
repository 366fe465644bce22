/*
 * Multi-select sheet (showMultiSelect): the page's options come up as rows of a bottom action
 * sheet with its selected values checked, and a row the user taps is checked too; confirming answers
 * the page with the indexes of the checked rows, cancelling answers it with "-1".
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.uikit.widget.selector.MultiSelectActionSheetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SelectServiceImplTest {

    private final List<String> answers = new ArrayList<>();

    /**
     * Shows the sheet for options a, b, c with c selected, taps the listed rows, then the tool bar's
     * button at index.
     */
    private void showAndTap(int button, int... rows) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ApiRequest2 request = new ApiRequest2.Builder().setActivity(activity).setContext(activity)
                .setParams(JSONObject.parseObject("{\"options\":[\"a\",\"b\",\"c\"],\"selectOption\":[\"c\"]}"))
                .build();
        new SelectServiceImpl().process("showMultiSelect", request, new JsApiCallback2() {
            @Override
            public void sendJsonResult(JSONObject result) {
                answers.add("ok " + result.toJSONString());
            }

            @Override
            public void sendError(String errorCode, String errorMessage) {
                answers.add("fail " + errorCode);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        MultiSelectActionSheetFragment sheet = (MultiSelectActionSheetFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("MultiSelectActionSheetFragment");
        RecyclerView list = sheet.requireView().findViewById(R.id.recycler_view);
        for (int row : rows) {
            list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.checkbox).performClick();
        }
        ViewGroup toolBar = sheet.requireView().findViewById(R.id.tool_bar);
        toolBar.getChildAt(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmAnswersWithTheCheckedIndexes() {
        showAndTap(1);
        assertEquals("[ok {\"result\":[2]}]", answers.toString());
    }

    @Test
    public void aTappedRowIsCheckedToo() {
        showAndTap(1, 0);
        assertEquals("[ok {\"result\":[0,2]}]", answers.toString());
    }

    @Test
    public void cancelAnswersMinusOne() {
        showAndTap(0);
        assertEquals("[fail -1]", answers.toString());
    }

    @Test
    public void theSheetComesBackWithItsRowsWhenThePageIsRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        ApiRequest2 request = new ApiRequest2.Builder().setActivity(activity).setContext(activity)
                .setParams(JSONObject.parseObject("{\"options\":[\"a\",\"b\",\"c\"],\"selectOption\":[\"c\"]}"))
                .build();
        new SelectServiceImpl().process("showMultiSelect", request, TestSupport.answers(answers));
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        MultiSelectActionSheetFragment sheet = (MultiSelectActionSheetFragment) controller.get()
                .getSupportFragmentManager().findFragmentByTag("MultiSelectActionSheetFragment");
        RecyclerView list = sheet.requireView().findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
