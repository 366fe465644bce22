/*
 * Told by the native nest database engine how NestDBService.initializeDB went; that native engine
 * is not part of this build, so the listener declares no callbacks yet.
 */
package taurus;

public abstract class DbInitListener {
}
