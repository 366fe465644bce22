/*
 * Handler of a DinamicX template event: registered with the engine under the event's id
 * (EventNames.idOf) and called with the event, its arguments and the runtime context.
 */
package taurus;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public abstract class DXEventHandler {

    public abstract void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context);
}
