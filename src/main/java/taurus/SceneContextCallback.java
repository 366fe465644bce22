/*
 * Answer of a scene context query: onSuccess gets the SceneContextObjectWrapper of the queried
 * type, onException the error code and reason.
 */
package taurus;

public interface SceneContextCallback {

    void onSuccess(Object result);

    void onException(String code, String reason);
}
