/*
 * A no-argument, no-result unit of work run through execute.
 */
package taurus;

public interface Executable {
    void execute();
}
