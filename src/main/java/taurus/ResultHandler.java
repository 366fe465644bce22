/*
 * Turns the server's raw response and its RequestSpec into a NetworkResult, or turns a failed task
 * and its exception into an error result.
 */
package taurus;

/**
 * Receive feedback according to server status
 */
public interface ResultHandler {
    NetworkResult handleResponse(NetworkResponse response, RequestSpec options);

    NetworkResult handleError(NetworkTask3 networkTask, Exception e);
}
