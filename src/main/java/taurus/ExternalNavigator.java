/*
 * Service of an external navigation shell that drives the home screen from outside (looked up
 * through ServiceLocator). HomeActivity forwards finger-up touches to its TouchListener; without
 * the service nothing is forwarded. The navigator asks it which AI agents it supports and lets it
 * bind an agent's view to the middle entry of the bar.
 */
package taurus;

import android.view.View;

import java.util.List;

public interface ExternalNavigator {

    TouchListener getTouchListener();

    /** Names of the AI agents this shell can show. */
    List<String> getAgentNames();

    /** Attaches the named agent's view to the navigator, anchored at anchor. */
    void bindAgentView(String agentName, View anchor);
}
