/*
 * Default fragment factory: getDefaultIndex always returns -1 and createFragment always returns
 * null, so callers have to handle both.
 */
package taurus;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class FragmentFactory2 {

    public int getDefaultIndex() {
        return -1;
    }

    public Fragment createFragment(Bundle fromArgs, Bundle navArgs) {
        return null;
    }
}
