/*
 * Collects monitor data from H5 pages under test: it is told when a page's main document has
 * loaded (to inject its script), receives the data the page reports, and sees back navigation.
 */
package test.tinyapp.alipay.com.testlib.service.h5;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;

public interface H5MonitorDataCollector {

    void onPageMainDocLoadFinished(H5Page h5Page);

    void onReceiveH5MonitorData(H5Event h5Event, H5BridgeContext h5BridgeContext);

    void onBackEvent(H5Page h5Page);
}
