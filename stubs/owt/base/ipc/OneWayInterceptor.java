/*
 * Stand-in for the conference media engine's (OWT) hook deciding which IPC calls need no answer,
 * which no registry serves.
 */
package owt.base.ipc;

import java.lang.reflect.Method;

public interface OneWayInterceptor {
    boolean isOneWay(Class type, Method method);
}
