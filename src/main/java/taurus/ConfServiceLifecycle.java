/*
 * Combines RenderFactory and MeetingComponent and adds a single destroy call.
 */
package taurus;

public interface ConfServiceLifecycle extends RenderFactory, MeetingComponent {

    void destroy();
}
