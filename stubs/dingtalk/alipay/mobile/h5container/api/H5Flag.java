/*
 * Stand-in for the Nebula H5Flag (outside web container SDK): container-wide switches set at start.
 */
package dingtalk.alipay.mobile.h5container.api;

public class H5Flag {
    /** The UC web kernel is ready. */
    public static volatile boolean a;
    /** The UC core finished its asynchronous init. */
    public static volatile boolean b;
}
