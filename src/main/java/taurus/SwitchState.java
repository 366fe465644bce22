/*
 * Mutable holder of input, console and animation switches, all false or null by default.
 */
package taurus;

public class SwitchState {

    public boolean inputEnabled = false;

    public String inputText = null;

    public boolean consoleDevEnabled = false;

    public boolean animationVisible = false;

}
