/*
 * Receives values in order. skip stands for a position that has no value, and each implementation
 * decides what that means.
 */
package taurus;

public interface Sink {
    
    void accept(Object entity);
    
    void skip();
}
