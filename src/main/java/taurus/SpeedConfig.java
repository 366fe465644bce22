/*
 * The APM monitor's speed mode as the launch configuration set it ("normal" unless another mode is
 * given); ApmConfigLoader writes it at start-up.
 */
package taurus;

public class SpeedConfig {

    public static volatile String speedFlag = "normal";
}
