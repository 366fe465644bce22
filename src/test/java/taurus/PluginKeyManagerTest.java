/*
 * Extension access keys (PluginKeyManager): the product sync hands over one key per extension,
 * and two extensions of one module share that module's id, so an update may name an id already
 * held more than once; the held key is replaced and the id answers the last key given.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.taurus.extension.open.auth.model.PluginKeyModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PluginKeyManagerTest {

    private static PluginKeyModel key(String id, String value) {
        PluginKeyModel model = new PluginKeyModel();
        model.id = id;
        model.key = value;
        model.hosts = Collections.singletonList("module.example.org");
        return model;
    }

    @Test
    public void anUpdateNamingAHeldIdTwiceReplacesItsKey() {
        PluginKeyManager manager = PluginKeyManager.getInstance();
        manager.updatePluginKeys(Collections.singletonList(key("shared_module", "old")));

        manager.updatePluginKeys(Arrays.asList(key("shared_module", "first"), key("shared_module", "second")));

        assertEquals("second", manager.getKeyById("shared_module"));
    }
}
