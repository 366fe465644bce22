/*
 * Feed exposure over a RecyclerView (RecyclerExposer, built by its RecyclerBuilder with the default
 * zone manager): stopping exposure for a tag stops that tag's zone.
 */
package taurus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.dinamicx.videoc.expose.impl.RecyclerViewZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ExposeHostTest {

    @Test
    public void stopExposureForTagStopsThatZone() {
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        RecyclerViewZone.b<String, String> items = new RecyclerViewZone.b<String, String>() {
            @Override
            public String a(int position) {
                return "item" + position;
            }

            @Override
            public String b(int position) {
                return "data" + position;
            }
        };
        ExposeHost<String, String> host = new RecyclerExposer.RecyclerBuilder<String, String>(recyclerView, items)
                .addZone((key, data, tag) -> { }, "feed")
                .build();
        host.exposeByTag("feed");
        ExposeZone<String, String> zone = host.findZone("feed");
        assertTrue(zone.isActive());

        host.stopExposureFor("feed");

        assertFalse(zone.isActive());
    }
}
