/*
 * A function of DinamicX template expressions: registered with the engine under the id
 * (EventNames.idOf) of its name (getDxFunctionName) and evaluated with the call's arguments and
 * the runtime context.
 */
package taurus;

import com.taobao.android.dinamicx.DXRuntimeContext;

public abstract class DXFunctionParser {

    public abstract Object evalWithArgs(Object[] args, DXRuntimeContext context);

    public abstract String getDxFunctionName();
}
