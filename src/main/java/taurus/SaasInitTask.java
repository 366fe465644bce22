/*
 * Setup task for ConfSdk.init that logs around building a FlashSharingSyncHandler for CODE_73000.
 */
package taurus;

public class SaasInitTask implements ConfSdk.InitTask {

    private static final String TAG = "SaasInitTask";

    @Override
    public void run() {
        Logger6.log(TAG, "tasks init start");

        new FlashSharingSyncHandler(ConfSdk.CODE_73000);

        Logger6.log(TAG, "tasks init end");
    }
}
