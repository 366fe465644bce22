/*
 * The answer of an asynchronous load of the Ding service (DingService.loadContent): onSuccess with
 * the loaded content, or onException with the failed response (a PagingResp carrying the server's
 * message). The values are untyped; each caller casts them to what the call returns.
 */
package taurus;

public interface TauResultCallback {

    void onSuccess(Object result);

    void onException(Object error);
}
