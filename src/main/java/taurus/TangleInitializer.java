/*
 * Starts the tangle engine once TangleManager.init has handed it the platform and the listener.
 */
package taurus;

import com.alibaba.android.tangle.sdk.DJTangleFactory;

public class TangleInitializer {

    public static void init() {
        DJTangleFactory.start();
    }
}
