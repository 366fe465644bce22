/*
 * Online docs: the doc container (WebViewFragmentContainerImpl, "module_doc_fragment_container_impl")
 * builds a DocEditorFragment for a doc URL; shown in an activity, the fragment takes the web view of a
 * fresh runtime entry, puts it into its padded doc container and loads exactly that URL into the core.
 */
package com.alibaba.lightapp.runtime.fragment.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.doc.WebViewFragmentContainerInterface;
import com.alibaba.impl.WebViewFragmentContainerImpl;
import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl;
import com.alibaba.lightapp.runtime.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DocEditorFragmentTest {

    private static final String URL = "https://docs.example.test/doc/edit?id=42";

    private WebViewFragmentContainerImpl container;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(application);
        TestSupport.registerModuleBases();
        // the runtime and the doc container, as their plug-in registrations provide them
        ServiceLocator2.register(LightAppRuntimeReverseInterface.class, new LightAppRuntimeReverseInterfaceImpl());
        container = new WebViewFragmentContainerImpl();
        ServiceLocator2.register(WebViewFragmentContainerInterface.class, container);
    }

    @Test
    public void loadsTheDocUrlIntoTheRuntimeEntrysWebView() {
        DingtalkBaseFragment fragment = container.createDocContainerFragment(URL, true);
        assertTrue(fragment instanceof DocEditorFragment);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        DocEditorFragment doc = (DocEditorFragment) fragment;
        assertNotNull("the fragment took the runtime entry's web view", doc.getWebView());
        ViewGroup docContainer = fragment.getView().findViewById(R.id.doc_webview_container);
        assertSame(docContainer, ((View) doc.getWebView()).getParent());
        android.webkit.WebView core = (android.webkit.WebView) doc.getWebView().getCoreView();
        assertEquals(URL, shadowOf(core).getLastLoadedUrl());
    }
}
