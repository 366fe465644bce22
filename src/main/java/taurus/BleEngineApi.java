/*
 * The bluetooth (BLE) engine of the door guard module, as the light-app BleEngine plugin drives
 * it: lifecycle (initialize, pause, resume, release), environment and adapter checks, scanning,
 * and requests and device connections that answer later through BleResultCallback. Arguments and
 * answers are the page's JSON; DoorGuardInterface hands out the module's engine.
 */
package taurus;

import org.json.JSONObject;

public interface BleEngineApi {

    void initialize();

    void pause();

    void resume();

    void release();

    JSONObject checkEnv(JSONObject args);

    JSONObject startScan(JSONObject args);

    JSONObject stopScan(JSONObject args);

    void request(JSONObject args, BleResultCallback callback);

    void connectDevice(JSONObject args, BleResultCallback callback);

    JSONObject bluetoothStatus(JSONObject args);
}
