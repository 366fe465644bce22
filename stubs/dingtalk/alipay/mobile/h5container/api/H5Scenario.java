/*
 * Stand-in for the Nebula H5Scenario (outside web container SDK): the named scenario a session runs in.
 */
package dingtalk.alipay.mobile.h5container.api;

import android.os.Bundle;

public interface H5Scenario {
    String getName();

    Bundle getData();
}
