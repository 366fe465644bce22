/*
 * Told when a test run on a page starts and stops.
 */
package test.tinyapp.alipay.com.testlib.service.h5;

import com.alipay.mobile.h5container.api.H5Page;

public interface SlmTestListener {

    void onTestStart(H5Page h5Page);

    void onTestStop(H5Page h5Page);
}
