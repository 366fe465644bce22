/*
 * Declares a single no-argument, no-result run method that implementers supply.
 */
package taurus;

/**
 * 统一Releasable接口
 */

public interface Releasable {
    void run();
}
