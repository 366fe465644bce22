/*
 * Downloads media ahead of display; IMInterface.makePredownloader builds one.
 */
package taurus;

public class Predownloader {
}
