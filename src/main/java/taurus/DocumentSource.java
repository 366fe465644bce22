/*
 * Where a document drawable of the video SDK gets its document from (kept under its short name,
 * which the SDK's files import); a DocumentProvider is the kind that hands the document over.
 */
package taurus;

public interface DocumentSource {
}
