/*
 * Base class of the module entry classes that are loaded by reflection (DTMeetingModuleInterface);
 * the tree uses no state or behaviour of its own.
 */
package taurus

open class FlagState
