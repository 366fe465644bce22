/*
 * The red-dot state of a group's circle (its posts feed), as ContactInterface.getGroupCircleRedPointInfo
 * delivers it to the chat page.
 */
package taurus;

import java.io.Serializable;

public class CircleRedPointInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
