/*
 * What the app hands the tangle engine at start (TangleManager.init -> DJTangleFactory.a): the
 * platform the engine works on. The engine stand-in (DJTangleFactory) keeps containers in memory and
 * asks the platform for nothing, so no member is called yet.
 */
package taurus;

public class TanglePlatformProvider {
}
