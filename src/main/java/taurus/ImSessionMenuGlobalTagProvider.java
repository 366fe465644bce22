/*
 * Factory of the registry entry "im_session_menu_global_tag" in ServiceRegistry3: each create()
 * builds a new SessionGlobalTagMenuImpl, typed as SessionGlobalTagMenu.
 */
package taurus;

public class ImSessionMenuGlobalTagProvider implements ServiceFactory2<SessionGlobalTagMenu> {

    @Override
    public SessionGlobalTagMenu create() {
        return new SessionGlobalTagMenuImpl();
    }
}
