/*
 * Empty data type used as the data parameter of SpacerElement; it carries no fields.
 */
package taurus;

public class SpacerData {
}
