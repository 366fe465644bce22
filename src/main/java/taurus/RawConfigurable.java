/*
 * A plugin configured by the RawConfig of its slot; the same contract as RawConfigAware, under the
 * name these plugins use.
 */
package taurus;

public interface RawConfigurable extends RawConfigAware {
}
