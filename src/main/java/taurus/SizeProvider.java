/*
 * Reports a width and a height, and defines the fit and fill mode constants.
 */
package taurus;

public interface SizeProvider {
    int getWidth();
    int getHeight();
    int MODE_FIT = 0;
    int MODE_FILL = 1;
}
