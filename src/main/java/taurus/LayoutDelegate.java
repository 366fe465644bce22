/*
 * Lets a rich-text node ask the host to lay it out again.
 */
package taurus;

public interface LayoutDelegate<D> {
    void requestLayout(RichTextNode<D> node);
}
