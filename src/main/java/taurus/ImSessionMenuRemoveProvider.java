/*
 * Factory of the registry entry "im_session_menu_remove" in ServiceRegistry3: each create() builds
 * a new SessionRemoveMenuImpl, typed as SessionRemoveMenu.
 */
package taurus;

public class ImSessionMenuRemoveProvider implements ServiceFactory2<SessionRemoveMenu> {

    @Override
    public SessionRemoveMenu create() {
        return new SessionRemoveMenuImpl();
    }
}
