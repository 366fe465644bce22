/*
 * Stand-in for the conference media engine's (OWT) file log sink handle, which no registry serves.
 */
package owt.base.api;

public interface IFileRotatingLogSink {
    void dispose();
}
