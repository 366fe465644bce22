/*
 * Wraps a header source of the home session list as the plug-in holder the IM chat service keeps
 * under HeaderSource; the session-list header reads the source back from it.
 */
package taurus;

public class HomeHeaderItemFactory {

    private HomeHeaderItemFactory() {
    }

    public static MenuConfigHolder<HeaderSource> create(final HeaderSource source) {
        return new MenuConfigHolder<HeaderSource>() {
            @Override
            public HeaderSource get() {
                return source;
            }
        };
    }
}
