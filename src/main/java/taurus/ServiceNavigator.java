/*
 * Passes a navigation request to the NavigationService from ServiceLocator and does nothing when
 * that service is absent.
 */
package taurus;

import android.content.Context;

public class ServiceNavigator {

    private static final String TAG = "NavigatorUtil";

    public static void navigate(Context context, String group, String className) {
        NavigationService navigationService = ServiceLocator.get(NavigationService.class);
        if (navigationService != null) {
            navigationService.navigate(context, group, className);
        }
    }
}
