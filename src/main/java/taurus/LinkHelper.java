/*
 * Links in rendered markdown: a tap on a link (LinkSpan) is handed to a LinkActionListener with
 * the link's address and the id of the text it stands in.
 */
package taurus;

public final class LinkHelper {

    private LinkHelper() {
    }

    public interface LinkActionListener {
        void onLinkClick(String url, long linkId);
    }
}
