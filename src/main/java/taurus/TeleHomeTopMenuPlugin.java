/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "prototype_tele_home_top_menu": the top menu of the meeting home page, a prototype extension
 * whose code, id, type, payloads, constraints and launch params its extension config supplies
 * (MeetingPrototypeConfig reads them from the RawConfig).
 */
package taurus;

public abstract class TeleHomeTopMenuPlugin implements Prototype {
}
