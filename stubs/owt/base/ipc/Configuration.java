/*
 * Stand-in for the conference media engine's (OWT) IPC settings, which no registry serves: debug
 * checks, logging of serialisation and the check that interface types are declared.
 */
package owt.base.ipc;

public class Configuration {
    public boolean debug;
    public boolean printSerializeLog;
    public boolean checkMultiType;
}
