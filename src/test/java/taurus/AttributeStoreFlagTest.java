/*
 * Join meeting, waiting room: the waiting presenter stores its float and join-from-waiting
 * flags with setAttribute on the session's statistics and reads them back with getString (the
 * camera button reads the audio talk's confirm flag with getValue), so a stored flag must be read
 * back, and a string value put with put(String, String) still wins.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AttributeStoreFlagTest {

    @Test
    public void flagStoredAsAttributeIsReadBackByGetString() {
        AttributeStore statistics = new AttributeStore();
        statistics.setAttribute(TeleVideoConfWaitingPresenter.KEY_DISABLE_FLOAT, "false");
        statistics.setAttribute(TeleVideoConfWaitingPresenter.KEY_EXT_JOIN_FROM_WAITING, "true");

        assertEquals("false", statistics.getString(TeleVideoConfWaitingPresenter.KEY_DISABLE_FLOAT));
        assertEquals("true", statistics.getString(TeleVideoConfWaitingPresenter.KEY_EXT_JOIN_FROM_WAITING));
        assertEquals("", statistics.getString("missing"));

        // The audio talk's camera confirm: "1" as an attribute, then "0" once confirmed.
        statistics.setAttribute("k_confirm_open_camera", "1");
        assertEquals("1", statistics.getValue("k_confirm_open_camera"));
        statistics.setValue("k_confirm_open_camera", "0");
        assertEquals("0", statistics.getValue("k_confirm_open_camera"));

        statistics.put("pstn_ring_time", "1200");
        assertEquals("1200", statistics.getString("pstn_ring_time"));
    }
}
