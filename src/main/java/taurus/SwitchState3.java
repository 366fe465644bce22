/*
 * Int switch states off and on; STATE_DEFAULT equals STATE_ON, which is 1.
 */
package taurus;

public class SwitchState3 {
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    public static final int STATE_DEFAULT = 1;

    public SwitchState3() {
    }
}
