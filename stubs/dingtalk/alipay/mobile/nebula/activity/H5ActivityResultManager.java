/*
 * Stand-in for H5ActivityResultManager of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebula.activity;

public class H5ActivityResultManager {
    public void put(OnH5ActivityResult onH5ActivityResult) {
    }

    public void remove(OnH5ActivityResult onH5ActivityResult) {
    }

    private static H5ActivityResultManager sInstance;

    public static synchronized H5ActivityResultManager getInstance() {
        if (sInstance == null) {
            sInstance = new H5ActivityResultManager();
        }
        return sInstance;
    }
}
