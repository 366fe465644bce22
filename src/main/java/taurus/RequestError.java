/*
 * Failure of a nest engine request that never reached the network (for example an empty uri or
 * body), handed to NestRequestListener.onFailure with a readable message.
 */
package taurus;

public class RequestError {
    public String message;
    public String errorCode;

    public RequestError() {
    }

    public String getMessage() {
        return message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return message;
    }
}
