/*
 * Stand-in for the Nebula H5Session (outside web container SDK): the stack of pages opened for one app.
 * H5SessionImpl is the implementation.
 */
package dingtalk.alipay.mobile.h5container.api;

import android.os.Bundle;

import java.util.Stack;

import dingtalk.alipay.mobile.nebula.appcenter.api.H5ContentProvider;

public interface H5Session extends H5CoreNode {
    String getId();

    Bundle getParams();

    Stack<H5Page> getPages();

    H5Page getTopPage();

    void addPage(H5Page page);

    boolean removePage(H5Page page);

    H5Scenario getScenario();

    void setScenario(H5Scenario scenario);

    H5ContentProvider getWebProvider();

    boolean exitSession();
}
