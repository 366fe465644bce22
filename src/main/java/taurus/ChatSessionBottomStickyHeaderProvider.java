/*
 * Factory of the registry entry "chat_session_bottomStickyHeader" in ServiceRegistry3: each create()
 * builds a new TopBarStickyHeader, the session list's bottom sticky header (the top bar with its
 * divider line), as TopSearchStickyHeaderFactory builds the top one.
 */
package taurus;

public class ChatSessionBottomStickyHeaderProvider implements ServiceFactory2<TopBarStickyHeader> {

    @Override
    public TopBarStickyHeader create() {
        return new TopBarStickyHeader();
    }
}
