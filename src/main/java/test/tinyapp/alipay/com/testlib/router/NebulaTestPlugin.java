/*
 * H5 plugin that connects the test services to page events. On prepare it registers the
 * performance service, gives the filter its action list and starts listening for broadcast
 * requests. On initialize it runs the services' onCreate, and on release it destroys them and
 * stops listening. Each event from a page that is not a tiny app, with a known action, goes to the
 * helper along with a new page-data bundle.
 */
package test.tinyapp.alipay.com.testlib.router;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Utils;

import test.tinyapp.alipay.com.testlib.service.h5.service.H5PerformanceService;

public class NebulaTestPlugin extends H5SimplePlugin {
    private static final String LOG_TAG = "NebulaTestPlugin";

    private NebulaServiceHelper nebulaServiceHelper = new NebulaServiceHelper();
    private H5PerformanceService h5PerformanceService = new H5PerformanceService();
    private GeneralTestServiceEntry generalTestServiceEntry = new GeneralTestServiceEntry();

    /**
     * Registers the test services, sets the handled events on the filter
     * and registers the broadcast entry.
     *
     * @param h5EventFilter h5event filter
     */
    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        Log.i(LOG_TAG, "onPrepare");
        // Registration must come first, because prepare returns without setting any events when
        // the list is empty. A repeat onPrepare does not duplicate the service.
        nebulaServiceHelper.registerService(h5PerformanceService);
        nebulaServiceHelper.prepare(h5EventFilter);
        generalTestServiceEntry.register(H5Utils.getContext());
    }

    @Override
    public void onInitialize(H5CoreNode h5CoreNode) {
        super.onInitialize(h5CoreNode);
        nebulaServiceHelper.create();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        nebulaServiceHelper.release();
        generalTestServiceEntry.unregister(H5Utils.getContext());
    }


    /**
     * Passes the event to the registered test services, except for tiny app pages.
     *
     * @return true if the plugin has handled, else false.
     */
    @Override
    public boolean interceptEvent(H5Event h5Event, H5BridgeContext iH5BridgeContext) {
        Log.i(LOG_TAG, "receive action: " + h5Event.getAction());
        H5Page h5Page = h5Event.getH5page();
        // An event without a page skips the tiny-app check and goes on to the action check.
        if (h5Page != null && isTinyApp(h5Page)) {
            return false;
        }
        if (!nebulaServiceHelper.canHandleAction(h5Event.getAction())) {
            Log.i(LOG_TAG, "can not handle action: " + h5Event.getAction());
            return false;
        }
        Log.i(LOG_TAG, "can handle action: " + h5Event.getAction());
        final String action = h5Event.getAction();
        // Resource-finish-load events skip the extra debug line; other actions are logged at both
        // info and debug level.
        if (!"h5Performance.onResourceFinishLoad".equals(action)) {
            Log.d(LOG_TAG, "receive action: " + action);
        }
        // The 8 only sets the initial capacity. The same bundle is passed to every service tried
        // for this event.
        Bundle pageData = new Bundle(8);
        try {
            return nebulaServiceHelper.handleAction(h5Event, iH5BridgeContext, pageData);
        } catch (Throwable e) {
            Log.e(LOG_TAG, "handle action failed: " + action, e);
            iH5BridgeContext.sendError(h5Event, H5Event.Error.UNKNOWN_ERROR);
            return false;
        }
    }

    private static boolean isTinyApp(H5Page h5Page) {
        // A page counts as a tiny app if its params set isTinyApp to true or carry a non-empty
        // mini-program web-view tag.
        boolean isTinyApp = H5Utils.getBoolean(h5Page.getParams(), "isTinyApp", false);
        boolean isMiniProgramWebView = !TextUtils.isEmpty(H5Utils.getString(h5Page.getParams(), "MINI-PROGRAM-WEB-VIEW-TAG"));
        return isTinyApp || isMiniProgramWebView;
    }

}
