/*
 * The session list as its header plug-ins see it (the message tab's page is one): the page they
 * belong to, whether its headers can be shown yet, which kind of list it is, and the manager that
 * shows the headers whose state a plug-in pushes (the "header adapter" under the name some plug-ins
 * use).
 */
package taurus;

import android.app.Activity;
import android.content.Context;

public interface SessionHeaderHost {

    Activity getActivity();

    Context getContext();

    /** True once the list exists, so that a header pushed now can be shown. */
    boolean isReady();

    /** The kind of session list: 1 for the conversation list of the message tab. */
    int getHeaderType();

    /** Whether the list shows the tab bar (all, unread, sent, focus). */
    boolean isTabHeaderEnabled();

    SessionHeaderManager getHeaderManager();

    default SessionHeaderManager getHeaderAdapter() {
        return getHeaderManager();
    }
}
