/*
 * One way a ding can be sent (app, SMS, phone call...), as the ding pages list them: its key and
 * the label shown for it.
 */
package taurus;

import java.io.Serializable;

public class DingType implements Serializable {
    private static final long serialVersionUID = 1L;

    public String key;
    public String label;
}
