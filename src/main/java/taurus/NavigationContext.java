/*
 * The context Flutter page navigation starts from (FlutterNavigator): the activity on top (null
 * while no activity is shown), and the page containers by id (those of ContainerRegistry).
 */
package taurus;

import android.app.Activity;

public final class NavigationContext {

    private static final NavigationContext instance = new NavigationContext();

    private NavigationContext() {
    }

    public static NavigationContext getInstance() {
        return instance;
    }

    public Activity getContext() {
        return ActivityUtils.getTopActivity();
    }

    /** Names the page a call from Flutter comes from: the class of the activity on top (null when none). */
    public String getSourceId() {
        Activity top = getContext();
        return top == null ? null : top.getClass().getName();
    }

    public PageContainer findContainer(String pageId) {
        return ContainerRegistry.getInstance().findContainer(pageId);
    }
}
