/*
 * The BaseConfigItem that ServiceRegistry3's BaseConfigItemProvider builds: RawConfigHolderB, the
 * BaseConfigItem that keeps the RawConfig the plug-in manager hands each new instance, under the
 * name the factory gives it.
 */
package taurus;

public class BaseConfigItemImpl extends RawConfigHolderB {
}
