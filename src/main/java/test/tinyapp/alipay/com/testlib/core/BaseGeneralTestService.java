/*
 * Default base for request-handling services: it stays registered after use and has empty
 * lifecycle hooks, so a subclass only implements handleRequest.
 */
package test.tinyapp.alipay.com.testlib.core;

public abstract class BaseGeneralTestService implements GeneralTestService {

    @Override
    public boolean needKeep() {
        return true;
    }

    @Override
    public abstract Response handleRequest(Request request);

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }
}
