/*
 * Gives the global search fragment, set up from the Args passed in through configure.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.search.base.AbsSearchFragment;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

public class SearchFragmentProvider implements FragmentProvider {

    /**
     * The last Args from configure; it is null until configure is called.
     */
    Args listener;

    @Override
    public void configure(Args args) {
        this.listener = args;
    }

    @Override
    public DingtalkBaseFragment getFragment() {
        // Each getFragment call asks SearchUtils for the fragment and then sets only the non-null
        // args on it. The tag is set only when it is non-empty. Without configure, the fragment is
        // returned unchanged.
        AbsSearchFragment fragment = SearchUtils.getGlobalSearchFragment2();
        if (listener != null) {
            if (listener.primaryChooser != null) {
                fragment.setPrimaryChooser(listener.primaryChooser);
            }
            if (listener.secondaryChooser != null) {
                fragment.setSecondaryChooser(listener.secondaryChooser);
            }
            if (!TextUtils.isEmpty(listener.tag)) {
                fragment.setSearchTag(listener.tag);
            }
            if (listener.bundle != null) {
                fragment.setArguments(listener.bundle);
            }
            if (listener.filter != null) {
                fragment.setFilter(listener.filter);
            }
        }
        return fragment;
    }
}
