/*
 * Common base of the conference panels and panel-like views (tab panel, bottom bar, live-record
 * notice): they follow the host's show and hide through the AttachLifecycle hooks.
 */
package taurus

interface PanelBase : AttachLifecycle
