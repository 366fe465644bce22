/*
 * Configuration handed to a VideoFilter through setConfig; the filters of the app read nothing from
 * it yet.
 */
package taurus;

public class FilterConfig {
}
