/*
 * Declares one shared string constant, the olympic prefix.
 */
package taurus;

/**
 * 一些常量
 *
 * */
public interface Constants3 {
    String PREFIX = "olympic";
}
