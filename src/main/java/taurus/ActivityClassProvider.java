/*
 * Single-method contract that hands out a Class object on request.
 */
package taurus;

public interface ActivityClassProvider {

    Class getActivityClass();
}
