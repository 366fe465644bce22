/*
 * The bootstrap of the mPaaS container bundle. When that bundle is present it registers this
 * service; the app then initialises it while attaching (with the agreement state, the agreement
 * broadcast action and the H5 public key), starts it on create and tells it when the agreement
 * is accepted. Without it the app runs its own containers.
 */
package taurus;

import android.app.Application;

public interface MpaasBootstrap {

    void init(Application application, boolean agreed, String agreementAction, String publicKey);

    void start(Application application, boolean agreed);

    void start();

    void setAgreed(boolean agreed);
}
