/*
 * Asked by the process guardian (DDEudemonService) before it restarts the app's worker processes:
 * true keeps it from disturbing them (EudemonInterceptBehavior during a meeting).
 */
package taurus;

public interface EudemonListener {

    boolean intercept();
}
