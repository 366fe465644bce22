/*
 * Factory of the registry entry "im_session_menu_stick_on_top" in ServiceRegistry3: each create()
 * builds a new SessionStickOnTopMenuImpl, typed as SessionStickOnTopMenu.
 */
package taurus;

public class ImSessionMenuStickOnTopProvider implements ServiceFactory2<SessionStickOnTopMenu> {

    @Override
    public SessionStickOnTopMenu create() {
        return new SessionStickOnTopMenuImpl();
    }
}
