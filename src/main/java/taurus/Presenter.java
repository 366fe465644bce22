/*
 * The presenter of a model-view-presenter screen, as the MVP base activities and fragments name
 * their presenter type: started with its screen, and destroyed with it.
 */
package taurus;

public interface Presenter {

    void onStart();

    void destroy();
}
