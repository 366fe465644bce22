/*
 * Opens a page of a module by its group and class name, for the module that registers it.
 */
package taurus;

import android.content.Context;

public interface NavigationService {

    void navigate(Context context, String group, String className);
}
