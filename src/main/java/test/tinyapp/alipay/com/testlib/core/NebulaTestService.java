/*
 * A test service that handles JS bridge actions of the H5 container: it lists the actions it can
 * handle, says whether it handles a given event, and handles it.
 */
package test.tinyapp.alipay.com.testlib.core;

import android.os.Bundle;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

import java.util.List;

public interface NebulaTestService extends TestService {

    List<String> getCanHandledActions();

    boolean canHandleAction(H5Event event, H5BridgeContext context);

    boolean handleAction(H5Event event, H5BridgeContext context, Bundle bundle);
}
