/*
 * Routes conference commands to handlers by command type. Each handler is registered under every
 * type it declares, and the constructor adds the mute, self-leave and subtitle handlers. dispatch
 * can be called from any thread, but handlers always run on the main thread in registration order.
 * Registration and removal are asserted to run on the main thread.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfCommand;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfCommandDispatcher {

    /**
     * Per-type lists are copy-on-write, so dispatch iterates a stable snapshot even if a handler
     * registers or unregisters during handling.
     */
    private Map<ConfCommand.CommandType, List<ConfCommandHandler>> handlers = new ConcurrentHashMap<>();

    public ConfCommandDispatcher() {
        register(new MuteCommandHandler());
        register(new SelfLeaveCommandHandler());
        register(new SubtitleCommandHandler());
    }

    /**
     * Handlers with no types are ignored and null types are skipped. A handler joins each of its
     * types' lists once, so registering again is a no-op. Example: MuteCommandHandler lands in
     * four lists.
     */
    public void register(ConfCommandHandler handler) {
        RuntimeChecks.assertMainThread();

        if (handler == null || handler.getCommandTypes() == null
                || handler.getCommandTypes().length <= 0) {
            return;
        }

        for (ConfCommand.CommandType commandType : handler.getCommandTypes()) {
            if (commandType != null) {
                List<ConfCommandHandler> list = handlers.get(commandType);
                // The get-then-put is not atomic, but both steps run under the main-thread
                // assertion above.
                if (list == null) {
                    list = new CopyOnWriteArrayList<>();
                    handlers.put(commandType, list);
                }

                if (!list.contains(handler)) {
                    list.add(handler);
                }
            }
        }
    }

    public void unregister(ConfCommandHandler handler) {
        RuntimeChecks.assertMainThread();

        if (handler == null || handler.getCommandTypes() == null
                || handler.getCommandTypes().length <= 0) {
            return;
        }

        for (ConfCommand.CommandType commandType : handler.getCommandTypes()) {
            if (commandType != null) {
                List<ConfCommandHandler> list = handlers.get(commandType);
                if (list != null) {
                    // Emptied lists stay in the map; dispatch then just iterates nothing.
                    list.remove(handler);
                }
            }
        }
    }

    /**
     * Null commands or types are dropped on the caller's thread. The lookup happens inside the
     * posted runnable, so a handler registered after this call but before the runnable runs still
     * receives the command.
     */
    public void dispatch(final IConfSession session, final ConfCommand command) {
        if (command == null || command.getCommandType() == null) {
            return;
        }

        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<ConfCommandHandler> list = handlers.get(command.getCommandType());
                if (list != null) {
                    for (ConfCommandHandler handler : list) {
                        if (handler != null) {
                            handler.handle(session, command);
                        }
                    }
                }
            }
        });
    }

}
