/*
 * A quick-call request from a web page (TelConfInterface.nav2QuickCallListDialogForJs); the base
 * module interface reads nothing of it.
 */
package taurus;

import java.io.Serializable;

public class QuickCallRequest implements Serializable {
}
