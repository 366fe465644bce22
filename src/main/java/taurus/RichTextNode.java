/*
 * Holds the host data that a rich-text render is bound to; it is set once and has no setter.
 */
package taurus;

public class RichTextNode<D> {

    private D data;

    public RichTextNode(D data) {
        this.data = data;
    }

    public D getData() {
        return data;
    }
}
