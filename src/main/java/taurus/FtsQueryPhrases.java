/*
 * The text that NestDBManager.ftsQueryPhrases asks the native nest database engine to split into
 * full-text query phrases; that engine is not part of this build and nothing in the app builds
 * such a request yet, so the record carries no fields yet.
 */
package taurus;

public final class FtsQueryPhrases {
}
