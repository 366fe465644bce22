/*
 * Supplies the data of the business member fragment IMInterface.getBusinessFragment builds.
 */
package taurus;

public interface BusinessDataHandler {
}
