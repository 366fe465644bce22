/*
 * Declares a unit of work that runs through execute(), which takes no arguments and returns
 * nothing.
 */
package taurus;

public interface Task2 {

    public void execute();


}
