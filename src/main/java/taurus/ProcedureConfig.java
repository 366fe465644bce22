/*
 * Switches of the APM procedures (the traced steps of a page or launch): needParamMapCopy makes a
 * procedure copy its parameter map before handing it on. ApmConfigLoader sets it from the stored
 * sampling switches.
 */
package taurus;

public class ProcedureConfig {

    public static volatile boolean needParamMapCopy = false;
}
