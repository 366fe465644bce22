/*
 * Base provider whose methods all return empty defaults: null for title, subtitle, fragment and
 * view, and -1 for order. Subclasses override only what they supply, so callers must read null as
 * "nothing provided" and -1 as "no order set".
 */
package taurus;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class FragmentProvider2 {
    public String getTitle() {
        return null;
    }

    public String getSubtitle() {
        return null;
    }

    public int getOrder() {
        return -1;
    }

    public Fragment createFragment(Bundle extras, Bundle bundle) {
        return null;
    }

    /**
     * @param fragmentArguments argument for the fragment
     * @param savedState fragment's saved instance state
     */
    @Deprecated
    public Fragment createFragmentDeprecated(Bundle fragmentArguments, Bundle savedState) {
        return null;
    }

    public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
        return null;
    }
}
