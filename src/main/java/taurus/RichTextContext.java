/*
 * Bundles what LineInfo.bind needs: the node, the renderer and the link, mention, layout and image
 * delegates, all fixed at construction, plus a settable tag and extras map. The constructor takes
 * the user delegate before the layout delegate, which is a different order from the field list.
 * Both tag and extras stay null until set, so readers must handle null.
 */
package taurus;

import java.util.Map;

public final class RichTextContext<D> {

    /**
     * The delegate fields are raw types, so the D of a caller's delegate is not checked against
     * the node here.
     */
    private final RichTextNode node;
    private final RichTextRenderer renderer;
    private final LinkDelegate linkDelegate;
    private final LayoutDelegate layoutDelegate;
    private final ImageDelegate imageDelegate;
    private final UserMentionDelegate userDelegate;
    private String tag;
    private Map<String, Object> extras;

    public RichTextContext(RichTextNode<D> node, RichTextRenderer renderer, LinkDelegate linkDelegate, UserMentionDelegate userDelegate, LayoutDelegate layoutDelegate, ImageDelegate imageDelegate) {
        this.node = node;
        this.renderer = renderer;
        this.linkDelegate = linkDelegate;
        this.userDelegate = userDelegate;
        this.layoutDelegate = layoutDelegate;
        this.imageDelegate = imageDelegate;
    }

    public RichTextRenderer getRenderer() {
        return renderer;
    }

    public LinkDelegate getLinkDelegate() {
        return linkDelegate;
    }

    public UserMentionDelegate getUserDelegate() {
        return userDelegate;
    }

    public ImageDelegate getImageDelegate() {
        return imageDelegate;
    }

    public RichTextNode<D> getNode() {
        return node;
    }

    public LayoutDelegate getLayoutDelegate() {
        return layoutDelegate;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }
}
