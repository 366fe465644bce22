/*
 * A full-text search request that NestDBManager.ftsQuery hands to the native nest database
 * engine; that engine is not part of this build and nothing in the app builds such a query yet,
 * so the record carries no fields yet.
 */
package taurus;

public final class FtsQuery {
}
