/*
 * The app's proxy that DbLaunchTask hands to the IM engine (IMEngine.setProxy) before launching
 * it. The engine keeps it; it calls none of its members yet.
 */
package taurus;

public class ImEngineProxy {
}
