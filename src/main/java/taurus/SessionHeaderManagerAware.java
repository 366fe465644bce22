/*
 * The plug-in type of the "chat_session_stickyHeaderInHeaders" key: the session list binds its
 * SessionHeaderManager to it, and it then hands out the view that should stay pinned while the
 * list scrolls, taken from one of the manager's header holders (null when that holder is not
 * there).
 */
package taurus;

import android.view.View;

public interface SessionHeaderManagerAware {

    void bindManager(SessionHeaderManager sessionHeaderManager);

    View getView();
}
