/*
 * Empty style type used as the style parameter of FallbackElement.
 */
package taurus;

public class FallbackStyle {

}
