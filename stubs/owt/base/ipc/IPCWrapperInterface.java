/*
 * Stand-in for the conference media engine's (OWT) mark of an object that wraps another for IPC,
 * which no registry serves.
 */
package owt.base.ipc;

public interface IPCWrapperInterface {
    Object getWrappedObject();
}
