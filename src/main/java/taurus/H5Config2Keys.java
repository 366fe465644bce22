/*
 * Names of the web container switches read through H5Config2.
 */
package taurus;

public class H5Config2Keys {

    public enum key {
        dg_mine_device_manage_enable
    }
}
