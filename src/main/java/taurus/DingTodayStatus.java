/*
 * Whether the user may still send a ding today, as ContactInterface.canSendDingToday answers it.
 */
package taurus;

import java.io.Serializable;

public class DingTodayStatus implements Serializable {
    private static final long serialVersionUID = 1L;
}
