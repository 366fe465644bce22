/*
 * Factory of the registry entry "im_session_menu_pin" in ServiceRegistry3: each create() builds a
 * new SessionPinMenuImpl, typed as SessionPinMenu.
 */
package taurus;

public class ImSessionMenuPinProvider implements ServiceFactory2<SessionPinMenu> {

    @Override
    public SessionPinMenu create() {
        return new SessionPinMenuImpl();
    }
}
