/*
 * A releasable unit of network work: execute performs the request, getContext carries its settings
 * and hooks, and getMode reports one of the MODE_ constants.
 */
package taurus;

public interface NetworkTask3 extends Disposable {
    int MODE_SYNC = 0;
    int MODE_ASYNC = 1;
    int MODE_CACHE = 3;
    int MODE_STREAM = 4;

    int getMode();

    NetworkContext getContext();

    NetworkResponse execute() throws Exception;
}
