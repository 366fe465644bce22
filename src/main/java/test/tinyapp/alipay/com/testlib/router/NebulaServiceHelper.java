/*
 * Keeps the event-handling test services in registration order, plus a merged set of the action
 * names they accept. prepare gives that set to the H5 event filter, canHandleAction offers a quick
 * pre-check, and handleAction offers an event to the matching services. Services whose needKeep is
 * false are destroyed after handling, and the set is rebuilt. The set is guarded by its own lock,
 * and the list is a synchronized list.
 */
package test.tinyapp.alipay.com.testlib.router;

import android.os.Bundle;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import test.tinyapp.alipay.com.testlib.core.NebulaTestService;
import test.tinyapp.alipay.com.testlib.util.CollectionsUtil;

class NebulaServiceHelper {
    private List<NebulaTestService> serviceList = Collections.synchronizedList(new ArrayList<NebulaTestService>());

    private final Set<String> actionsSet = new HashSet<>();

    void registerService(NebulaTestService nebulaTestService) {
        if (serviceList == null) {
            serviceList = Collections.synchronizedList(new ArrayList<NebulaTestService>());
        }
        // Registering a service already in the list, as judged by equals, is ignored.
        if (serviceList.contains(nebulaTestService)) {
            return;
        }
        serviceList.add(nebulaTestService);
        synchronized (actionsSet) {
            actionsSet.addAll(nebulaTestService.getCanHandledActions());
        }
    }

    void create() {
        for (NebulaTestService it : serviceList) {
            it.onCreate();
        }
    }

    void release() {
        if (CollectionsUtil.isEmpty(serviceList)) {
            return;
        }
        // The names are cleared before the services are destroyed, so canHandleAction rejects
        // events from this point on.
        synchronized (actionsSet) {
            actionsSet.clear();
        }
        for (NebulaTestService it : serviceList) {
            if (it != null) {
                it.onDestroy();
            }
        }
        serviceList.clear();
    }

    void prepare(H5EventFilter h5EventFilter) {
        if (CollectionsUtil.isEmpty(serviceList)) {
            return;
        }
        synchronized (actionsSet) {
            // The filter gets a copy, so later changes to the set do not reach it.
            h5EventFilter.setEventsList(new ArrayList<>(actionsSet));
        }
    }

    boolean canHandleAction(String action) {
        synchronized (actionsSet) {
            return actionsSet.contains(action);
        }
    }

    boolean handleAction(H5Event event, H5BridgeContext h5BridgeContext, Bundle pageData) {
        if (CollectionsUtil.isEmpty(serviceList)) {
            return false;
        }
        // The event goes to each matching service in order until one returns true. For example, if
        // services A and B both match and A returns false, B still gets the event and its result
        // is returned.
        boolean willCallback = false;
        Iterator<NebulaTestService> it = serviceList.iterator();
        boolean removed = false;
        while (it.hasNext()) {
            NebulaTestService service = it.next();
            // try next one if we enter here
            if (service == null || !service.canHandleAction(event, h5BridgeContext)) {
                continue;
            }
            willCallback = service.handleAction(event, h5BridgeContext, pageData);
            if (!service.needKeep()) {
                removed = true;
                // Removal goes through the iterator, not the list, so the loop can carry on with
                // the remaining services.
                it.remove();
                service.onDestroy();
            }
            if (willCallback) {
                break;
            }
            // else try next one
        }
        // The set is rebuilt from the remaining services rather than by subtracting, because
        // another service may share an action name with the removed one.
        if (removed) {
            // update actionsSet when remove some services from serviceList
            synchronized (actionsSet) {
                actionsSet.clear();
                for (NebulaTestService s : serviceList) {
                    if (s != null) {
                        actionsSet.addAll(s.getCanHandledActions());
                    }
                }
            }
        }
        return willCallback;
    }
}
