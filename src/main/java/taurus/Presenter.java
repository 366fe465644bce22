/*
 * The presenter of a model-view-presenter screen, as the MVP base activities and fragments name
 * their presenter type.
 */
package taurus;

public interface Presenter {
}
