/*
 * Stand-in for the maker's APM SDK: its procedure thread and the current procedure.
 */
package com.taobao.monitor;

import android.os.Handler;
import android.os.HandlerThread;

public class ProcedureGlobal {

    public static final ProcedureManager PROCEDURE_MANAGER = new ProcedureManager();
    private static final ProcedureGlobal INSTANCE = new ProcedureGlobal();

    private volatile Handler handler;

    public static ProcedureGlobal a() {
        return INSTANCE;
    }

    /** The handler of the APM's own thread, started on first use. */
    public synchronized Handler c() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("APM-Procedure");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    /** Which procedure is current. */
    public static class ProcedureManager {
        private volatile Object currentProcedure;

        public void setCurrentProcedure(Object procedure) {
            currentProcedure = procedure;
        }

        public Object getCurrentProcedure() {
            return currentProcedure;
        }
    }
}
