/*
 * Base for services that answer H5 bridge events. A subclass lists the action names it accepts and
 * implements handleAction. This class matches each incoming event against that list and stays
 * registered after use.
 */
package test.tinyapp.alipay.com.testlib.core;

import android.os.Bundle;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseNebulaTestService implements NebulaTestService {
    private final Set<String> actionSet = new HashSet<>();

    @Override
    public abstract List<String> getCanHandledActions();

    @Override
    public boolean canHandleAction(H5Event event, H5BridgeContext context) {
        // The action list is copied on the first call and then cached. If getCanHandledActions
        // returns an empty list, it is asked again on every call.
        if (actionSet.isEmpty()) {
            actionSet.addAll(getCanHandledActions());
        }
        return actionSet.contains(event.getAction());
    }

    @Override
    public abstract boolean handleAction(H5Event event,
                                         H5BridgeContext context,
                                         Bundle pageData);

    @Override
    public boolean needKeep() {
        return true;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }
}
