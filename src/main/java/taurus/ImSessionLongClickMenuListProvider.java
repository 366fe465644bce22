/*
 * Factory of the registry entry "im_session_long_click_menu_list" in ServiceRegistry3: each
 * create() builds a new SessionLongClickMenuListImpl, typed as SessionLongClickMenuList.
 */
package taurus;

public class ImSessionLongClickMenuListProvider implements ServiceFactory2<SessionLongClickMenuList> {

    @Override
    public SessionLongClickMenuList create() {
        return new SessionLongClickMenuListImpl();
    }
}
