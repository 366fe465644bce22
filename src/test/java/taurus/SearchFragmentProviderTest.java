/*
 * Global search: the search fragment provider that a page (the conference home's search) uses
 * takes the search module's global search fragment and hands it the page's arguments and its
 * choose control, through which the picked contact comes back to the page.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.alibaba.android.dingtalk.search.base.AbsSearchFragment;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.IChooseControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SearchFragmentProviderTest {

    public static class GlobalSearchFragment extends AbsSearchFragment {
        @Override
        protected int getLayoutId() {
            return 0;
        }
    }

    @Test
    public void providerHandsArgsAndChooserToTheGlobalSearchFragment() {
        final GlobalSearchFragment global = new GlobalSearchFragment();
        ServiceLocator2.register(SearchInterface.class, new SearchInterface() {
            @Override
            public AbsSearchFragment getGlobalSearchFragment() {
                return global;
            }
        });
        IChooseControl<?> chooser = (IChooseControl<?>) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IChooseControl.class}, (proxy, method, args) -> null);

        FragmentProvider provider = new SearchFragmentProvider();
        FragmentProvider.Args args = new FragmentProvider.Args();
        args.bundle = new Bundle();
        args.bundle.putString("keyword", "alice");
        args.primaryChooser = chooser;
        args.tag = "tele";
        provider.configure(args);

        AbsSearchFragment fragment = (AbsSearchFragment) provider.getFragment();
        assertSame(global, fragment);
        assertEquals("alice", fragment.getArguments().getString("keyword"));
        assertSame(chooser, fragment.getChooseControl());
    }
}
