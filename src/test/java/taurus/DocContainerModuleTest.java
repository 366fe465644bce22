/*
 * Document co-sharing: the meeting's collaborative page gets its doc container from the module
 * "module_doc_fragment_container_interface" (WebViewFragmentContainerInterface.getInterfaceImpl) and
 * asks it for a cached doc fragment on the shared URL; the app's container builds that fragment.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.dingtalk.runtimebase.doc.WebViewFragmentContainerInterface;
import com.alibaba.lightapp.runtime.fragment.doc.DocEditorCacheFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DocContainerModuleTest {

    @Test
    public void theDocContainerModuleBuildsTheDocFragmentOnTheUrl() {
        new CSpaceApplication(RuntimeEnvironment.getApplication(), false);
        String url = "https://docs.example.test/doc/edit?id=42";

        DingtalkBaseFragment fragment = WebViewFragmentContainerInterface.getInterfaceImpl()
                .createDocContainerFragmentCache(url, false, false, 120);

        assertTrue(fragment instanceof DocEditorCacheFragment);
        assertEquals(url, fragment.getArguments().getString("url"));
    }
}
