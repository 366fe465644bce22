/*
 * A document source of the video SDK that hands over the document itself (kept under its short
 * name, which the SDK's files import); null while it has none.
 */
package taurus;

public interface DocumentProvider extends DocumentSource {

    Document getDocument();
}
