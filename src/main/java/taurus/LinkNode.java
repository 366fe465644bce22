/*
 * A markdown link ([text](url)): the address it points to.
 */
package taurus;

public class LinkNode extends MdNode {

    private final String url;

    public LinkNode(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
