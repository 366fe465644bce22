/*
 * Told whether a service handed to the peripheral's GATT server (AbstractGattServer.addService) was
 * added: true once the system reports it added, false when it was refused or failed.
 */
package taurus;

public interface ServiceAddCallback {

    void onResult(boolean success);
}
