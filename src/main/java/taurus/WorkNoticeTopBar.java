/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "taurus_im_home_top_bar_worknotice": the work-notice entry of the message home's top bar, a
 * prototype extension whose code ("worknotice"), id and other fields its extension config supplies
 * (WorkNoticePrototype reads them from the RawConfig).
 */
package taurus;

public abstract class WorkNoticeTopBar implements Prototype {
}
