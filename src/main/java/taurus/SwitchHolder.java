/*
 * The switches the APM procedure manager reads while it runs; ApmConfigLoader copies them from
 * ProcedureConfig when the two are to be kept in step (ApmGlobalConfig.syncProcedureFlag).
 */
package taurus;

public class SwitchHolder {

    public static volatile boolean needParamMapCopy = false;
}
