/*
 * A service of the test library: created and destroyed with the test session, and kept alive
 * afterwards when needKeep says so.
 */
package test.tinyapp.alipay.com.testlib.core;

public interface TestService {

    boolean needKeep();

    void onCreate();

    void onDestroy();
}
