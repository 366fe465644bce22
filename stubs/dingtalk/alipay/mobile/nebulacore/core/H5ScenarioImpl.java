/*
 * Stand-in for the Nebula H5ScenarioImpl (outside web container SDK): a named scenario with its data.
 */
package dingtalk.alipay.mobile.nebulacore.core;

import android.os.Bundle;

import dingtalk.alipay.mobile.h5container.api.H5Scenario;

public class H5ScenarioImpl implements H5Scenario {
    private final String name;
    private final Bundle data = new Bundle();

    public H5ScenarioImpl(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Bundle getData() {
        return data;
    }
}
