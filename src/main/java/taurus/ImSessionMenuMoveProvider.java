/*
 * Factory of the registry entry "im_session_menu_move" in ServiceRegistry3: each create() builds a
 * new SessionMoveMenuImpl, typed as SessionMoveMenu.
 */
package taurus;

public class ImSessionMenuMoveProvider implements ServiceFactory2<SessionMoveMenu> {

    @Override
    public SessionMoveMenu create() {
        return new SessionMoveMenuImpl();
    }
}
