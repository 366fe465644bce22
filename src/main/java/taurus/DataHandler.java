/*
 * Contract for each sync handler: process one AIMSyncData payload, report the model class it is
 * registered under, and react to onTooLong.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncData;

public interface DataHandler<T> {

    void handleData (AIMSyncData aimSyncData);

    Class<T> getModelClass();

    void onTooLong ();
}
