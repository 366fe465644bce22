/*
 * A contract for supplying a fragment in two steps. configure hands over a tag, arguments, two
 * choose controls and a filter in one Args object. getFragment then returns the fragment the
 * implementation has set up from them.
 */
package taurus;

import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

public interface FragmentProvider {

    public static class Args {
        public String tag;
        public Bundle bundle;
        public IChooseControl primaryChooser;
        public IChooseControl secondaryChooser;
        public FilterObject filter;

    }

    public void configure(Args args);

    public DingtalkBaseFragment getFragment();
}
