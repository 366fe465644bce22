/*
 * A phone number to add to the device's local contacts (ContactInterface.addNumbersToLocalContact).
 */
package taurus;

import java.io.Serializable;

public class LocalNumberEntry implements Serializable {
    private static final long serialVersionUID = 1L;
}
